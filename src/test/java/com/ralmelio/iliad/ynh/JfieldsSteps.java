package com.ralmelio.iliad.ynh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Steps of the form field job tests (J25, J26, J31): open a menu's form, find views, pick in lists and dialogs. */
public class JfieldsSteps {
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

    /** The first view of the given type under root (the root itself included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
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

    /** The first view of the given type in the form row titled with the label. */
    public static <T extends View> T field(Activity a, String label, Class<T> type) throws Exception {
        return find((View) AppRun.waitForText(a, label).getParent(), type);
    }

    /** Waits until the shown dialog is of the given type, and returns it. */
    public static <T extends Dialog> T waitForDialog(final Class<T> type) throws Exception {
        AppRun.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Waits until the shown dialog shows the text, and returns its window's root view. */
    public static View waitForDialogText(final String text) throws Exception {
        AppRun.waitFor("a dialog showing \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && AppRun.findText(d.getWindow().getDecorView(), text) != null;
            }
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits until the list of the given type under root holds the text, then clicks that item. */
    public static void pick(final View root, final Class<? extends AdapterView> type, final String text) throws Exception {
        final int[] at = {-1};
        AppRun.waitFor("\"" + text + "\" to choose", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> list = find(root, type);
                for (int i = 0; list != null && i < list.getCount(); i++) {
                    Object item = list.getItemAtPosition(i);
                    at[0] = item instanceof TextValueEntity && text.equals(((TextValueEntity) item).Text) ? i : at[0];
                }
                return at[0] >= 0;
            }
        });
        AdapterView<?> list = find(root, type);
        list.performItemClick(list.getChildAt(at[0] - list.getFirstVisiblePosition()), at[0], list.getItemIdAtPosition(at[0]));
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

    /** Hands what the started activity set as its result back to the activity that started it. */
    public static void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity to) throws Exception {
        AppRun.waitFor("the result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return to.isFinishing();
            }
        });
        shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Waits until the server holds the record with the id, and returns one of its fields. */
    public static String stored(final AppRun run, final String kind, final String id, String field) throws Exception {
        AppRun.waitFor(kind + " " + id + " stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.recordField(kind, id, "ID") != null;
            }
        });
        return run.server.recordField(kind, id, field);
    }
}
