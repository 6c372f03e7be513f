/*
 * Parses a response body with whatever TypeToken the caller supplied, so one class can produce any
 * list type the fixed-type handlers produce. Bodies with status 200 are logged at debug level,
 * others at error level, and both are parsed.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

public class PlainListHandler<T> extends BusinessHandler {
    private final TypeToken<T> mTypeToken;

    /**
     * @param typeToken the list's type, e.g. {@code new TypeToken<List<FileInfoEntity>>() {}}
     */
    public PlainListHandler(TypeToken<T> typeToken) {
        // The token has to be an anonymous subclass, as in the example above, for its generic type
        // argument to survive erasure.
        mTypeToken = typeToken;
    }

    @Override
    protected Object parse(IJSONParser parser, HttpResult result) {
        String content = result.getContent();

        if (result.getResponseCode() == 200) {
            Log.d(BaseApplication.TAG, "returned result------> " + content);
        } else {
            Log.e(BaseApplication.TAG, "returned result------> " + content);
        }

        return parser.parserFromJSON(content, mTypeToken);
    }
}
