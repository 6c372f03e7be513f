/*
 * Acts as the process-wide application object. On start it builds a Baidu location client,
 * installs itself as the default uncaught-exception handler, and reads server endpoints and login
 * settings from manifest meta-data, letting SharedPreferences values override them. It also
 * registers Gson deserializers and loads a regex-to-layout mapping from assets. Other code reaches
 * it through the static instance and reads or writes session state held in its fields: the user,
 * credentials, the active server address, registration entries and a string-keyed object cache.
 * saveInstanceState and restoreInstaceState copy that state to and from a Bundle. A crash produces
 * an HTML report with a zipped logcat dump, which is posted to the active server before thread id
 * 1 is handed to the previous handler.
 */
package com.ralmelio.iliad.newstandard.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ExamQuestionEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.MapEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.entity.OfflineDataEntity;
import com.ralmelio.iliad.newstandard.entity.OfflineForm;
import com.ralmelio.iliad.newstandard.entity.RegistrationEntity;
import com.ralmelio.iliad.newstandard.entity.ScoreEntity;
import com.ralmelio.iliad.newstandard.entity.UpdateDataEntity;
import com.ralmelio.iliad.newstandard.entity.UploadEntity;
import com.ralmelio.iliad.newstandard.entity.User;
import com.ralmelio.iliad.newstandard.entity.define.ColumnDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinearDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;
import com.ralmelio.iliad.newstandard.enums.ColumnRowType;
import com.ralmelio.iliad.newstandard.enums.RGGStatus;
import com.ralmelio.iliad.newstandard.json.GSONParser;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.SDcardUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * The same object that holds the active server address also receives uncaught exceptions, so it
 * can post crash reports to that server.
 */
public class BaseApplication extends Application implements UncaughtExceptionHandler {

    /**
     * Assigned in onCreate; getInstance returns null before that runs.
     */
    private static BaseApplication instance;
    /**
     * Not final: initConn replaces it with the package name from ApplicationInfo, and the crash
     * handler's logcat filter uses whatever value it holds at that moment.
     */
    public static String TAG = "com.ralmelio.iliad.core";
    public static Context applicationContext;
    public static final String SYSTEM_PREFERENCES_NAME = "ralmelio.zt";
    public static final String REGISTRATION_PREF_NAME = "registration.pref";
    public static final String USERS_NAME_SAVED = "userNameS";
    public static final String SERVER_IP = "server_ip";
    public static final String SERVER_PORT = "server_port";
    public static final String SERVER_WIFI_IP = "server_wifi_ip";
    public static final String SERVER_WIFI_PORT = "server_wifi_port";
    public static final String SEND_LOG_PATH = "send_log_path";
    public static final String APP_CODE = "app_code";
    public static final String OFFLINE_SWITCH_STATE = "offline_switch_status";
    public static final String SUPPORT_NET_SWITCH_STATE = "support_net_switch_status";
    public static final String LOGIN_ACT_CLASS = "login_activity_class";
    public static final String LOGIN_BIG_PAD_ACT_CLASS = "login_1000_table_activity_class";
    public static final String SCAN_TYPE = "scan_type";
    public static final String GPSLOCATION_TYPE = "gpslocation_type";
    public static final String TEST_MODE = "test_mode";
    /**
     * Set in initConn from the LOGIN_BIG_PAD_ACT_CLASS or the LOGIN_ACT_CLASS meta-data entry,
     * chosen by SystemUtil.isBigTablet.
     */
    public static Class<?> loginActClass;

    private User mUser;
    private List<RegistrationEntity> mRegList;
    /**
     * serverIp and serverPort are the active endpoint. initConn copies either the wifi pair or the
     * 3G pair into them, based on the "wifi" preference, and crash reports are posted here.
     */
    private String serverIp;
    private String username;
    private String password;
    private int serverPort;

    // 3G 参数
    private String server3gIp;
    private int server3gPort;

