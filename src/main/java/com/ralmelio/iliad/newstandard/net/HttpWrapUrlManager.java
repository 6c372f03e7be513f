/*
 * Passes each URL through UrlUtil.convertRegistration with a stored InitActivity, then hands it to
 * the session layer, which adds the cookie before HttpUCManager sends it. setActivity must be
 * called on the singleton before the first request.
 */
package com.ralmelio.iliad.newstandard.net;

import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.entity.UploadEntity;
import com.ralmelio.iliad.newstandard.util.UrlUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 对URL进行包装的Http管理器
 */
public class HttpWrapUrlManager extends HttpSessionUCManager {
    private static HttpWrapUrlManager mInstance = null;
    private InitActivity mAct;

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private HttpWrapUrlManager() {
        super();
    }

    public static synchronized HttpWrapUrlManager getInstance() {
        if (mInstance == null)
            mInstance = new HttpWrapUrlManager();
        return mInstance;
    }

    @Override
    public HttpResult sendRequest(String url, Map<String, String> params, Map<String, String> headers, List<UploadEntity> files, String requestMode) throws IOException {
        // With no activity the conversion cannot run, so the request fails at once with a
        // RuntimeException and is not sent with an unconverted URL.
        if (mAct == null)
            throw new RuntimeException("mAct is null. must set it before request internet resource.");
        url = UrlUtil.convertRegistration(mAct, url, true);
        return super.sendRequest(url, params, headers, files, requestMode);
    }

    public void setActivity(InitActivity act) {
        mAct = act;
    }
}
