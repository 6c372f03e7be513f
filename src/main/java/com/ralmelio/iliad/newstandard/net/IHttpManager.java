package com.ralmelio.iliad.newstandard.net;

import com.ralmelio.iliad.newstandard.entity.UploadEntity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Http管理器接口
 */
public interface IHttpManager {

    /**
     * Sends one request. params, headers and files may be null; method is "GET" or "POST" (any
     * case). A transport failure throws IOException; any HTTP status, including an error status,
     * comes back as a result.
     */
    HttpResult sendRequest(String url, Map<String, String> params, Map<String, String> headers,
                           List<UploadEntity> files, String method) throws IOException;

    /**
     * null when there is no session; managers that keep none always return null and ignore
     * setSessionId.
     */
    String getSessionId();

    void setSessionId(String sessionId);
}
