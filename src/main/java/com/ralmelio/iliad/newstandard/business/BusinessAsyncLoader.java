/*
 * A support-library loader that runs one HTTP request off the main thread and delivers either the
 * object parsed by a BusinessHandler or an ExceptionDetail describing the failure. Callers
 * configure it through Builder, whose values the private constructor packs into a BusinessRequest.
 * Each start forces a fresh load, and loadData sends the request through the manager from
 * HttpFactory, hands the HttpResult to the handler, and maps every failure to an ExceptionDetail.
 * The started state gates both the background work and delivery, so a stopped or reset loader
 * yields null instead of a result.
 */
package com.ralmelio.iliad.newstandard.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.UploadEntity;
import com.ralmelio.iliad.newstandard.exception.DataErrorException;
import com.ralmelio.iliad.newstandard.exception.HttpNotFoundException;
import com.ralmelio.iliad.newstandard.exception.InternalServerErrorException;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BusinessAsyncLoader extends AsyncTaskLoader<Object> {
    private BusinessHandler handler;

    private BusinessRequest request;

    private Bundle mBundle;

    private Object mTag;

    private static final int RETRY_COUNT = 3;

    /**
     * Obtained once in the constructor and used by loadData to check network availability before
     * sending.
     */
    private ConnectivityManager mConnManager;

    /**
     * The User-Agent header is always set from the device_type string resource. When the caller
     * passes a header map, that same map is modified in place.
     */
    private BusinessAsyncLoader(Context context, String paramURL, String method, Map<String, String> headers,
                                Map<String, String> params, List<UploadEntity> files, Object tag, Bundle bundle) {
        super(context);
        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.request = new BusinessRequest();
        this.request.url = paramURL;
        this.request.method = method;
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("User-Agent", context.getString(R.string.device_type));
        this.request.headers = headers;
        this.request.params = params;
        this.request.files = files;
        mTag = tag;
        mBundle = bundle;
    }

    public Object getTag() {
        return mTag;
    }

    public Bundle getSavedBundle() {
        return mBundle;
    }

    /**
     * Reset goes through onStopLoading, so a pending background load is cancelled as well.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
    }

    /**
     * Results that arrive after the loader has been stopped are dropped rather than handed to
     * callbacks.
     */
    @Override
    public void deliverResult(Object data) {
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * forceLoad runs on every start and no earlier result is cached, so each restart sends the
     * request again.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        return isStarted() ? loadData() : null;
    }

    /**
     * Returns null only when the loader stops mid-way; every other path ends in either the
     * handler's object or an ExceptionDetail.
     */
    private final Object loadData() {
        Object result = null;
        if (!isContinuing()) {
            return null;
        }
        HttpResult httpResult = null;
        try {
            if(!ConnectionUtil.isNetworkAvailable(mConnManager)) {
                result = createExceptionDetail(ExceptionDetail.CodeError.ConnectFailed,
                        R.string.network_unavailable);
            }
            // Holds the most recent IOException; a successful attempt clears it so an earlier
            // failed try is not rethrown.
            IOException exception = null;
            long startTime = System.currentTimeMillis();
            // Up to RETRY_COUNT (3) attempts, with no delay between them. For example, if the
            // first two attempts throw and the third returns, httpResult comes from the third and
            // exception is null. If all three throw, the third exception is rethrown below and
            // mapped by the IOException catches.
            for (int i = 0; i < RETRY_COUNT; i++) {
                try {
                    httpResult = runInRequest(this.request);
                    // Checked again after the network call so a loader stopped during the request
                    // does not go on to parse.
                    if (!isContinuing()) {
                        return null;
                    }
                    exception = null;
                    break;
                } catch (IOException e) {
                    exception = e;
                }
            }
            if (exception != null) {
                throw exception;
            }
            // When the Builder was given no handler, IliadHandler is created here on the first
            // load and kept for later loads.
            if (this.handler == null) {
                this.handler = new IliadHandler();
            }
            result = this.handler.handleResult(httpResult);
            if (!isContinuing()) {
                return null;
            }
        } catch (DataErrorException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ServerInternalError,
                    R.string.server_data_error);
            Log.e(BaseApplication.TAG, "", e);
        } catch (InternalServerErrorException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ServerInternalError,
                    R.string.server_internal_error);
            Log.e(BaseApplication.TAG, "", e);
        } catch (HttpNotFoundException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ConnectFailed,
                    R.string.http_not_found);
            Log.e(BaseApplication.TAG, "", e);
        } catch (SocketTimeoutException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ConnectFailed,
                    R.string.network_unavailable);
            Log.e(BaseApplication.TAG, "", e);
        } catch (IOException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ConnectFailed,
                    R.string.network_unavailable);
            Log.e(BaseApplication.TAG, "", e);
        } catch (JSONException e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.ServerInternalError,
                    R.string.server_data_error);
            Log.e(BaseApplication.TAG, "", e);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                result = createExceptionDetail(ExceptionDetail.CodeError.ConnectFailed,
                        R.string.network_unavailable);
            } else {
                result = createExceptionDetail(ExceptionDetail.CodeError.Unknown, cause == null ? e.getMessage() : cause.getMessage());
            }
            Log.e(BaseApplication.TAG, "", cause == null ? e : cause);
        } catch (Exception e) {
            result = createExceptionDetail(ExceptionDetail.CodeError.Unknown, e.getMessage());
            Log.e(BaseApplication.TAG, "", e);
        } finally {
            // Also runs on the early null returns inside the try, so the HttpResult is closed on
            // every path that obtained one.
            if (httpResult != null) {
                httpResult.close();
            }
        }
        // Covers a null result from the handler, so callers receive an ExceptionDetail rather than
        // null while the loader is running.
        if (result == null) {
            result = createExceptionDetail(ExceptionDetail.CodeError.Unknown, R.string.server_data_error);
        }
        return result;
    }


    /**
     * Ensures the request has a header map before sending. Only parameter names, not values, are
     * logged; headers are logged in full.
     */
    private final HttpResult runInRequest(BusinessRequest request) throws IOException, JSONException {
        if (request.headers == null) {
            request.headers = new HashMap<>();
        }
        // the session id itself is not written to the log
        Log.d(BaseApplication.TAG, "sessionId----------> " + (request.sessionId != null ? "***" : null));
        Log.d(BaseApplication.TAG, "request url-----> " + request.url);
        Log.d(BaseApplication.TAG, "request method-----> " + request.method);
        Log.d(BaseApplication.TAG, "request params-----> " + (request.params != null ? request.params.keySet().toString() : ""));
        Log.d(BaseApplication.TAG, "request headers----->" + (request.headers != null ? request.headers.toString() : ""));
        Log.d(BaseApplication.TAG, "request files------->" + request.files);

        final IHttpManager httpManager = HttpFactory.getInstance();
        final HttpResult result = httpManager.sendRequest(request.url, request.params,
                request.headers, request.files, request.method);
        return result;
    }

    /**
     * Resolves a string resource through the loader's context, then delegates to the String
     * overload.
     */
    private ExceptionDetail createExceptionDetail(ExceptionDetail.CodeError codeError, int msg) {
        return createExceptionDetail(codeError, getContext().getString(msg));
    }

    private ExceptionDetail createExceptionDetail(ExceptionDetail.CodeError codeError, String msg) {
        ExceptionDetail exceptionDetail = new ExceptionDetail();
        exceptionDetail.codeError = codeError;
        exceptionDetail.message = msg;
        return exceptionDetail;
    }

    /**
     * Continuing means the loader is still started; stopping or resetting the loader makes this
     * false.
     */
    private boolean isContinuing() {
        return isStarted();
    }

    /**
     * 构建者
     *
     */
    public static class Builder {

        private Context mContext;

        private String mUrl;

        /**
         * Requests default to POST unless setMethod is called.
         */
        private String mMethod = "POST";

        private BusinessHandler mHandler;

        private Bundle mBundle;

        private Object mTag;

        private BusinessLogicUtil.ParamBuilder mHeaderBuilder;

        private BusinessLogicUtil.ParamBuilder mParamBuilder;

        private List<UploadEntity> mFiles;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setHeaderBuilder(BusinessLogicUtil.ParamBuilder headerBuilder) {
            mHeaderBuilder = headerBuilder;
            return this;
        }

        public Builder setParamBuilder(BusinessLogicUtil.ParamBuilder paramBuilder) {
            mParamBuilder = paramBuilder;
            return this;
        }

        public Builder setFiles(List<UploadEntity> files) {
            mFiles = files;
            return this;
        }

        public Builder setHandler(BusinessHandler handler) {
            mHandler = handler;
            return this;
        }

        public Builder setMethod(String method) {
            mMethod = method;
            return this;
        }

        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Builder setSavedBundle(Bundle bundle) {
            mBundle = bundle;
            return this;
        }

        /**
         * The header and parameter builders are evaluated here, once, so later changes to them do
         * not reach this loader. A null handler is passed through and replaced in loadData.
         */
        public BusinessAsyncLoader build() {
            BusinessAsyncLoader businessAsyncLoader = new BusinessAsyncLoader(mContext, mUrl, mMethod,
                    mHeaderBuilder == null ? null : mHeaderBuilder.build(), (mParamBuilder == null ? null : mParamBuilder.build()),
                    mFiles, mTag, mBundle);
            businessAsyncLoader.setHandler(mHandler);
            return businessAsyncLoader;
        }
    }

    public final void setHandler(BusinessHandler handler) {
        this.handler = handler;
    }
}
