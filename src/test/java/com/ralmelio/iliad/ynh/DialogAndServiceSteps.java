package com.ralmelio.iliad.ynh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Steps of the server settings, session, offline data and exam job tests: dialog fragments, services the app started. */
public class DialogAndServiceSteps {

    /** The view of the dialog fragment with the tag (shown by the activity or one of its fragments). */
    public static View dialog(final FragmentActivity activity, final String tag) throws Exception {
        AppRun.waitFor("dialog " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = find(activity.getSupportFragmentManager(), tag);
                return f != null && f.getView() != null;
            }
        });
        // Looked up again because the wait's callable can only return whether the fragment exists,
        // not the fragment.
        return find(activity.getSupportFragmentManager(), tag).getView();
    }

    private static Fragment find(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        // Depth first through child fragment managers, stopping at the first match; null entries
        // and fragments not added are skipped.
        for (int i = 0; found == null && fm.getFragments() != null && i < fm.getFragments().size(); i++) {
            Fragment f = fm.getFragments().get(i);
            found = f == null || !f.isAdded() ? null : find(f.getChildFragmentManager(), tag);
        }
        return found;
    }

    /** Runs a service the app started (as the system would), e.g. the keep-alive started at login; gives its intent. */
    public static Intent runStarted(Application app, Class<? extends Service> type) {
        Intent started = shadowOf(app).getNextStartedService();
        // Services started before the wanted one are consumed and dropped; if it was never
        // started, started becomes null and this throws.
        while (!type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // create, then one start with flags 0 and start id 1, as the system's first start of the
        // service would.
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        return started;
    }
}
