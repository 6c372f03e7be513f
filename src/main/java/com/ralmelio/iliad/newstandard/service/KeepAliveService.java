/*
 * An IntentService that, for each intent, checks for a network, a non-empty session id extra and a
 * usable server address, then sends a GET to the keep-alive path with that session set on the HTTP
 * manager. When the server answers 200 with a view-type header of "empty", it sets an alarm that
 * restarts this same service with the same session id twenty minutes later. The periodic check
 * therefore runs as a chain of one-shot alarms. The chain stops when a check fails, the view type
 * is anything else, the code is not 200, or an IOException occurs.
 */
package com.ralmelio.iliad.newstandard.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 保活用的服务，独立启动一个线程发送保活信息到服务器，用于，1.检查sessionid是否还可用（相当于保活），2.获得服务器端的反馈
 * <p/>
 * 发送到服务器端通讯的时，仍然使用标准的通信接口
 */
public class KeepAliveService extends IntentService {
    /**
     * Delay between keep-alive requests: 20 * 60 * 1000 = 1,200,000 ms. It is added to wall-clock
     * time when the next alarm is set.
     */
    private static final int ALARM_INTERVAL = 20 * 60 * 1000;   // 20分钟闹钟
    public static final String TAG = "KeepAliveService";
    /**
     * Extra key for the session id; the rescheduled intent writes the same key back so the next
     * run can read it.
     */
    public static final String SESSION_ID = "session_id";

    /**
     * Overwritten from each incoming intent and reused to build the next alarm's intent, so it
     * only holds the value of the intent being handled.
     */
    private String sessionId;

    public KeepAliveService() {
        super("Keep_Alive");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Returns START_REDELIVER_INTENT instead of the IntentService default, so an intent whose
        // handling is cut short by the process being killed is delivered again with its session id
        // extra.
        return START_REDELIVER_INTENT;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onHandleIntent(Intent intent) {
        // 1. 判断是否有网络，没有网络就直接返回
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);

        // With no network nothing is sent and no alarm is set, so the chain ends until the service
        // is started again.
        if (!ConnectionUtil.isNetworkAvailable(connManager)) {
            Log.d(TAG, "no network, stop.");
            stopSelf();
        } else {
            // 2. 取得session id
            this.sessionId = intent.getStringExtra(SESSION_ID);

            // TextUtils.isEmpty treats both null and "" as a missing session.
            if (TextUtils.isEmpty(sessionId)) {
                Log.e(TAG, "session id is null/empty.");
                stopSelf();
            } else {
                // 3. 取得服务器的IP地址
                BaseApplication app = (BaseApplication) getApplication();

                // 4. IP，Port的合法性检查
                if (TextUtils.isEmpty(app.getServerIp())
                        || app.getServerPort() <= 0) {
                    Log.d(TAG, "ip or port is incorrect. stop self.");
                    stopSelf();
                } else {
                    // 5. 准备向服务器发起保活请求
                    IHttpManager httpManager = HttpSessionUCManager.getInstance();    // 保证session带上
                    httpManager.setSessionId(this.sessionId);

                    // The path is relative; generateUrl builds the full address from the stored IP
                    // and port.
                    String url = ConnectionUtil.generateUrl(app.getServerIp(), app.getServerPort(), "Mobile/Update/KeepAlive");

                    try {
                        HttpResult result = httpManager.sendRequest(url, null, null,
                                null, "GET");

                        // Only 200 is handled; any other code falls to default, which neither
                        // reschedules nor calls stopSelf.
                        switch (result.getResponseCode()) {
                            case HttpURLConnection.HTTP_OK:
                                String viewType = result.getHeaderValue("view-type");
                                // The literal comes first, so a missing header (null) simply
                                // counts as not "empty" and stops the service.
                                if ("empty".equals(viewType)) {
                                    // 再设定下一次ALARM
                                    AlarmManager alarmManager = (AlarmManager) getSystemService(
                                            ALARM_SERVICE);

                                    // Explicit intent back to this class with the same session id,
                                    // so the alarm re-enters onHandleIntent with identical input.
                                    Intent itt = new Intent(this, getClass());
                                    itt.putExtra(SESSION_ID, this.sessionId);

                                    // Request code 0 plus FLAG_UPDATE_CURRENT reuse one
                                    // PendingIntent, so rescheduling replaces the pending alarm
                                    // instead of adding a second one.
                                    PendingIntent pi = PendingIntent.getService(this, 0, itt,
                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                    // From API 19 the plain set() may be batched and delayed, so
                                    // setExact keeps the spacing; a reply handled at time T fires
                                    // the next run at T + 1,200,000 ms and wakes the device.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                                System.currentTimeMillis() + ALARM_INTERVAL,
                                                pi);
                                    } else {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP,
                                                System.currentTimeMillis() + ALARM_INTERVAL,
                                                pi);
                                    }
                                } else {
                                    stopSelf();
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (IOException e) {
                        // An IO failure sets no new alarm, so one network error ends the periodic
                        // chain.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
