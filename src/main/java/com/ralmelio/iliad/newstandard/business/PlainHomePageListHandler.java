/*
 * Parses a response body into a list of HomePageEntity through the parser's TypeToken overload,
 * after logging the body at debug level for status 200 or at error level otherwise.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.HomePageEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.util.List;

/**
 * 首页列表处理
 */
public class PlainHomePageListHandler extends BusinessHandler {
    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        // The anonymous TypeToken subclass preserves the List<HomePageEntity> type argument that
        // erasure would otherwise remove.
        return parser.parserFromJSON(content, new TypeToken<List<HomePageEntity>>() {
        });
    }
}
