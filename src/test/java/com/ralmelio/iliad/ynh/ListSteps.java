package com.ralmelio.iliad.ynh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Steps of the menu, list, search and notification job tests. */
public class ListSteps {
    /** Chooses the item with the text in the activity's options menu. */
    public static void chooseOption(Activity a, String text) {
        Menu options = shadowOf(a).getOptionsMenu();
        for (int i = 0; i < options.size(); i++) {
            if (text.contentEquals(options.getItem(i).getTitle())) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, options.getItem(i));
            }
        }
    }

    /** Waits until the activity starts an intent with the given action (any component), and returns it. */
    public static Intent waitForAction(final Activity from, final String action) throws Exception {
        final Intent[] started = new Intent[1];
        AppRun.waitFor(action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && started[0] == null;
                        i = shadowOf(from).getNextStartedActivity()) {
                    started[0] = action.equals(i.getAction()) ? i : null;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The data rows a list shows (its pull-to-refresh header and load-more footer left out). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger put on the view at y, moved in steps by dy, and lifted. */
    public static void drag(View v, float y, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A request made on the server from another user's own session (another phone); returns the answer. */
    public static String asOtherUser(AppRun run, String user, String password, String path) throws Exception {
        String base = "http://127.0.0.1:" + run.app.getServerPort() + "/";
        HttpURLConnection login = (HttpURLConnection) new URL(base + "Mobile/Home/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        return get(base + path, cookie, "POST");
    }

    /** The body of a request to the URL with the given cookie. */
    public static String get(String url, String cookie, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", cookie);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
