package com.ralmelio.iliad.ynh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Steps of the media job tests (J14-J17): open a menu's screen, find views, take what the app started. */
public class JmediaSteps {
    /** Logs in as admin and opens the screen of the home menu with the given text. */
    public static TabsActivity openMenu(AppRun run, String text) throws Exception {
        HomeActivity home = run.home("admin", "123456");
        tap(AppRun.waitForText(home, text));
        return AppRun.open(TabsActivity.class, AppRun.waitForStart(home, TabsActivity.class));
    }

    /** Clicks the view or the nearest clickable parent. */
    public static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a view of the type is shown in the activity. */
    public static <T extends View> T waitForView(final Activity a, final Class<T> type) throws Exception {
        AppRun.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a.getWindow().getDecorView(), type) != null;
            }
        });
        return find(a.getWindow().getDecorView(), type);
    }

    /** Waits until the activity starts one for a result, and returns it. */
    public static ShadowActivity.IntentForResult waitForResultStart(final Activity a) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppRun.waitFor("a start for result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(a).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
