/*
 * An IntentService that, for each intent, may first ask the application's location client for a
 * fix, then posts the saved coordinates, user id, plan id and record id to the location-update
 * path under the given session. The coordinates are read from a private preferences file, not from
 * the request made in the same call, so each post reports values stored before it. The code here
 * only reads that file and never writes to it. The request is guarded by network, id and
 * server-address checks. A 200 reply whose view-type is not "message" stops the service, and no
 * alarm is set here.
 */
package com.ralmelio.iliad.newstandard.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 保活用的服务，独立启动一个线程发送保活信息到服务器，用于，1.检查sessionid是否还可用（相当于保活），2.同时上报座标信息
 * 
 * 发送到服务器端通讯的时，仍然使用标准的通信接口
 */
public class KeepOnlineService extends IntentService {
	public static final String TAG = "KeepAliveService";
	public static final String SESSION_ID = "session_id";
	/**
	 * Copied from the application in onCreate, so this service shares the app's client rather than
	 * owning one; it is started here but never stopped.
	 */
	public LocationClient mLocationClient;
	private double lastLatitude;
	// 上次定位的经度
	private double lastLongitude;

	private String sessionId;
	private String userId;
	private String inspectionPlanID;
	private String recordID;

	public KeepOnlineService() {
		super("KeepOnlineService");
	}

	/**
	 * Preferences file read for the string keys lastLatitude and lastLongitude.
	 */
	private final String LOCATION_REL = "location.zt";
	private SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(BaseApplication.TAG, "KeepOnlineService ---onCreate---");
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;
		sp = this.getSharedPreferences(LOCATION_REL, MODE_PRIVATE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Defaults to false, so an intent without this extra triggers a location request; only
		// true skips it.
		boolean model = intent.getBooleanExtra("map_model", false);

		// 百度地图开启定位请求
		if (!model) {
			// The client is shared and may already be running, so start is called only when
			// needed.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
		// 1. 判断是否有网络，没有网络就直接返回
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// The location request above has already been issued even if this check then stops the
		// service.
		if (!ConnectionUtil.isNetworkAvailable(connManager)) {
			Log.d(TAG, "no network, stop.");
			stopSelf();
		} else {
			// 2. 取得session id
			this.sessionId = intent.getStringExtra(SESSION_ID);
			this.userId = intent.getStringExtra("userId");
			this.inspectionPlanID = intent.getStringExtra("inspectionPlanID");
			this.recordID = intent.getStringExtra("recordID");

			// Only session and user id are required; plan and record ids may be null and are put
			// into the params unchanged.
			if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
				Log.e(TAG, "session id or userId is null/empty.");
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
					IHttpManager httpManager = HttpSessionUCManager
							.getInstance(); // 保证session带上
					httpManager.setSessionId(this.sessionId);

					String url = ConnectionUtil
							.generateUrl(
									app.getServerIp(),
									app.getServerPort(),
									"MapMobileInterface/UpdateLocation");

					Map<String, String> params = new HashMap<String, String>();

					// Example: stored "30.5" and "114.3" give "30.5,114.3"; with nothing stored
					// the value is just ",".
					params.put("coordinates",
							sp.getString("lastLatitude", "") + ","
									+ sp.getString("lastLongitude", ""));
					params.put("userID", userId);
					params.put("inspectionPlanID", inspectionPlanID);
					params.put("recordID", recordID);
					try {
						Log.i(BaseApplication.TAG, "url---" + url
								+ "--coordinates---"
								+ sp.getString("lastLatitude", "") + ","
								+ sp.getString("lastLongitude", "") + "" +
										"userid---"
								+ userId);
						HttpResult result = httpManager.sendRequest(url, params,
								null, null, "POST");
						switch (result.getResponseCode()) {
						case HttpURLConnection.HTTP_OK:
							String viewType = result
									.getHeaderValue("view-type");
							// Continuing needs view-type "message"; any other value, or a missing
							// header, calls stopSelf.
							if (!"message".equals(viewType)) {
								stopSelf();
							}
							break;

						default:
							break;
						}
					} catch (IOException e) {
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
