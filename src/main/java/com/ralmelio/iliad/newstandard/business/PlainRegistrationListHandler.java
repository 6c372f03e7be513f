/*
 * Parses a response body into a list of RegistrationEntity through the parser's TypeToken
 * overload, logging the body first at debug level for status 200 and at error level otherwise.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.RegistrationEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.util.List;

/**
 * 代办事宜列表处理
 */
public class PlainRegistrationListHandler extends BusinessHandler {
    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        // The anonymous TypeToken subclass carries the full List<RegistrationEntity> type past
        // erasure to the parser.
        return parser.parserFromJSON(content, new TypeToken<List<RegistrationEntity>>() {
        });
    }
}