    // wifi 参数
    private String serverWifiIp;
    private int serverWifiPort;

    private String loginPath;

    private boolean mTestMode;
    private Properties mProp;
    private boolean mOffline = false;

    /**
     * Created in onCreate and holds arbitrary values under string keys. Only Serializable or
     * Parcelable values survive saveInstanceState.
     */
    private Map<String, Object> mCacheMap;

    private String mAppCode;
    private String sendLogPath;

    /**
     * The external cache directory when SDcardUtil reports the card ready, otherwise the internal
     * one. The crash handler writes log.zip here.
     */
    private File cacheFolder;

    /**
     * The handler that was installed before onCreate replaced it. Crashes on thread id 1 are
     * passed on to it.
     */
    private UncaughtExceptionHandler defaultExceptionListener;

    private boolean openRFIDDevice = false;
    private boolean mOfflineSwitchState;
    private boolean mSupportNetSwitchState = false;
    private int scanType;
    private int gpsLocationType;// 0:GPS，1:省电模式的网络,2：设备传感器模式的网络
    private UpdateDataEntity mUpdateDataEntity;
    /** Starts above the fixed loader ids (InitFragment's 201-206, ListFragment's 601-604), which it must not reach. */
    public static final AtomicInteger ID_GENERATOR = new AtomicInteger(1000);
    private ScoreEntity scoreEntity;
    public int borderViewPosition;
    private MapEntity mapEntity;
    public LocationClient mLocationClient;
    /**
     * Kept as a field so setGpsLocationType can change the mode on this same option object and
     * apply it again.
     */
    private LocationClientOption option;
    private String check_table_id;
    private String isPush;
    private ConnectivityManager mConnManager;
    private int offlineVersion;
    private String JFKJorgkey;
    public boolean isopenDialog = false;
    private DetailEntity homeEntity;// 主页详情数据bean
    public static boolean VOICE_CHANNEL_USING = false;

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "BaseApplication--------------onCreate()");
        // The static context and instance are set first, so anything below that goes through
        // getInstance or applicationContext already sees this object.
        applicationContext = this;
        instance = this;
        // Must run before setGpsLocationType is ever called, because that method uses option and
        // mLocationClient without null checks.
        initLocationClient();
        // The vendor's UHF reader (android.hardware.uhf.magic.reader) ships with the app and is
        // ready once the app runs, so RFID binding may use it.
        setRFIDDeviceStatus(true);

        // The previous handler is read before this object replaces it; otherwise uncaughtException
        // would forward crashes to itself.
        defaultExceptionListener = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Both collections are created only here, and every accessor that uses them assumes they
        // are non-null.
        mCacheMap = new HashMap<String, Object>();
        mRegList = new ArrayList<RegistrationEntity>();

        cacheFolder = SDcardUtil.isSDcardReady() ? getExternalCacheDir() : getCacheDir();
        // Tells ORMLite which helper class OpenHelperManager should instantiate when code asks it
        // for a database helper.
        OpenHelperManager.setOpenHelperClass(DBHelper.class);
        initGSONParser();
        // initConn throws IllegalArgumentException when required meta-data is missing, which
        // aborts application start at this point.
        initConn();
        loadCustomXMLMapping();
        mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * 初始化定位管理
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        option = new LocationClientOption();
        // The client starts in device-sensor mode. initConn later reads a gps type but does not
        // apply it, so this mode stays until setGpsLocationType runs.
        option.setLocationMode(LocationMode.Device_Sensors);// 设置定位模式
        // Interval between location requests, in milliseconds (30 seconds).
        int scanSpan = 30000;
        option.disableCache(true);// 禁止启用缓存定位
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
        option.setProdName("zhitai"); // 设置产品线名称
        option.setPriority(1); // 设置定位优先级
        option.setOpenGps(true); // 打开gps
        option.setScanSpan(scanSpan); // 设置定位时间间隔
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Writes the session fields, the registration list, the HTTP session id and the cache into the
     * caller's Bundle under fixed keys. restoreInstaceState reads the same keys back.
     */
    public void saveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("serverIp", this.serverIp);
        savedInstanceState.putInt("serverPort", this.serverPort);
        savedInstanceState.putString("username", this.username);
        savedInstanceState.putString("password", this.password);
        savedInstanceState.putSerializable("user", mUser);
        // The list key is written only when the list is non-empty, so a restore keeps its current
        // list when the saved one was empty.
        if (mRegList.size() > 0) {
            savedInstanceState
                    .putParcelableArrayList("reg_list", new ArrayList<RegistrationEntity>(mRegList));
        }
        savedInstanceState.putString("session_id", HttpFactory.getInstance().getSessionId());

        Bundle cacheBundle = new Bundle();

        for (Entry<String, Object> entry : mCacheMap.entrySet()) {
            // Serializable is tested first, so a value implementing both interfaces is stored as
            // Serializable. Values implementing neither are dropped without notice.
            if (entry.getValue() instanceof Serializable) {
                cacheBundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
            } else if (entry.getValue() instanceof Parcelable) {
                cacheBundle.putParcelable(entry.getKey(), (Parcelable) entry.getValue());
            }
        }

        savedInstanceState.putBundle("mCacheMap", cacheBundle);
    }

    /**
     * Reads the keys written by saveInstanceState. The Bundle must come from that method, because
     * the cache bundle is used without a null check and a missing one fails with
     * NullPointerException.
     */
    public void restoreInstaceState(Bundle savedInstanceState) {
        this.serverIp = savedInstanceState.getString("serverIp");
        this.serverPort = savedInstanceState.getInt("serverPort");
        this.username = savedInstanceState.getString("username");
        this.password = savedInstanceState.getString("password");
        this.mUser = (User) savedInstanceState.getSerializable("user");
        if (savedInstanceState.containsKey("reg_list")) {
            // Replaces the list object outright instead of merging into it.
            mRegList = savedInstanceState.getParcelableArrayList("reg_list");
        }

        IHttpManager httpManager = HttpFactory.getInstance();
        httpManager.setSessionId(savedInstanceState.getString("session_id"));

        Bundle cacheBundle = savedInstanceState.getBundle("mCacheMap");

        // Restored entries are added on top of the current cache. Keys already present are
        // overwritten, and keys absent from the bundle are kept.
        for (String key : cacheBundle.keySet()) {
            mCacheMap.put(key, cacheBundle.get(key));
        }
    }

    public File getCacheFolder() {
        return cacheFolder;
    }

    public List<RegistrationEntity> getRegList() {
        return mRegList;
    }

    /**
     * Appends each entry that RegistrationEntity.equals does not find in the stored list. Because
     * each add is checked against the growing list, duplicates inside regList itself are also
     * skipped. A null argument is ignored. Cost grows with the product of both list sizes.
     */
    public void addRegList(List<RegistrationEntity> regList) {
        if (regList != null) {
            for (RegistrationEntity registrationEntity : regList) {
                if (!mRegList.contains(registrationEntity)) {
                    mRegList.add(registrationEntity);
                }
            }
        }
    }

    /**
     * 异常处理
     *
     * @param thread
     * @param ex
     */
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
        // Synchronized, so concurrent crashes build and send their reports one at a time. Threads
        // other than id 1 are logged here and never forwarded, so the previous handler does not
        // run for them. Thread id 1 is not logged here but is forwarded at the end.
        if (thread.getId() != 1) {
            Log.e(TAG, "", ex);
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appName = getString(pInfo.applicationInfo.labelRes);

            File logZipFile = new File(getCacheFolder(), "log.zip");

            // logcat -d dumps the current buffer and exits. The filter keeps ActivityManager at
            // info and TAG at verbose, and silences every other tag.
            Process process =
                    Runtime.getRuntime().exec(
                            String.format("logcat -v time -d ActivityManager:I %s:V *:S", TAG));
            FileUtil.zipFile(process.getInputStream(), "log.txt", logZipFile);

            // The process is destroyed only after zipFile has consumed its output stream.
            process.destroy();

            // No report is sent if zipping produced no file.
            if (logZipFile.exists()) {

                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                String title = String.format("Bug Report-%s", appName);

                String networkOperatorName = null;
                int phoneType = -1;

                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (tm != null) {
                    networkOperatorName = tm.getNetworkOperatorName();
                    phoneType = tm.getPhoneType();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                StringBuffer contentSb = new StringBuffer();
                // The body is HTML with <br> line breaks. The Socket row is always filled with an
                // empty host and -1.
                contentSb.append(String.format(
                        "Happened Date: %s<br>"
                                + "App Name: %s<br>"
                                + "App Version: %s<br>"
                                + "App Revision: %s<br>"
                                + "OS Versoin: %s<br>"
                                + "Device: %s<br>"
                                + "CPU: %s<br>"
                                + "Model: %s<br>"
                                + "Brand: %s<br>"
                                + "Server: %s:%s<br>"
                                + "Socket: %s:%s<br>"
                                + "Client: %s<br>"
                                + "Network Operator: %s<br>"
                                + "Phone Type: %s<br><br>",
                        sdf.format(new Date()),
                        appName,
                        versionName,
                        versionCode,
                        Build.VERSION.RELEASE,
                        Build.DEVICE,
                        Build.CPU_ABI,
                        Build.MODEL,
                        Build.BRAND,
                        this.serverIp,
                        this.serverPort,
                        "",
                        -1,
                        ConnectionUtil.getLocalIpAddress(),
                        networkOperatorName,
                        getPhoneType(phoneType)));

                contentSb.append("Exception Info:<br>");
                contentSb.append("<font color=\"red\">");

                contentSb.append(ex.getClass().getName()).append(":").append(ex.getMessage())
                        .append("<br>");
                // Walks the cause chain, appending each Throwable's stack frames with a caused-by
                // marker between them, until getCause returns null. For an exception with one
                // cause, two blocks of frames are written with one marker between them.
                Throwable t = ex;
                do {
                    for (StackTraceElement ste : t.getStackTrace()) {
                        contentSb.append(ste).append("<br>");
                    }

                    t = t.getCause();

                    if (t != null) {
                        contentSb.append("<br><br>---> caused by: ").append("<br>");
                    }
                } while (t != null);
                contentSb.append("</font>");

                // Built from the active endpoint and the send_log_path meta-data value read in
                // initConn, which is null when that key is absent.
                String url = ConnectionUtil.generateUrl(this.serverIp, this.serverPort,
                        this.sendLogPath);

                IHttpManager httpManager = HttpFactory.getInstance();
                Map<String, String> params = new HashMap<String, String>(2);
                params.put("title", title);
                params.put("content", contentSb.toString());

                List<UploadEntity> files = new ArrayList<UploadEntity>();
                UploadEntity ue = new UploadEntity();
                ue.name = logZipFile.getName();
                ue.file = logZipFile;
                files.add(ue);
                // Sent while the handler still holds the crashing thread; whether this call blocks
                // depends on the IHttpManager implementation.
                httpManager.sendRequest(url, params, null, files, "POST");
            }
        } catch (Exception e) {
            // Any failure while building or sending the report is logged and swallowed, so the
            // forwarding step below still runs.
            Log.e(TAG, "", e);
        }

        if (thread.getId() == 1) {
            defaultExceptionListener.uncaughtException(thread, ex);
        }
    }

    /**
     * Maps TelephonyManager phone-type constants to their names. Any other value, including the -1
     * used when no TelephonyManager was available, yields Unknown.
     */
    private String getPhoneType(int phoneType) {
        String pt = "Unknown";
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                pt = "PHONE_TYPE_NONE";
                break;

            case TelephonyManager.PHONE_TYPE_GSM:
                pt = "PHONE_TYPE_GSM";
                break;

            case TelephonyManager.PHONE_TYPE_CDMA:
                pt = "PHONE_TYPE_CDMA";
                break;

            case TelephonyManager.PHONE_TYPE_SIP:
                pt = "PHONE_TYPE_SIP";
                break;

            default:
                break;
        }

        return pt;
    }

    /**
     * Reads the asset named by the custom_mapping_name string resource as an XML properties file.
     * A malformed file raises an IOException subtype, so it takes the same path as a missing one:
     * the error is logged and mProp keeps whatever was loaded. When opening fails, mProp is empty
     * and getLayoutName returns null for every id.
     */
    private void loadCustomXMLMapping() {
        AssetManager am = getAssets();
        InputStream is = null;
        mProp = new Properties();
        try {
            is = am.open(getString(R.string.custom_mapping_name));
            mProp.loadFromXML(is);

            for (Entry<Object, Object> entry : mProp.entrySet()) {
                if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                    String key = String.valueOf(entry.getKey());
                    String value = String.valueOf(entry.getValue());
                    mProp.setProperty(key, value);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "load custom layout_mapping.xml failed. ignored!", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "load custom layout_mapping.xml failed. ignored!", e);
            }
        }
    }

    /**
     * Treats every property key as a regular expression that must match the whole layoutId, and
     * returns the value of the first match found. Properties iteration order is unspecified, so
     * when several keys match, which one wins is not defined. Example: a key list_.* matches
     * list_01 but not mylist_01. An invalid pattern in a key throws PatternSyntaxException.
     */
    public String getLayoutName(String layoutId) {
        String layoutName = null;
        for (Object obj : mProp.keySet()) {
            String key = String.valueOf(obj);
            if (Pattern.matches(key, layoutId)) {
                layoutName = mProp.getProperty(key);
                break;
            }
        }
        return layoutName;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public String getLoginPath() {
        // A null or empty stored path falls back to the built-in default below.
        if (!TextUtils.isEmpty(loginPath)) {
            return loginPath;
        } else {
            return "Mobile/Home/login";
        }
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServer3GIp() {
        return server3gIp;
    }

    public int getServer3GPort() {
        return server3gPort;
    }

    public String getServerWifiIp() {
        return serverWifiIp;
    }

    public int getServerWifiPort() {
        return serverWifiPort;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServer3gIp() {
        return server3gIp;
    }

    public void setServer3gIp(String server3gIp) {
        this.server3gIp = server3gIp;
    }

    public int getServer3gPort() {
        return server3gPort;
    }

    public void setServer3gPort(int server3gPort) {
        this.server3gPort = server3gPort;
    }

    public void setServerWifiIp(String serverWifiIp) {
        this.serverWifiIp = serverWifiIp;
    }

    public void setServerWifiPort(int serverWifiPort) {
        this.serverWifiPort = serverWifiPort;
    }

    public void setRFIDDeviceStatus(boolean isOpen) {
        this.openRFIDDevice = isOpen;
    }

    public boolean getRFIDDeviceStatus() {
        return this.openRFIDDevice;
    }

    public void setServerIp(String server) {
        this.serverIp = server;
    }

    public void setServerPort(int Port) {
        this.serverPort = Port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMOffline(boolean mOffline) {
        this.mOffline = mOffline;
    }

    public boolean getMOffline() {
        return mOffline;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public User getUser_2() {
        return mUser;
    }

    public boolean isTestMode() {
        return mTestMode;
    }

    public String getAppCode() {
        return mAppCode;
    }

    public UpdateDataEntity getUpdateData() {
        return mUpdateDataEntity;
    }

    public void setUpdateData(UpdateDataEntity update) {
        this.mUpdateDataEntity = update;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int getGpsLocationType() {
        return gpsLocationType;
    }

    /**
     * This records the mode and hands it to the location client. 0 means high accuracy, 1 battery
     * saving and 2 device sensors. Any other value leaves the mode as it was.
     */
    public void setGpsLocationType(int gpsLocationType) {
        this.gpsLocationType = gpsLocationType;
        switch (gpsLocationType) {
            case 0:
                option.setLocationMode(LocationMode.Hight_Accuracy);
                break;
            case 1:
                option.setLocationMode(LocationMode.Battery_Saving);
                break;
            case 2:
                option.setLocationMode(LocationMode.Device_Sensors);
                break;

            default:
                break;
        }
        // The option is applied again even for unrecognised values, so the client simply receives
        // its unchanged mode.
        mLocationClient.setLocOption(option);
    }

    /**
     * Unchecked cast: a wrong T is not caught here and only fails with ClassCastException where
     * the caller uses the result. getFromCacheMap behaves the same way.
     */
    @SuppressWarnings("unchecked")
    public <T> T removeFromCacheMap(String key) {
        return (T) this.mCacheMap.remove(key);
    }

    /**
     * Returns the value passed in, so a caller can store and use it in one expression. Any
     * existing entry under the key is replaced.
     */
    public Object saveToCacheMap(String key, Object toCacheValue) {
        this.mCacheMap.put(key, toCacheValue);
        return toCacheValue;
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getFromCacheMap(String key) {
        return (T) this.mCacheMap.get(key);
    }

    /**
     * Reports offline whenever no user is set or ConnectionUtil finds no network. The mOffline
     * flag and the offline switch state play no part in this result.
     */
    public boolean isOfflineMode() {
        return mUser == null
                || !ConnectionUtil.isNetworkAvailable((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public boolean getOfflineSwitchState() {
        return this.mOfflineSwitchState;
    }

    public boolean getSupportNetSwitchState() {
        return this.mSupportNetSwitchState;
    }

    /**
     * Registers the custom deserializers on GSONParser; parsing these types before this runs would
     * not use them. The method is protected, so a subclass of this application can add or replace
     * registrations.
     */
    protected void initGSONParser() {
        GSONParser.addDeserializer(MenuListEntity.MenuItem.MenuType.class,
                new MenuListEntity.MenuItem.MenuType.MenuTypeParser());
        GSONParser.addDeserializer(FieldDefine.FieldOption.class, new FieldDefine.FieldOption.Parser());
        GSONParser.addDeserializer(ColumnDefine.PositionType.class, new ColumnDefine.PositionType.Parser());
        GSONParser.addDeserializer(ColumnDefine.DisplaySetting.class, new ColumnDefine.DisplaySetting.Parser());
        GSONParser.addDeserializer(LinkDefine.BranchProcessType.class, new LinkDefine.BranchProcessType.Parser());
        GSONParser.addDeserializer(LinkDefine.LinkType.class, new LinkDefine.LinkType.Parser());
        GSONParser.addDeserializer(LinkDefine.DataType.class, new LinkDefine.DataType.Parser());
        GSONParser.addDeserializer(ExceptionDetail.CodeError.class, new ExceptionDetail.CodeError.Parser());
        GSONParser.addDeserializer(TabDefine.class, new TabDefine.Parser());
        GSONParser.addDeserializer(LinearDefine.Orientation.class, new LinearDefine.Orientation.Parser());
        GSONParser.addDeserializer(LinearDefine.class, new LinearDefine.Parser());
        GSONParser.addDeserializer(OfflineForm.StructData.class, new OfflineForm.StructData.Parser());
        GSONParser.addDeserializer(OfflineDataEntity.SupportData.class, new OfflineDataEntity.SupportData.Parser());
        GSONParser.addDeserializer(RGGStatus.class, new RGGStatus.Parser());
        GSONParser.addDeserializer(ColumnRowType.class, new ColumnRowType.Parser());
        GSONParser.addDeserializer(ExamQuestionEntity.QuestionType.class, new ExamQuestionEntity.QuestionType.Parser());
    }

    /**
     * For each server value, the manifest meta-data is read first and then overridden by a
     * SharedPreferences value under the same key if one was saved. Required keys (server_ip,
     * server_port, both login class keys and app_code) throw IllegalArgumentException when absent.
     * Optional ones fall back: the wifi address and send log path to null, the wifi port to 0.
     */
    private void initConn() {
        SharedPreferences applicationPreferences = getSharedPreferences(SYSTEM_PREFERENCES_NAME, MODE_PRIVATE);

        ApplicationInfo appInfo;
        Bundle bundle = null;
        try {
            appInfo =
                    getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            bundle = appInfo.metaData;
            // From here on, logging and the crash handler's logcat filter use the package name as
            // the tag.
            TAG = appInfo.packageName;
        } catch (NameNotFoundException e) {
            Log.e(TAG, "", e);
        }

        // Also reached when the package lookup failed, because bundle then stays null.
        if (bundle == null) {
            throw new IllegalArgumentException("meta-data is unavailable.");
        }

        if (!bundle.containsKey(SERVER_IP)) {
            throw new IllegalArgumentException("server ip is unavailable.");
        }

        serverWifiIp = bundle.getString(SERVER_WIFI_IP);// wifi IP
        this.server3gIp = bundle.getString(SERVER_IP);
        // 如果系统中已经保存过该信息，覆盖默认值
        if (applicationPreferences.contains(SERVER_IP)) {
            this.server3gIp = applicationPreferences.getString(SERVER_IP, null);// 3g
        }
        if (applicationPreferences.contains(SERVER_WIFI_IP)) {
            serverWifiIp = applicationPreferences.getString(SERVER_WIFI_IP, null);
        }
        // Seeds the wifi flag as false on first run, so the 3G pair is the active endpoint until
        // something stores true.
        if (!applicationPreferences.contains("wifi")) {
            applicationPreferences.edit().putBoolean("wifi", false).commit();
        }
        if (!bundle.containsKey(SERVER_PORT)) {
            throw new IllegalArgumentException("server port is unavailable.");
        }
        server3gPort = bundle.getInt(SERVER_PORT);// 3g
        serverWifiPort = bundle.getInt(SERVER_WIFI_PORT);// wifi port
        // 如果系统中已经保存过该信息，覆盖默认值
        if (applicationPreferences.contains(SERVER_PORT)) {
            // The -1 default is never used, because contains was checked first.
            server3gPort = applicationPreferences.getInt(SERVER_PORT, -1);
        }
        if (applicationPreferences.contains(SERVER_WIFI_PORT)) {
            serverWifiPort = applicationPreferences.getInt(SERVER_WIFI_PORT, -1);
        }
        // Example: with wifi false, a meta-data server_port of 80 and a saved server_port of 8080,
        // serverPort becomes 8080 and serverIp is the 3G address.
        if (applicationPreferences.getBoolean("wifi", false)) {
            serverIp = serverWifiIp;
            serverPort = serverWifiPort;
        } else {
            serverIp = server3gIp;
            serverPort = server3gPort;
        }
        sendLogPath = bundle.getString(SEND_LOG_PATH);

        if (!bundle.containsKey(LOGIN_ACT_CLASS)) {
            throw new IllegalArgumentException("login activity class is unavailable.");
        }
        if (!bundle.containsKey(LOGIN_BIG_PAD_ACT_CLASS)) {
            throw new IllegalArgumentException("login big pad activity class is unavailable.");
        }
        try {
            // Loads the class named in meta-data. A wrong name becomes an IllegalArgumentException
            // that stops startup.
            loginActClass = Class.forName(bundle.getString(SystemUtil.isBigTablet(this)? LOGIN_BIG_PAD_ACT_CLASS:LOGIN_ACT_CLASS));
            Log.d(TAG, "login_activity_class");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }

        if (!bundle.containsKey(APP_CODE)) {
            throw new IllegalArgumentException("app code is unavailable.");
        }
        // 设置离线开关状态
        mOfflineSwitchState = bundle.getBoolean(OFFLINE_SWITCH_STATE);

        mSupportNetSwitchState = bundle.getBoolean(SUPPORT_NET_SWITCH_STATE);

        this.mAppCode = bundle.getString(APP_CODE);
        this.mTestMode = bundle.getBoolean(TEST_MODE);
        this.scanType = bundle.getInt(SCAN_TYPE);
        // 如果系统中已经保存过该信息，覆盖默认值
        if (applicationPreferences.contains(SCAN_TYPE)) {
            // Once saved, the preference wins over meta-data. On first run the meta-data value is
            // saved, so later manifest changes do not reach a device that already has it.
            this.scanType = applicationPreferences.getInt(SCAN_TYPE, 2);
        } else {
            applicationPreferences.edit().putInt(SCAN_TYPE, scanType).commit();
        }
        // Only recorded here. Unlike scanType, it is not written back to preferences, and the
        // location client's mode is left unchanged.
        this.gpsLocationType = bundle.getInt(GPSLOCATION_TYPE);
        if (applicationPreferences.contains(GPSLOCATION_TYPE)) {
            this.gpsLocationType = applicationPreferences.getInt(GPSLOCATION_TYPE, 2);
        }
    }

    /**
     * This returns ids 1000, 1001 and so on. When the counter reaches Integer.MAX_VALUE, that value
     * is returned once and the counter restarts at 1000, so ids never go negative.
     */
    public static int getLoaderId() {
        if (ID_GENERATOR.get() == Integer.MAX_VALUE) {
            return ID_GENERATOR.getAndSet(1000);
        }
        return ID_GENERATOR.getAndIncrement();
    }

    public ScoreEntity getScoreEntity() {
        return scoreEntity;
    }

    public void setScoreEntity(ScoreEntity scoreEntity) {
        this.scoreEntity = scoreEntity;
    }

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public int getBorderViewPosition() {
        return borderViewPosition;
    }

    public void setBorderViewPosition(int borderViewPosition) {
        this.borderViewPosition = borderViewPosition;
    }

    public MapEntity getMapEntity() {
        return mapEntity;
    }

    public void setMapEntity(MapEntity mapEntity) {
        this.mapEntity = mapEntity;
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(String ServiceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            String className = serviceList.get(i).service.getClassName();
            // Compares against each service's fully qualified class name, so a simple class name
            // never matches.
            if (ServiceName.equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public String getCheck_table_id() {
        return check_table_id;
    }

    public void setCheck_table_id(String checkTableId) {
        check_table_id = checkTableId;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public ConnectivityManager getmConnManager() {
        // Fetched once in onCreate. isOfflineMode looks the service up again instead of using this
        // field.
        return mConnManager;
    }

    public int getOfflineVersion() {
        return offlineVersion;
    }

    public void setOfflineVersion(int offlineVersion) {
        this.offlineVersion = offlineVersion;
    }

    public String getJFKJorgkey() {
        return JFKJorgkey;
    }

    public void setJFKJorgkey(String jFKJorgkey) {
        JFKJorgkey = jFKJorgkey;
    }

    public boolean isIsopenDialog() {
        return isopenDialog;
    }

    public void setIsopenDialog(boolean isopenDialog) {
        this.isopenDialog = isopenDialog;
    }

    public DetailEntity getHomeEntity() {
        return homeEntity;
    }

    public void setHomeEntity(DetailEntity homeEntity) {
        this.homeEntity = homeEntity;
    }

}
