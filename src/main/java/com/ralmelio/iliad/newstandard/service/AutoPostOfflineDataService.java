package com.ralmelio.iliad.newstandard.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.UploadEntity;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts the forms saved offline (LocalDataEntity rows) once the network and a logged-in user are
 * back: each saved form goes to its submit link with its &lt;%name=value%&gt; params, marked
 * isOffline and with the flow name of its offline form, files as multipart parts. A form the
 * server takes (a message) is deleted; one it rejects as invalid is marked isValidationFail and
 * left for the user to correct.
 */
public class AutoPostOfflineDataService extends IntentService {

    public static final String SESSION_ID = "session_id";
    private static final String IS_OFFLINE = "<%isOffline=true%>";

    public AutoPostOfflineDataService() {
        super("AutoPostOfflineDataService");
    }

    /**
     * Whether the saved form belongs to an offline form that runs a flow (has a flow name).
     */
    public static boolean isRunFlow(LocalDataEntity localData) {
        return localData != null && !TextUtils.isEmpty(getFlowName(localData.type));
    }

    /**
     * Whether the &lt;%name=value%&gt; params already carry a flow name.
     */
    public static boolean isHasFlowName(String params) {
        return params != null && params.contains("<%" + InitFragment.FLOW_NAME + "=");
    }

    /**
     * The flow name of the offline form stored under the url a form was saved from, or null.
     */
    public static String getFlowName(String type) {
        LocalOfflineForm form = CommunUtil.getTheOfflineForm(BaseApplication.getInstance(), type);
        return form == null ? null : form.name;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseApplication app = (BaseApplication) getApplication();
        if (app.getUser_2() == null || app.getMOffline() || !ConnectionUtil.isNetworkAvailable(
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            return;
        }
        HttpSessionUCManager.getInstance().setSessionId(intent.getStringExtra(SESSION_ID));
        try {
            Dao<LocalDataEntity, Long> dao = DBFactory.getDBHelper(this).getDao(LocalDataEntity.class);
            for (LocalDataEntity localData : dao.queryForAll()) {
                if (localData.isValidationFail || TextUtils.isEmpty(localData.linkUrl)) {
                    continue;
                }
                try {
                    Object result = post(app, localData);
                    if (result instanceof MessageEntity) {
                        dao.delete(localData);
                    } else if (result instanceof ExceptionDetail
                            && ((ExceptionDetail) result).codeError == ExceptionDetail.CodeError.DataVerifyFailed) {
                        localData.isValidationFail = true;
                        dao.update(localData);
                    }
                } catch (Exception e) {
                    // Left in place and tried again on the next run.
                    Log.e(BaseApplication.TAG, "posting offline data " + localData.id + " failed", e);
                }
            }
        } catch (SQLException e) {
            Log.e(BaseApplication.TAG, "", e);
        }
    }

    private Object post(BaseApplication app, LocalDataEntity localData) throws Exception {
        StringBuilder params = new StringBuilder(localData.extra2 == null ? "" : localData.extra2);
        if (params.indexOf(IS_OFFLINE) < 0) {
            params.append(IS_OFFLINE);
        }
        if (isRunFlow(localData) && !isHasFlowName(params.toString())) {
            params.append("<%").append(InitFragment.FLOW_NAME).append('=')
                    .append(getFlowName(localData.type)).append("%>");
        }
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
        List<UploadEntity> files = new ArrayList<UploadEntity>();
        BusinessLogicUtil.parseParams(params.toString(), pb, files);
        String url = ConnectionUtil.generateUrl(app, localData.linkUrl.substring(2));
        HttpResult result = HttpSessionUCManager.getInstance().sendRequest(url, pb.build(), null,
                files.isEmpty() ? null : files, "POST");
        try {
            return new IliadHandler().handleResult(result);
        } finally {
            result.close();
        }
    }
}
