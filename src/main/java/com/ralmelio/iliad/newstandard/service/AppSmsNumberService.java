package com.ralmelio.iliad.newstandard.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.NoticifactionHandler;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shortcutbadger.config.Badger;

/**
 * Counts the user's unread messages (the personal inbox list that PushSmsService also reads) and
 * shows the count as the badge of the app's launcher icon. Started after login with "session_id";
 * repeats every 10 minutes while a user is logged in.
 */
public class AppSmsNumberService extends IntentService {

    public static final String SESSION_ID = "session_id";
    private static final String INBOX_PATH = "Mobile/MessageCenter/PersonalInboxMsgList?isTS=true";

    public AppSmsNumberService() {
        super("AppSmsNumberService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        BaseApplication app = (BaseApplication) getApplication();
        IHttpManager httpManager = HttpSessionUCManager.getInstance();
        httpManager.setSessionId(intent.getStringExtra(SESSION_ID));
        Map<String, String> header = new HashMap<String, String>();
        header.put("User-Agent", getString(R.string.device_type));
        HttpResult result = null;
        try {
            result = httpManager.sendRequest(ConnectionUtil.generateUrl(app, INBOX_PATH), null, header, null, "GET");
            // an error answer (e.g. an ended session) is an ExceptionDetail: the badge stays as it is
            Object out = new NoticifactionHandler().handleResult(result);
            if (out instanceof ListEntity) {
                ListEntity list = (ListEntity) out;
                int count = list.recordCount > 0 ? list.recordCount : list.datas == null ? 0 : list.datas.size();
                ComponentName launcher = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent();
                new BroadcastBadger().executeBadge(this, launcher, count);
            }
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "unread count failed", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }
        if (app.getUser_2() != null) {
            setAlarm(intent);
        }
    }

    private void setAlarm(Intent workingIntent) {
        PendingIntent pi = PendingIntent.getService(this, 0, workingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 600000L, pi);
    }

    /**
     * The launcher badge broadcast that the badge-aware launchers listen for.
     */
    static class BroadcastBadger implements Badger {
        @Override
        public void executeBadge(Context context, ComponentName componentName, int badgeCount) {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", componentName.getPackageName());
            intent.putExtra("badge_count_class_name", componentName.getClassName());
            context.sendBroadcast(intent);
        }

        @Override
        public List<String> getSupportLaunchers() {
            return Arrays.asList("com.sec.android.app.launcher", "com.lge.launcher2");
        }
    }
}
