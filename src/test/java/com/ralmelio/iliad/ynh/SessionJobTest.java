/*
 * Drives the app through its session rules: re-login after the server drops sessions, login
 * without network, and scheduling of the keep-alive service. Each test gets a fresh app and fake
 * server from the AppRun rule, logs in as the saved user, then changes server or network state
 * before checking the screens and toasts. The third test reads the alarm manager's shadow to see
 * which service runs are scheduled.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.service.KeepAliveService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Auto-login, offline login and re-login on an ended session; keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void endedSessionLeadsThroughLoginWithTheSavedPasswordBackHome() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.waitForText(home, "隐患列表");
        // Kept so the end of the test can prove the automatic re-login got a new session rather
        // than reusing this one.
        String firstSession = HttpFactory.getInstance().getSessionId();
        // The server forgets every session, so the next menu request is refused and the app is
        // sent to the login screen.
        run.server.dropSessions();
        TabsActivity tabs = AppRun.openMenu(home, "隐患列表");
        SVLoginActivity login = AppRun.open(SVLoginActivity.class, AppRun.waitForStart(tabs, SVLoginActivity.class));
        // Nothing typed: the saved user logs in by itself.
        AppRun.waitForStart(login, HomeActivity.class);
        assertNotEquals(firstSession, HttpFactory.getInstance().getSessionId());
    }

    @Test
    public void withoutNetworkTheSavedUserEntersTheMenusOfTheLastLogin() throws Exception {
        // the menus shown online are the ones kept for the next login without network
        AppRun.waitForText(run.home("admin", "123456"), "隐患列表");
        run.server.stop();
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network as well as no server, the login has only the saved user to check
        // against.
        shadowOf(cm).setActiveNetworkInfo(null);
        SVLoginActivity login = AppRun.openLogin();
        // another password does not enter, and the saved one stays
        AppRun.submitLogin(login, "admin", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        AppRun.submitLogin(login, "admin", "123456");
        HomeActivity home = AppRun.open(HomeActivity.class, AppRun.waitForStart(login, HomeActivity.class));
        assertNull(run.app.getUser_2());
        AppRun.waitForText(home, "隐患列表");
    }

    @Test
    public void keepAliveStartedAtLoginArmsItsNextRun() throws Exception {
        SVLoginActivity login = run.loginAs("admin", "123456");
        AppRun.waitForStart(login, HomeActivity.class);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        // Counted right after login, so it includes alarms set during login; the last assertion
        // requires that count to be positive.
        final int before = alarms.getScheduledAlarms().size();
        Intent started = DialogAndServiceSteps.runStarted(run.app, KeepAliveService.class);
        // The service intent must carry the session id the login just obtained.
        assertEquals(HttpFactory.getInstance().getSessionId(), started.getStringExtra(KeepAliveService.SESSION_ID));
        AppRun.waitFor("the next keep-alive", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                    // A zero interval marks a one-shot alarm, so a match is a single scheduled run
                    // whose pending intent starts a service.
                    if (a.interval == 0 && shadowOf(a.operation).isServiceIntent()) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(before > 0);
    }
}
