/*
 * Plain mutable holder for one request's url, method, parameters, headers, upload files and
 * session id, filled by BusinessAsyncLoader's constructor and read when the request is sent.
 */
package com.ralmelio.iliad.newstandard.business;

import com.ralmelio.iliad.newstandard.entity.UploadEntity;

import java.util.List;
import java.util.Map;

/**
 * 业务请求
 */
public class BusinessRequest {
    /**
     * 请求url地址
     */
    public String url;
    /**
     * 请求方式
     */
    public String method;
    /**
     * 参数
     */
    public Map<String, String> params;
    /**
     * 头
     */
    public Map<String, String> headers;
    /**
     * 文件上传列表
     */
    public List<UploadEntity> files;

    public String sessionId;
}
