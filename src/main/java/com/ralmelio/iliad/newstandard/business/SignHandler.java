/*
 * Turns a response body into a single SignDefine object through the JSON parser, after logging the
 * body at debug level for status 200 and at error level for any other status.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.SignDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

public class SignHandler extends BusinessHandler {
    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {

        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        // Parsing happens whatever the status, so an error body is also handed to the parser.
        return parser.parseFromJSON(content, SignDefine.class);
    }
}
