package com.ralmelio.iliad.ynh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Steps of the form field job tests: pick in lists and dialogs, take results, read what was stored. */
public class FieldSteps {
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
                AdapterView<?> list = AppRun.find(root, type);
                for (int i = 0; list != null && i < list.getCount(); i++) {
                    Object item = list.getItemAtPosition(i);
                    at[0] = item instanceof TextValueEntity && text.equals(((TextValueEntity) item).Text) ? i : at[0];
                }
                return at[0] >= 0;
            }
        });
        AdapterView<?> list = AppRun.find(root, type);
        list.performItemClick(list.getChildAt(at[0] - list.getFirstVisiblePosition()), at[0], list.getItemIdAtPosition(at[0]));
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

    /** The define of an entity field: a search over the entities of the type argument. */
    public static FieldDefine entity(String name, String displayName, String typeArgument) {
        FieldDefine define = new FieldDefine();
        define.name = name;
        define.displayName = displayName;
        define.setting = new FieldDefine.Setting();
        define.setting.type = "entity";
        define.setting.typeArgument = typeArgument;
        return define;
    }
}
