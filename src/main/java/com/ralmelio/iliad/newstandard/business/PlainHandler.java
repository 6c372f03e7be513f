/*
 * Parses a response body into an instance of whichever class was given to the constructor, logging
 * the body at debug level for status 200 and at error level for any other status before parsing.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

public class PlainHandler extends BusinessHandler {

    private Class<?> mClass;

    public PlainHandler(Class<?> clazz) {
        // A null class is rejected up front, so parse always has a target type to pass to the
        // parser.
        if (clazz == null) {
            throw new IllegalArgumentException("clazz is null");
        }
        mClass = clazz;
    }

    @Override
    public Object parse(IJSONParser parser, HttpResult result) {

        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        return parser.parseFromJSON(content, mClass);
    }
}
