package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

/** J29: the services login starts: the to-do push (a notification that opens the to-do) and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        run.home("admin", "123456");
    }

    /** Runs the service as the system would run the start that login asked for. */
    private void runStarted(Class<? extends android.app.IntentService> service) {
        for (Intent i = shadowOf(run.app).getNextStartedService(); i != null; i = shadowOf(run.app).getNextStartedService()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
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
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("隐患待整改", shown.tickerText.toString());
        // the next round finds the same to-do newest: no second notification
        Robolectric.buildIntentService(PushSmsService.class, new Intent(run.app, PushSmsService.class)
                .putExtra("session_id", HttpFactory.getInstance().getSessionId()))
                .create().handleIntent();
        assertSame(shown, shadowOf(nm).getNotification(0));

        // the user taps it: the to-do module (this app's NotificActivity) shows the to-do
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificActivity.class.getName(),
                run.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        NotificActivity todo = AppRun.open(NotificActivity.class, open);
        AppRun.waitForText(todo, "配电箱未上锁，请尽快整改");
    }

    @Test
    public void badgeShowsTheUnreadCount() throws Exception {
        runStarted(AppSmsNumberService.class);
        Intent badge = null;
        for (Intent i : shadowOf(run.app).getBroadcastIntents()) {
            badge = "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()) ? i : badge;
        }
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        assertEquals(run.app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
