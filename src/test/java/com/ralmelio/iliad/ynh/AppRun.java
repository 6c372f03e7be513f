package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Runs the app as a person would, from WelcomeActivity, against the server stand-in started on 127.0.0.1 and
 * a free port: the app's own server setting is pointed at it.
 */
public class AppRun {
    public final StubServer server;
    public final BaseApplication app;

    public AppRun() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        int port = server.start(0);
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setServerIp("127.0.0.1");
        app.setServerPort(port);
    }

    public void stop() {
        server.stop();
    }

    /** Lets the main looper and the app's background work run until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity starts another one of the given class, and returns its intent. */
    public static Intent waitForStart(final Activity from, final Class<?> next) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(next.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(from).getNextStartedActivity();
                while (i != null && (i.getComponent() == null
                        || !next.getName().equals(i.getComponent().getClassName()))) {
                    i = shadowOf(from).getNextStartedActivity();
                }
                started[0] = i;
                return i != null;
            }
        });
        return started[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** From the launcher: the start screen, then login with the given user, up to the login screen's next step. */
    public SVLoginActivity loginAs(String user, String password) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toLogin = waitForStart(welcome, SVLoginActivity.class);
        final SVLoginActivity login = open(SVLoginActivity.class, toLogin);
        waitFor("the login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in and opens the home screen that login leads to. */
    public HomeActivity home(String user, String password) throws Exception {
        SVLoginActivity login = loginAs(user, password);
        Intent toHome = waitForStart(login, HomeActivity.class);
        assertNotNull(app.getUser_2());
        assertEquals(user, app.getUser_2().userName);
        return open(HomeActivity.class, toHome);
    }

    /** The first shown view under root whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows the text, and returns its view. */
    public static TextView waitForText(final Activity activity, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return findText(activity.getWindow().getDecorView(), text);
    }
}
