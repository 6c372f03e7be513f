/*
 * Keeps at most one big and one small floating recorder view in static fields and adds each to the
 * application's WindowManager as an overlay window. A create call does nothing while its view
 * exists. A remove call detaches the view only if it is attached, then clears the field so the
 * view can be created again. The window type depends on the SDK level. The windows never take
 * focus, and touches outside them pass to the windows behind.
 */
package com.ralmelio.iliad.newstandard.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralmelio.iliad.newstandard.widget.FloatWindowBigView;
import com.ralmelio.iliad.newstandard.widget.FloatWindowSmallView;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;

/**
 * Shows and removes the floating recorder windows over every app: the big one (time, level, stop)
 * in the middle of the screen and the small one (time only) at the right edge.
 */
public class FloatWindowManager {

    /**
     * Process-wide; non-null means added through this class and not yet removed.
     */
    public static FloatWindowBigView bigWindow;
    public static FloatWindowSmallView smallWindow;

    public static void createBigWindow(Context context, MediaRecorder recorder, ExecutorService threadPool, Calendar cal) {
        // The guard stops a second call from adding a duplicate window; the recorder, pool and
        // calendar go to the new view.
        if (bigWindow == null) {
            bigWindow = new FloatWindowBigView(context, recorder, threadPool, cal);
            // Sized by the view class's static viewWidth and viewHeight, and centred on the
            // screen.
            getWindowManager(context).addView(bigWindow, layoutParams(FloatWindowBigView.viewWidth,
                    FloatWindowBigView.viewHeight, Gravity.CENTER));
        }
    }

    public static void createSmallWindow(Context context, MediaRecorder recorder, ExecutorService threadPool, Calendar cal, long lastTime) {
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context, recorder, threadPool, cal, lastTime);
            // Pinned to the right edge and centred vertically.
            getWindowManager(context).addView(smallWindow, layoutParams(FloatWindowSmallView.viewWidth,
                    FloatWindowSmallView.viewHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            remove(context, bigWindow);
            // Cleared so the next createBigWindow builds a fresh view.
            bigWindow = null;
        }
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            remove(context, smallWindow);
            smallWindow = null;
        }
    }

    private static void remove(Context context, View view) {
        // A view with no parent is not attached, and WindowManager.removeView rejects such a view.
        if (view.getParent() != null) {
            getWindowManager(context).removeView(view);
        }
    }

    private static WindowManager.LayoutParams layoutParams(int width, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // levels use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with other windows; NOT_TOUCH_MODAL sends touches outside
        // the window to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        return params;
    }

    private static WindowManager getWindowManager(Context context) {
        // The application context gives the same WindowManager whichever context the caller
        // passes.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
