package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

public class PlainListHandler<T> extends BusinessHandler {

    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();

        // The status code only chooses the log level. Parsing runs on any response, error bodies
        // included.
        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        TypeToken<T> tt = new TypeToken<T>() {
        };

        return parser.parserFromJSON(content, tt);
    }
}
