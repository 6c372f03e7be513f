/*
 * An IntentService that polls the personal inbox path, parses the reply into a list entity, and
 * raises a notification when the first row's id differs from the id stored in the saveNotification
 * preferences. In that row, column 0 is the message id, column 1 the ticker and body, column 2 the
 * title prefix, and the last column is compared with link show settings. Each link definition
 * chooses the notification target, either through doLink or a custom module URI. Afterwards it
 * arms a repeating ten-minute alarm while app.getUser_2() is non-null, and otherwise stops itself.
 */
package com.ralmelio.iliad.newstandard.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.NoticifactionHandler;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushSmsService extends IntentService {
	/**
	 * Written by onHandleIntent and read by doLink, so doLink only works after a parse has stored
	 * a list.
	 */
	private ListEntity listEntity;
	/**
	 * Holds the last handled message id under key noID; getString returns "12" when none is
	 * stored, and notification() posts nothing while the stored value is "12".
	 */
	private SharedPreferences saveNotification;
	private NotificationManager manager;
	private Notification notification;
	private PendingIntent pi;
	private boolean flag = true;
	public static final String SESSION_ID = "session_id";
	/**
	 * Relative path with query string; generateUrl combines it with the server IP and port.
	 */
	private String updateNotificationURL = "/Mobile/MessageCenter/PersonalInboxMsgList?isTS=true";
	private String sessionId;
	private Map<String, String> header;
	private Map<String, String> paramMap;
	private BaseApplication app;
	private SharedPreferences.Editor editor;
	private String from = "Notification";
	private boolean islockScreen;
	protected int BRANCH_CODE = 302;
	private int LOADER_LINK = 602;

	public PushSmsService() {

		super("PushSmsService");

	}

	@Override
	public void onCreate() {
		Log.e("PushSmsService", "oncreate()");
		app = (BaseApplication) this.getApplication();
		super.onCreate();
		saveNotification = this.getSharedPreferences("saveNotification",
				MODE_PRIVATE);
		// A single editor is kept for the service's lifetime and reused for every commit.
		editor = saveNotification.edit();
	}

	@Override
	public void onDestroy() {
		flag = false;
		super.onDestroy();

	}

	/**
	 * 创建notification
	 * 
	 * @param datas
	 * @param define
	 */
	private void notification(List<String> datas, LinkDefine define) {
		// datas must have at least three columns; index 0 is used for deduplication, index 1 for
		// the ticker and text, and index 2 for the title.
		Intent intent = null;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// This first Notification only supplies when and defaults to the builder below; it is
		// replaced before anything is posted.
		notification = new Notification(R.drawable.ic_menu_compose,
				datas.get(1), System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Only context-based links produce an intent; for other links intent stays null and the
		// method returns without notifying.
		if (define.contextBased) {
			if (null != define.linkType) {
				switch (define.linkType) {
				case Normal:
					// Position 1 becomes row 0 in doLink, the same first row whose data is shown.
					intent = doLink(1, define, true);
					break;
				case Custom:
					intent = tryToOpenCustomActivity(define.moduleName,
							define.url);
					break;
				}
			} else {
				// A null link type is handled the same way as Normal.
				intent = doLink(1, define, true);
			}
		}
		if (null == intent) {
			return;
		}
		intent.putExtra(from, from);
		Log.e("url", intent.getStringExtra("url"));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
		// notification replaces the previous target's extras.
		pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = new Notification.Builder(this.getApplicationContext())
				.setSmallIcon(R.drawable.ic_menu_compose)
				.setTicker(datas.get(1)).setWhen(notification.when)
				.setContentTitle(datas.get(2) + "代办信息")
				.setContentText(datas.get(1)).setContentIntent(pi)
				.setDefaults(notification.defaults).setAutoCancel(true)
				.build();
		// A notification is posted only once noID holds a real id, and only if the row id differs
		// from app.getIsPush(), with null counting as different. Example: isPush "A" and row "B"
		// notifies and sets isPush to "B"; a second call for "B" is suppressed.
		String id = saveNotification.getString("noID", "12");
		String isPush = app.getIsPush();
		if(!id.equals("12")){
			if(isPush != null && !isPush.equals(datas.get(0))){
				// Always notification id 0, so a new message replaces the previous one in the
				// tray.
				manager.notify(0, notification);
				app.setIsPush(datas.get(0));
			}else if(isPush == null){
				manager.notify(0, notification);
				app.setIsPush(datas.get(0));
			}
		}
	}

	/**
	 * 推送时模块跳转
	 * 
	 * @param moduleName
	 * @param url
	 * @return
	 */
	protected Intent tryToOpenCustomActivity(String moduleName, String url) {
		String uriStr = String.format("iliad://localhost/%s", moduleName);

		Intent itt = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(uriStr);
		itt.setDataAndType(uri, String.format("iliad/%s", moduleName));

		itt.putExtra("userName", app.getUsername());
		itt.putExtra("password", app.getPassword());
		itt.putExtra("serverIp", app.getServerIp());
		itt.putExtra("serverPort", app.getServerPort());
		itt.putExtra("from_self", true);
		itt.putExtra("url", url);
		// The activity is launched from outside any activity, which requires a new task.
		itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.preferOwnPackage(app, itt);
		return itt;
	}

	private Intent doLink(int position, LinkDefine define, boolean isMine) {
		Intent itt = null;
		// Returns null for context-based links when the list is empty; notification() treats null
		// as nothing to show.
		if (define.contextBased && listEntity.datas.size() == 0) {
			return null;
		}
		// 1-N global
		if (position > 0) {
			// Callers pass 1-based positions, so 1 becomes index 0; a position of 0 stays 0.
			position--;
		}

		String id = listEntity.datas.get(position).get(0);

		Bundle bundle = new Bundle();
		bundle.putParcelable("LinkDefine", define);

		// Drops the first two characters of the link URL, so the URL must be at least two
		// characters long or substring throws.
		String url = define.url.substring(2);

		// 替换url上特定的部分
		if (!TextUtils.isEmpty(id)) {
			// Example: "Detail?id={0}" with id "42" becomes "Detail?id=42"; an empty id leaves {0}
			// in place.
			url = url.replace("{0}", String.valueOf(id));
		}

		// Only links that open a new window produce an intent; all others return null.
		if (define.openNewWindow) {
			switch (define.type) {
			case Html:
				itt = new Intent();
				itt.setClass(getApplicationContext(), WebViewActivity.class);
				itt.putExtra("url", url);
				break;
			case Json:
				itt = new Intent();
				// Json links go to the offline tabs screen in offline mode, otherwise to the
				// window screen on tablets and the tabs screen on phones.
				if (app.isOfflineMode()) {
					itt.setClass(getApplicationContext(),
							OfflineTabsActivity.class);
				} else {
					itt.setClass(getApplicationContext(), SystemUtil
							.isTablet(getApplicationContext()) ? WindowActivity.class
							: TabsActivity.class);
				}
				itt.putExtra("url", url);
				// define.method must be non-null here because it is upper-cased.
				itt.putExtra("method", define.method.toUpperCase());
				break;
			default:
				break;
			}
		}
		return itt;
	}

	/**
	 * 推送后下拉导航栏
	 */
	public void OpenNotify() {
		Object service;
		int currentapiVersion = Build.VERSION.SDK_INT;
		try {

			// The status bar service and its manager class are reached by name and reflection; any
			// exception falls into the empty catch, so the call then does nothing.
			service = this.getSystemService("statusbar");

			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

			if (null != service) {
				Method expand;
				// API 16 and lower expose the method as expand; 17 and later use
				// expandNotificationsPanel.
				if (currentapiVersion <= 16) {
					// for 16 or lower
					expand = statusbarManager.getMethod("expand");
				} else {
					// for 17 or higher
					expand = statusbarManager
							.getMethod("expandNotificationsPanel");
				}

				expand.setAccessible(true);
				expand.invoke(service);

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing, including no rescheduling.
		if (intent != null) {
			String url = ConnectionUtil.generateUrl(app.getServerIp(),
					app.getServerPort(), updateNotificationURL);
			System.out.println("发送请求");
			IHttpManager httpManager = HttpSessionUCManager.getInstance(); // 保证session带上
			String sessionId = intent.getStringExtra(SESSION_ID);
			httpManager.setSessionId(sessionId);
			Log.e(BaseApplication.TAG, updateNotificationURL);
			HttpResult result = null;
			// header and paramMap are created once and kept across intents; only User-Agent is
			// rewritten on each call, taken from the device_type string resource.
			if (null == header) {
				header = new HashMap<String, String>();
			}
			if (null == paramMap) {
				paramMap = new HashMap<String, String>();
			}
			header.put("User-Agent", app.getApplicationContext()
					.getString(R.string.device_type));
			try {
				result = httpManager.sendRequest(url, null, header, null,
						"GET");
				IJSONParser jsonParser = JSONParserFactory.getJSONParser();

				// Only a ListEntity result leads to a notification; any other parse output skips
				// that step but still reaches the alarm step.
				Object out = new NoticifactionHandler().parse(jsonParser,
						result);
				if (out instanceof ListEntity) {
					this.listEntity = (ListEntity) out;
					if (this.listEntity != null
							&& this.listEntity.datas != null
							&& !this.listEntity.datas.isEmpty()) {
						List<String> datas = this.listEntity.datas.get(0);
						// 判断当前消息与上一条消息的id是否一样
						String id = saveNotification
								.getString("noID", "12");
						// An id equal to the saved one means this message was already handled;
						// returning here skips both setAlarm and stopSelf, and an already-armed
						// repeating alarm keeps firing.
						if ((id.equals(datas.get(0)))) {
							return;
						} else {
							// 保持当前的ID
							editor.clear().commit();
							editor.putString("noID", datas.get(0)).commit();
							// 需要根据权限确认
							for (LinkDefine define : listEntity.links) {
								if (null == define.setting
										|| null == define.setting.show) {
									notification(datas, listEntity.links
											.get(0));
								} else {
									String userName = define.setting.show
											.get(0).value;
									String assigneeUserName = this.listEntity.datas
											.get(0)
											.get(
													this.listEntity.datas
															.get(0).size() - 1);
									if (userName.equals(assigneeUserName)) {
										notification(datas, define);
									}
								}
							}
						}
					}
				}

				// Rescheduling depends on getUser_2() being non-null; otherwise the service stops
				// and no alarm is set on this run.
				if (app.getUser_2() != null) {
					setAlarm(intent);
				} else {
					stopSelf();
				}
			} catch (IOException e) {
				// An IO failure skips both setAlarm and stopSelf.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置服务间隔
	 * 
	 * @param workingIntent
	 */
	public void setAlarm(Intent workingIntent) {
		AlarmManager offlineDataManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);

		// A null intent is replaced by one for this service with the session id from HttpFactory;
		// onHandleIntent always passes its own non-null intent.
		if (workingIntent == null) {
			// 2.1 初始化本服务启动的Intent
			workingIntent = new Intent(this, this.getClass());

			workingIntent.putExtra(SESSION_ID, HttpFactory.getInstance()
					.getSessionId());
		}

		// Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the same repeating
		// alarm instead of adding another.
		PendingIntent offlineDataIntent = PendingIntent.getService(this, 0,
				workingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 600000 ms is ten minutes on the elapsed-realtime clock, so wall-clock changes don't
		// shift it; ELAPSED_REALTIME does not wake the device, so a run due during sleep is
		// delivered at the next wake.
		long timeToPost = SystemClock.elapsedRealtime() + 600000L;

		// 每10分钟重复一次的闹钟
		offlineDataManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				timeToPost, 600000L,
				offlineDataIntent);

	}

}
