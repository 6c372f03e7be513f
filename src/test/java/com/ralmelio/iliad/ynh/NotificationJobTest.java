/*
 * Tests the two IntentServices that login starts: the to-do push, which posts a notification whose
 * tap opens the to-do screen, and the unread badge, which is sent as a broadcast. setUp logs in
 * before each test. runStarted takes the login's start intent for a service from the shadow's
 * queue and runs it on the test thread. The password tests register a second app that answers the
 * notification's intent type, to check which package the password reaches. Later rounds run with
 * new intents carrying only the session id.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.NotificActivity;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.service.AppSmsNumberService;
import com.ralmelio.iliad.newstandard.service.PushSmsService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The services login starts: the to-do push (a notification that opens the to-do) and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
    /**
     * Supplies the application and the fake server; the server's session can be dropped to make a
     * round fail.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        // Login comes first because it sets the session and queues the service starts that the
        // tests run.
        run.home("admin", "123456");
    }

    /** Runs the service as the system would run the start that login asked for. */
    private void runStarted(Class<? extends android.app.IntentService> service) {
        // Queued starts are taken in order until the class name matches; any start it passes over
        // is gone from the queue.
        for (Intent i = shadowOf(run.app).getNextStartedService(); i != null; i = shadowOf(run.app).getNextStartedService()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                // handleIntent runs the service's work on the calling thread, so the results are
                // there when it returns.
                Robolectric.buildIntentService(service, i).create().handleIntent();
                return;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    @Test
    public void pushNotifiesTheNewestToDoOnceAndOpensIt() throws Exception {
        runStarted(PushSmsService.class);
        NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push's notification is read under id 0.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("隐患待整改", shown.tickerText.toString());
        assertEquals("隐患代办信息", shadowOf(shown).getContentTitle().toString());
        // the next round finds the same to-do newest: no second notification
        Robolectric.buildIntentService(PushSmsService.class, new Intent(run.app, PushSmsService.class)
                .putExtra("session_id", HttpFactory.getInstance().getSessionId()))
                .create().handleIntent();
        // assertSame rather than equals: the second round must leave the original notification
        // object in place.
        assertSame(shown, shadowOf(nm).getNotification(0));

        // the user taps it: the to-do module (this app's NotificActivity) shows the to-do
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificActivity.class.getName(),
                run.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        NotificActivity todo = AppRun.open(NotificActivity.class, open);
        TextView content = AppRun.waitForText(todo, "配电箱未上锁，请尽快整改");
        // the content wraps within its row
        View row = (View) content.getParent();
        // The content's right edge must lie inside the row's width less its right padding.
        assertTrue(content.getRight() <= row.getWidth() - row.getPaddingRight());
    }

    /** Another app answers the to-do's type too: the user's password goes only to this app's own screen. */
    @Test
    public void pushHandsThePasswordToNoOtherApp() throws Exception {
        // The other app is registered before the push runs, so it is already there when the push
        // builds and posts its intent.
        installOtherToDoApp();
        runStarted(PushSmsService.class);
        Intent open = tappedPush();
        // The intent is pinned to this app's package, so only this app's activity can receive the
        // password.
        assertEquals(run.app.getPackageName(), open.getPackage());
        assertEquals("123456", open.getStringExtra("password"));
    }

    /** With this app's to-do screen off, the other app answers; not signed as this one, it gets no password. */
    @Test
    public void pushLeavesThePasswordOutForAnAppNotSignedAsThisOne() throws Exception {
        installOtherToDoApp();
        // Turning off this app's own NotificActivity leaves only the other app to answer the
        // intent.
        run.app.getPackageManager().setComponentEnabledSetting(new ComponentName(run.app, NotificActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        runStarted(PushSmsService.class);
        assertNull(tappedPush().getStringExtra("password"));
    }

    /**
     * Registers an activity in another package with a VIEW filter on scheme iliad and type
     * iliad/notification.
     */
    private void installOtherToDoApp() throws Exception {
        ComponentName other = new ComponentName("org.example.other", "org.example.other.Open");
        shadowOf(run.app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("iliad");
        filter.addDataType("iliad/notification");
        shadowOf(run.app.getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /**
     * Returns the intent that a tap on the notification posted under id 0 would send.
     */
    private Intent tappedPush() {
        NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void badgeShowsTheUnreadCount() throws Exception {
        runStarted(AppSmsNumberService.class);
        // The first round broadcasts the unread count, 1, together with this app's package name.
        assertEquals(1, lastBadge().getIntExtra("badge_count", -1));
        assertEquals(run.app.getPackageName(), lastBadge().getStringExtra("badge_count_package_name"));
        // an ended session answers an error: the badge stays as it is
        run.server.dropSessions();
        Robolectric.buildIntentService(AppSmsNumberService.class, new Intent(run.app, AppSmsNumberService.class)
                .putExtra(AppSmsNumberService.SESSION_ID, HttpFactory.getInstance().getSessionId()))
                .create().handleIntent();
        // After the failed round, the latest badge broadcast still reads 1.
        assertEquals(1, lastBadge().getIntExtra("badge_count", -1));
    }

    private Intent lastBadge() {
        // Keeps the last broadcast with the badge action, so each call reflects the latest round;
        // it returns null if none was sent.
        Intent badge = null;
        for (Intent i : shadowOf(run.app).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) ? i : badge;
        }
        return badge;
    }
}
