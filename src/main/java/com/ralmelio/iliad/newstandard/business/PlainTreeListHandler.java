/*
 * Parses a response body into a list of TreeEntity through the parser's TypeToken overload, first
 * logging the body at debug level for status 200 or at error level otherwise.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.util.List;

/**
 * 列表树处理
 */
public class PlainTreeListHandler extends BusinessHandler {

    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        // The anonymous subclass lets TypeToken capture List<TreeEntity>; bodies with a non-200
        // status are parsed the same way.
        return parser.parserFromJSON(content, new TypeToken<List<TreeEntity>>() {

        });
    }
}
