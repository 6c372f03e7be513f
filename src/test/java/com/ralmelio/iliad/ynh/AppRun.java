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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Runs the app as a person would, from WelcomeActivity, against the server stand-in started on 127.0.0.1 and
 * a free port: the app's own server setting is pointed at it. A test holds it as a rule
 * ({@code @Rule public final AppRun run = new AppRun();}): the server runs from before the test's own set-up
 * to after its own tear-down. The static steps are the ones the job tests share.
 */
public class AppRun extends ExternalResource {
    public StubServer server;
    public BaseApplication app;

    @Override
    protected void before() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        int port = server.start(0);
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setServerIp("127.0.0.1");
        app.setServerPort(port);
    }

    @Override
    protected void after() {
        server.stop();
        // Nothing the test leaves running may reach the next test, whose start runs the main looper
        // before its application exists: the requests still out fail against the stopped server and
        // hand their results to this test's screens, and the running animations of the old animation
        // library, which Robolectric does not reset, are dropped.
        try {
            for (int quiet = 0, round = 0; quiet < 3 && round < 200; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = loading() ? 0 : quiet + 1;
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ValueAnimator.clearAllAnimations();
    }

    /** Whether a loader or another AsyncTask is still at work on its thread. */
    private static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.RUNNABLE && t.getName().contains("AsyncTask")) {
                return true;
            }
        }
        return false;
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

    /** From the launcher to the login screen, as it starts. */
    public static SVLoginActivity startLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return open(SVLoginActivity.class, waitForStart(welcome, SVLoginActivity.class));
    }

    /** Waits until the login screen shows its form. */
    public static SVLoginActivity waitForLoginForm(final SVLoginActivity login) throws Exception {
        waitFor("the login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE;
            }
        });
        return login;
    }

    /** From the launcher to the login screen with its form shown, nothing typed yet. */
    public static SVLoginActivity openLogin() throws Exception {
        return waitForLoginForm(startLogin());
    }

    /** Types the user and password into the login form and taps the login button. */
    public static void submitLogin(SVLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** From the launcher: the start screen, then login with the given user, up to the login screen's next step. */
    public SVLoginActivity loginAs(String user, String password) throws Exception {
        SVLoginActivity login = openLogin();
        submitLogin(login, user, password);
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

    /** Clicks the view or its nearest clickable parent, as a finger on it would. */
    public static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the text in the activity and taps it (or the clickable view holding it). */
    public static void tap(Activity activity, String text) throws Exception {
        tap(waitForText(activity, text));
    }

    /** Taps the home menu item with the given text and opens the screen it starts. */
    public static TabsActivity openMenu(HomeActivity home, String text) throws Exception {
        tap(home, text);
        return open(TabsActivity.class, waitForStart(home, TabsActivity.class));
    }

    /** Waits until a list under root shows the text, and taps that row as the list's item click. */
    public static void tapListItem(final View root, final String text) throws Exception {
        waitFor("\"" + text + "\" in a list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
        View row = findText(root, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The first view of the given type under root (the root itself included), shown or not, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, false);
    }

    /** The first shown view of the given type under root (the root itself included), or null. */
    public static <T extends View> T findShown(View root, Class<T> type) {
        return find(root, type, true);
    }

    private static <T extends View> T find(View root, Class<T> type, boolean shownOnly) {
        if (type.isInstance(root) && (!shownOnly || root.isShown())) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a view of the type is shown in the activity, and returns it. */
    public static <T extends View> T waitForView(final Activity a, final Class<T> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findShown(a.getWindow().getDecorView(), type) != null;
            }
        });
        return findShown(a.getWindow().getDecorView(), type);
    }

    /** The form row (generator output) whose title is the field's label. */
    public static ViewGroup row(Activity a, String label) throws Exception {
        return (ViewGroup) waitForText(a, label).getParent();
    }

    /** The first view of the given type in the form row titled with the label, or null. */
    public static <T extends View> T field(Activity a, String label, Class<T> type) throws Exception {
        return find(row(a, label), type);
    }

    /** Types the value into the input box of the form row titled with the label. */
    public static void fill(Activity a, String label, String value) throws Exception {
        field(a, label, EditText.class).setText(value);
    }

    /** Waits until the activity starts one for a result, and returns it. */
    public static ShadowActivity.IntentForResult waitForResultStart(final Activity a) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("a start for result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(a).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
