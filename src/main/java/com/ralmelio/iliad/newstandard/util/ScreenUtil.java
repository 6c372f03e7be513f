package com.ralmelio.iliad.newstandard.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 屏幕尺寸及单位换算
 */
public class ScreenUtil {

    /**
     * Pixels for a size in dp, rounded, e.g. 5 dp on a 3.0 density screen gives 15.
     */
    public static int convertDP2PX(int dp, Resources res) {
        // Rounded, not truncated: 1 dp at density 1.5 gives 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar from the system's status_bar_height dimension; 0 if it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name in the framework package; when the resource is missing the id is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
