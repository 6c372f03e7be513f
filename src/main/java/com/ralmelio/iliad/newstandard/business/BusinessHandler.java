/*
 * Base class that turns an HttpResult into a result object. For a 200 response it either parses an
 * ExceptionDetail, when the "view-type" header equals "exception", or delegates to the subclass's
 * parse. For 500, 404 and every other status it logs the body and throws the exception that
 * BusinessAsyncLoader maps to a message. The public constants are the view-type header name and
 * its possible values.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.exception.DataErrorException;
import com.ralmelio.iliad.newstandard.exception.HttpNotFoundException;
import com.ralmelio.iliad.newstandard.exception.InternalServerErrorException;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.net.HttpURLConnection;

public abstract class BusinessHandler {
    public static final String VIEW_TYPE = "view-type";

    public static final String EXAM = "exam";

    public static final String DETAIL = "detail";

    public static final String LIST = "list";

    public static final String EXCEPTION = "exception";

    public static final String TAB = "tab";

    public static final String MENU = "menu";

    public static final String WINDOW = "window";

    public static final String EMPTY = "empty";

    public static final String MESSAGE = "message";

    public Object handleResult(HttpResult httpResult) {
        long startTime = System.currentTimeMillis();
        Object result = null;
        // A null HttpResult skips the switch and yields null; BusinessAsyncLoader then replaces
        // that null with an Unknown ExceptionDetail.
        if (httpResult != null) {
            // For example, a 404 logs the body and throws HttpNotFoundException. A 302 falls to
            // default and throws DataErrorException.
            switch (httpResult.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    IJSONParser parser = JSONParserFactory.getJSONParser();
                    String viewType = httpResult.getHeaderValue(VIEW_TYPE);
                    try {
                        // A 200 response can still carry an error: the server marks it through the
                        // view-type header, and the body is read as an ExceptionDetail instead of
                        // business data.
                        if (EXCEPTION.equals(viewType)) {
                            String content = httpResult.getContent();
                            Log.e(BaseApplication.TAG, "returned result------> " + content);
                            result = parser.parseFromJSON(content, ExceptionDetail.class);
                        } else {
                            result = this.parse(parser, httpResult);
                        }
                    } catch (RuntimeException e) {
                        if (e instanceof RuntimeException) {
                            throw e;
                        }
                        throw new DataErrorException(e);
                    }
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    Log.e(BaseApplication.TAG, "returned result------> " + httpResult.getContent());
                    throw new InternalServerErrorException();
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Log.e(BaseApplication.TAG, "returned result------> " + httpResult.getContent());
                    throw new HttpNotFoundException();
                default:
                    Log.d(BaseApplication.TAG, "returned result-----> " + httpResult.getContent());
                    throw new DataErrorException();
            }
        }
        Log.i(BaseApplication.TAG, String.format("parsing data costs: %d milliseconds", System.currentTimeMillis()
                - startTime));
        return result;
    }

    /**
     * Called only for 200 responses whose view-type header is not "exception"; whatever it returns
     * becomes the loader's result.
     */
    protected abstract Object parse(IJSONParser parser, HttpResult httpResult);
}
