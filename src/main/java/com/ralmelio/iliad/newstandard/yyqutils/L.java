/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package com.ralmelio.iliad.newstandard.yyqutils;

import android.util.Log;

/**
 * 调试日志
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
