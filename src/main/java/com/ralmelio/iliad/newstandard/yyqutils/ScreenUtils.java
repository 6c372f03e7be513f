/*
 * Reads the screen size in pixels and converts between dp and px with the display density from the
 * context's resources.
 */
package com.ralmelio.iliad.newstandard.yyqutils;

import android.content.Context;

/**
 * 屏幕尺寸及dp/px换算
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 9 dp at density 1.5 is 13.5, giving 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
