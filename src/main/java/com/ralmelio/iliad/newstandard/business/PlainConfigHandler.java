/*
 * Turns an HTTP response body into a ConfigEntity through the supplied JSON parser, after logging
 * the body at debug level for status 200 and at error level for any other status.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ConfigEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

/**
 * 平台配置信息处理
 */
public class PlainConfigHandler extends BusinessHandler {
    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();
        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        // Non-200 bodies are parsed too, so callers get whatever the parser makes of an error
        // body.
        return parser.parseFromJSON(content, ConfigEntity.class);
    }
}
