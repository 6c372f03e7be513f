/*
 * Downloads offline data from the server on a background thread and stores it in preferences, a
 * local file and ORMLite tables, for a client that binds to the service. download resets the
 * shared run state and starts a thread. The thread first runs downloadOfflineData, which fetches
 * the form and support data only when the stored version differs from the user's. It then passes
 * the type-list request to onHandleIntent, whose reply goes to forListLoader. forListLoader maps
 * each entry's description to an entity class name and calls onHandleIntent again for that type;
 * the parsed reply then goes to saveData, which writes its table and notifies the listener.
 * progress, failed and mode are shared between these steps and read by the client through the
 * binder, the getters and OnProgressListener, so the listener should be set before download is
 * called.
 */
package com.ralmelio.iliad.newstandard.offline.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.entity.OfflineDataEntity;
import com.ralmelio.iliad.newstandard.entity.OfflineForm;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckContentData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckInfoData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckItemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckPlan;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckTableData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineEnumSettings;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineManagementData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineOrgEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinePerson;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineSDangerType;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineSdangerPlace;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineTotitalViewDataEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineURLEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineUser;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineZhengGaiType;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesProblemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineshdLevel;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesubSystem;
import com.ralmelio.iliad.newstandard.offline.entity.TotialEntity;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * 下载service，负责下载离线数据
 */

public class NewTotialOfflineService extends Service {

    public static final String SESSION_ID = "session_id";

    /**
     * Key of the intent extra that holds the server path relative to the base address;
     * onHandleIntent reads it and expands it with ConnectionUtil.generateUrl before sending the
     * request.
     */
    private String URL = "url";

    protected static final int LOADER_OFFLINE_DATA = BaseApplication.getLoaderId();
    protected static final int LOADER_OFFLINE_VIEW = BaseApplication.getLoaderId();
    /**
     * Application context taken in the constructor and used for preferences, the file store, the
     * database helper, URL generation and the user's offline version.
     */
    BaseApplication app;
    /**
     * Created on first use by forListLoader or saveData and then shared by both, so the list of
     * types and every type's rows are written through the same helper.
     */
    DBHelper dbHelper;
    private String sessionId;
    //  在哪个页面点了下载
    private Activity mact;
    //  离线数据下载进度
    private int progress = 0;
    //  本次下载是否有数据没能取到
    private boolean failed;
    //  进度情况
    private String mode;
    /**
     * Key of the intent extra holding the text of the current step; onHandleIntent copies it into
     * mode, and mode is the text the listener receives.
     */
    private String MODE = "mode";

    /**
     * Created on the first onHandleIntent call and kept for later calls; downloadOfflineData gets
     * its own parser and does not use this one.
     */
    IJSONParser jsonParser;
    /**
     * Called only from saveData, which runs on the download thread, so an implementation that
     * touches views has to switch to the main thread itself.
     */
    private OnProgressListener onProgressListener;

    /**
     * Set this before calling download to receive the first callback; every call site checks for
     * null, so passing null turns callbacks off, and a new listener takes effect from the next
     * saveData call.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    //  下载
    public synchronized void download(Context context) {
        // Resetting progress and failed here lets a client that polls getProgress and isFailed
        // tell a new run from the previous one: progress reads 0 until the first entry of the list
        // is handled.
        progress = 0;
        failed = false;
        // The context must be an Activity; any other Context type throws ClassCastException here,
        // before the thread is started.
        mact = (Activity) context;
        // Placeholder text for the step; onHandleIntent replaces it before saveData runs, so the
        // listener never receives this value during a download.
        mode = "未完成";

        // download returns as soon as the thread has started; the result reaches the caller only
        // through getProgress, isFailed and the listener, all updated on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Form and support data are fetched first; a failure there sets failed but does
                // not stop the per-type download that follows.
                downloadOfflineData();
                Intent intent = new Intent();
                // This path returns the list of data types; the entityName of OfflineURLEntity
                // below sends its reply to forListLoader rather than to saveData.
                intent.putExtra(URL, "/Mobile/Offline/GetOffDataTypeAndDesc");
                intent.putExtra(MODE, "离线数据开始下载");
                intent.putExtra("entityName", OfflineURLEntity.class.getSimpleName());
                // onHandleIntent runs on this same thread and only returns once every type in the
                // list has been fetched and stored, so the assignment after it marks the whole run
                // as over.
                onHandleIntent(intent);
                // Every type has been handled in that call, or the run stopped early (no list of
                // types, an empty one or a database error): either way it is over.
                progress = 100;
            }
        }).start();
    }

    /**
     * 工程离线数据: the forms of the offline menus and their support data. Fetched unless the
     * version kept under VERSION_KEY is the logged-in user's offline version; stored in the file
     * OfflineDataEntity.KEY and in the LocalOfflineForm and LocalSupportData tables, which offline
     * menus and pickers read.
     */
    private void downloadOfflineData() {
        // The offline data version is kept in the application's private system preferences, under
        // OfflineDataEntity.VERSION_KEY.
        SharedPreferences pref = app.getSharedPreferences(BaseApplication.SYSTEM_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // -1 stands in when no version has been stored, so a first run fetches unless the user's
        // version is also -1. Example: user version 7 and stored 7 returns at once; stored 6 or
        // absent fetches. With no logged-in user it returns without setting failed.
        if (app.getUser_2() == null || app.getUser_2().offlineVersion == pref.getInt(OfflineDataEntity.VERSION_KEY, -1)) {
            return;
        }
        // Uses its own parser instance, so it works before onHandleIntent has created jsonParser.
        IJSONParser parser = JSONParserFactory.getJSONParser();
        try {
            // Plain GET with no parameters or headers; a network error raises IOException, which
            // the catch below turns into failed.
            HttpResult result = HttpSessionUCManager.getInstance().sendRequest(
                    ConnectionUtil.generateUrl(app, OfflineDataEntity.URL), null, null, null, "GET");
            // The reply is parsed directly, without the ChangeJsonArrayToObject step that most
            // types go through in onHandleIntent.
            OfflineDataEntity data = parser.parseFromJSON(result.getContent(), OfflineDataEntity.class);
            // The file is written before the tables; if a later step throws, the file already
            // holds the new data while the stored version stays old, so the next run fetches
            // everything again.
            FileUtil.saveParcelableToFile(data, app.getFileStreamPath(OfflineDataEntity.KEY));
            DBHelper db = DBFactory.getDBHelper(app);
            // Both tables are emptied before inserting, so no row of an older version survives; if
            // an insert fails after this, the tables stay partly filled until a later run
            // succeeds.
            db.ClearTable(LocalOfflineForm.class);
            db.ClearTable(LocalSupportData.class);
            Dao<LocalOfflineForm, ?> formDao = db.getDao(LocalOfflineForm.class);
            // One row per form; the form's structData content is turned back into JSON text so the
            // row stores it as a string.
            for (OfflineForm form : data.forms) {
                formDao.create(new LocalOfflineForm(form.name, form.structData.type, form.url, form.linkUrl,
                        parser.toJSON(form.structData.content)));
            }
            Dao<LocalSupportData, ?> supportDao = db.getDao(LocalSupportData.class);
            // Support data is flattened into one row per item, each row repeating the support
            // set's name and type so the rows of one set can be found together.
            for (OfflineDataEntity.SupportData support : data.supportDatas) {
                for (Parcelable item : support.content) {
                    // entity and enum items are TextValueEntity, tree items TreeEntity
                    TreeEntity tree = item instanceof TreeEntity ? (TreeEntity) item : new TreeEntity();
                    TextValueEntity tv = (TextValueEntity) item;
                    supportDao.create(new LocalSupportData(support.name, support.type, tv.Text, tv.value,
                            tree.id, tree.parentId, tree.isLastGrade));
                }
            }
            // The version is written last and with commit, which writes synchronously; it is
            // stored only when the file and every row were written, so any failed run is retried
            // in full next time.
            pref.edit().putInt(OfflineDataEntity.VERSION_KEY, data.version).commit();
        } catch (IOException | SQLException e) {
            // Failure is recorded for isFailed; the method returns normally so the per-type
            // download still runs.
            e.printStackTrace();
            failed = true;
        }
    }

    //  获取下载进度
    public int getProgress() {
        // Read by the client while the thread runs: 0 after download starts, then the share of
        // list entries handled so far, and 100 at the end. If the type list is missing or empty it
        // goes straight from 0 to 100.
        return progress;
    }

    //  本次下载是否有失败
    public boolean isFailed() {
        // Set by IOException or SQLException in downloadOfflineData, by IOException in
        // onHandleIntent and by SQLException in forListLoader. A storage error inside saveData is
        // only printed and leaves it false.
        return failed;
    }


    //  绑定下载服务
    public class DownLoadBinder extends Binder {
        /**
         * Gives the bound client this service instance, through which it calls download,
         * setOnProgressListener, getProgress and isFailed.
         */
        public NewTotialOfflineService getService() {
            return NewTotialOfflineService.this;
        }
    }

    public NewTotialOfflineService() {
        // The application instance is read when the service object is constructed, so it has to
        // exist before the system creates this service.
        app = BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Sends a GET request for the URL in the intent, parses the reply into the class named by
     * "entityName", and stores it. The list of data types is the exception: it goes to
     * forListLoader, which calls back into this method once per type. Only IOException is caught
     * here: it marks the run as failed and gives false. Any other exception ends the loop on the
     * download thread.
     */
    public boolean onHandleIntent(Intent intent) {
        // Created here on first use and kept, so later calls in the same run, one per type, reuse
        // the same parser.
        if (jsonParser == null) {
            jsonParser = JSONParserFactory.getJSONParser();
        }

        // The same shared HTTP manager that downloadOfflineData uses, so both requests go out with
        // one session.
        IHttpManager httpManager = HttpSessionUCManager.getInstance();

        // A null intent does nothing and still returns true, so forListLoader treats it as a
        // handled entry.
        if (intent != null) {

            // mode is overwritten even when the URL is empty; saveData passes this value to the
            // listener.
            mode = intent.getStringExtra(MODE);

            String url = intent.getStringExtra(URL);

            String entityName = intent.getStringExtra("entityName");
            // An empty or missing URL skips the request and returns true, so nothing is fetched or
            // stored for this call.
            if (!TextUtils.isEmpty(url)) {
                url = ConnectionUtil.generateUrl(app, url);
                // Applies the manager's current session id again before the request is sent.
                httpManager.setSessionId(httpManager.getSessionId());
                try {
                    // Each type is one blocking GET on the download thread; the next entry in
                    // forListLoader is not requested until this returns.
                    HttpResult result = httpManager.sendRequest(url, null, null, null, "GET");

                    // Stays null when entityName matches no branch below, for example the empty
                    // name forListLoader gives base data and unknown descriptions; saveData then
                    // only reports progress.
                    Object out = null;
                    // entityName must be present whenever a URL is given: a missing value throws
                    // NullPointerException here, which this method does not catch.
                    if (entityName.equals(OfflineURLEntity.class.getSimpleName())) {
                        // The type-list reply is parsed and walked right away; forListLoader calls
                        // this method once per entry, so this call returns only after every type
                        // is done, and returns true even if some entries failed.
                        out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineURLEntity.class);
                        forListLoader(out);
                    } else {
                        // Parsed without the ChangeJsonArrayToObject step, and saveData has no
                        // branch for this type, so it only triggers a progress callback.
                        if (entityName.equals(TotialEntity.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(result.getContent(), TotialEntity.class);
                        } else if (entityName.equals(OfflineCheckContentData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineCheckContentData.class);
                        } else if (entityName.equals(OfflineCheckInfoData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineCheckInfoData.class);
                        } else if (entityName.equals(OfflineCheckItemData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineCheckItemData.class);
                        } else if (entityName.equals(OfflineCheckPlan.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineCheckPlan.class);
                        } else if (entityName.equals(OfflineCheckTableData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineCheckTableData.class);
                        } else if (entityName.equals(OfflineOrgEntity.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineOrgEntity.class);
                        } else if (entityName.equals(OfflinePerson.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflinePerson.class);
                        } else if (entityName.equals(OfflineShiddengerData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineShiddengerData.class);
                        } else if (entityName.equals(OfflineUser.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineUser.class);
                        } else if (entityName.equals(OfflineZhengGaiType.class.getSimpleName())) {
                            // Also parsed without the conversion step; like TotialEntity it has no
                            // storing branch in saveData, and forListLoader never selects it.
                            out = jsonParser.parseFromJSON(result.getContent(), OfflineZhengGaiType.class);
                        } else if (entityName.equals(OfflineSdangerPlace.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineSdangerPlace.class);
                        } else if (entityName.equals(OfflineshdLevel.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineshdLevel.class);
                        } else if (entityName.equals(OfflinesubSystem.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflinesubSystem.class);
                        } else if (entityName.equals(OfflineSDangerType.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineSDangerType.class);
                        } else if (entityName.equals(OfflineTotitalViewDataEntity.class.getSimpleName())) {
                            // The overview-page data is parsed without the conversion step and
                            // saved as one single row in saveData.
                            out = jsonParser.parseFromJSON(result.getContent(), OfflineTotitalViewDataEntity.class);
                        } else if (entityName.equals(OfflinesProblemData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflinesProblemData.class);
                        }else if (entityName.equals(OfflineEnumSettings.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineEnumSettings.class);
                        } else if (entityName.equals(OfflineManagementData.class.getSimpleName())) {
                            out = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(result.getContent()), OfflineManagementData.class);
                        }
                        // Called even when out is null; saveData's last branch then only reports
                        // progress.
                        saveData(out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                    // false tells forListLoader that this entry's data was not fetched, so the
                    // entry is not marked with state 1 or recorded.
                    return false;
                }
            }
        }
        // Reached after the request was sent, and also when there was no intent or no URL.
        return true;
    }


    /**
     * 循环加载数据
     *
     * @param out
     */
    private void forListLoader(Object out) {
        // Anything other than an OfflineURLEntity is ignored without a message or a failure flag.
        if (out instanceof OfflineURLEntity) {
            // One intent is reused for all entries; every iteration sets entityName, URL and MODE
            // again, so no extra from the previous entry carries over.
            Intent intent = new Intent();
            OfflineURLEntity offlineURLEntity = (OfflineURLEntity) out;
            if (offlineURLEntity != null) {
                List<OfflineURLEntity.UrlBean> data = offlineURLEntity.getData();
                // A null or empty list stores nothing and leaves progress at 0 until the download
                // thread sets it to 100.
                if (data != null && data.size() > 0) {
                    if (dbHelper == null) {
                        dbHelper = DBFactory.getDBHelper(app);
                    }
                    Dao<OfflineURLEntity.UrlBean, ?> dao = null;
                    try {
                        // DAO for the list entries themselves, used to record each entry whose
                        // data was fetched.
                        dao = dbHelper.getDao(OfflineURLEntity.UrlBean.class);
                        // Entries are handled strictly one after another, each fetch and save
                        // finishing before the next begins, which keeps the progress percentage in
                        // order.
                        for (int i = 0; i < data.size(); i++) {
                            OfflineURLEntity.UrlBean urlBean = data.get(i);
                            if (urlBean != null) {
                                // The description is compared with localized string resources to
                                // choose the entity class, and the type is sent back to the server
                                // in the query; a null description throws NullPointerException at
                                // the first comparison.
                                String description = urlBean.getDescription();
                                String type = urlBean.getType();
                                // Base data gets an empty entity name: its URL is still requested,
                                // but no parse branch matches, so nothing is stored and only a
                                // progress callback is made.
                                if (description.equals(getResources().getString(R.string.baseData))) {
                                    //  基础数据

                                    intent.putExtra("entityName", "");
                                } else if (description.equals(getResources().getString(R.string.userData))) {
                                    //  用户数据
                                    intent.putExtra("entityName", OfflineUser.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.personData))) {
                                    //  人员数据
                                    intent.putExtra("entityName", OfflinePerson.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.checkInfoData))) {
                                    //  检查信息数据
                                    intent.putExtra("entityName", OfflineCheckInfoData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.checkItemData))) {
                                    //  检查项数据
                                    intent.putExtra("entityName", OfflineCheckItemData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.checkPlan))) {
                                    //  检查计划
                                    intent.putExtra("entityName", OfflineCheckPlan.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.checkContentData))) {
                                    //  检查内容数据
                                    intent.putExtra("entityName", OfflineCheckContentData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.checkTableData))) {
                                    //  检查表数据
                                    intent.putExtra("entityName", OfflineCheckTableData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.orgData))) {
                                    //  组织机构
                                    intent.putExtra("entityName", OfflineOrgEntity.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.shiddengerData))) {
                                    //  隐患数据
                                    intent.putExtra("entityName", OfflineShiddengerData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.subSystem))) {
                                    //  子系统
                                    intent.putExtra("entityName", OfflinesubSystem.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.shdLevel))) {
                                    //  隐患等级
                                    intent.putExtra("entityName", OfflineshdLevel.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.sdangerPlace))) {
                                    //  隐患地点
                                    intent.putExtra("entityName", OfflineSdangerPlace.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.OffPageData))) {
                                    // Matches the offline page data description; its reply is
                                    // stored as one single OfflineTotitalViewDataEntity row.
                                    intent.putExtra("entityName", OfflineTotitalViewDataEntity.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.SDangerType))) {
                                    // Matches the hidden danger type description; saveData clears
                                    // that table before inserting whenever the table exists.
                                    intent.putExtra("entityName", OfflineSDangerType.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.sProblemData))) {
                                    // Matches the problem data description; saveData rewrites its
                                    // date fields before inserting.
                                    intent.putExtra("entityName", OfflinesProblemData.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.EnumSettings))) {
                                    // Matches the enum settings description; saveData keeps only
                                    // the items of entries named ModifyType.
                                    intent.putExtra("entityName", OfflineEnumSettings.class.getSimpleName());
                                } else if (description.equals(getResources().getString(R.string.managementData))) {
                                    // Matches the management data description; saveData replaces
                                    // that table only when the reply has rows.
                                    intent.putExtra("entityName", OfflineManagementData.class.getSimpleName());
                                } else {
                                    // Descriptions that match no resource are handled like base
                                    // data: fetched, not stored, and still marked as handled when
                                    // the request succeeds.
                                    intent.putExtra("entityName", "");
                                }
                                // The type is appended to the query as it is; for example type
                                // "abc" gives "/Mobile/Offline/GetOffDataTypeJson?type=abc".
                                intent.putExtra(URL, "/Mobile/Offline/GetOffDataTypeJson?type=" + type);
                                // The description becomes mode, the text the listener receives
                                // together with progress for this entry.
                                intent.putExtra(MODE, description);
                                // saveData runs inside this call and reports progress before the
                                // assignment below, so each callback carries the previous entry's
                                // value, 0 for the first one.
                                boolean fetched = onHandleIntent(intent);
                                // The float cast keeps the fraction: with 3 entries, 1/3*100 =
                                // 33.3 becomes 33, then 66, then 100. Integer division would give
                                // 0 until the last entry.
                                progress = (int) (((float) (i + 1) / data.size()) * 100);
                                if (dao != null && fetched) {
                                    // The entry is marked with state 1 and recorded once its data
                                    // has been fetched and handled; one whose request failed is
                                    // not. createIfNotExists skips an entry whose id is already
                                    // stored.
                                    urlBean.setState(1);
                                    dao.createIfNotExists(urlBean);
                                }
                            }
                        }
                    } catch (SQLException e) {
                        // A database error stops the remaining entries and fails the run.
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }
        }
    }

    /**
     * 存储对象到数据库
     */
    private void saveData(Object out) {

        // Shared with forListLoader; created here if saveData is reached first.
        if (dbHelper == null) {
            dbHelper = DBFactory.getDBHelper(app);
        }

        // Problem data: whenever the table exists it is emptied first, even when the reply has no
        // rows, so an empty reply leaves an empty table.
        if (out instanceof OfflinesProblemData) {
            OfflinesProblemData sProblemData = (OfflinesProblemData) out;
            if (sProblemData != null) {
                List<OfflinesProblemData.sProblemDataBean> data = sProblemData.getData();
                try {
                    Dao<OfflinesProblemData.sProblemDataBean, ?> sProblemDatadDao = dbHelper.getDao(OfflinesProblemData.sProblemDataBean.class);
                    if (sProblemDatadDao != null) {
                        if (sProblemDatadDao.isTableExists()) {
                            dbHelper.ClearTable(OfflinesProblemData.sProblemDataBean.class);
                            if (data != null && data.size() > 0) {
                                OfflinesProblemData.sProblemDataBean sProblemDataBean;
                                for (
                                        Iterator<OfflinesProblemData.sProblemDataBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    sProblemDataBean = iter.next();
                                    String findDate = sProblemDataBean.getFindDate();
                                    String deadLine = sProblemDataBean.getDeadLine();
                                    // Only values containing "T" are passed through
                                    // DateTimeUtil.dealDateFormat; null values and values without
                                    // "T" are stored as they came.
                                    if (findDate != null && findDate.contains("T")) {
                                        findDate = DateTimeUtil.dealDateFormat(findDate);
                                    }
                                    if (deadLine != null && deadLine.contains("T")) {
                                        deadLine = DateTimeUtil.dealDateFormat(deadLine);
                                    }
                                    sProblemDataBean.setDeadLine(deadLine);
                                    sProblemDataBean.setFindDate(findDate);
                                    // createIfNotExists skips a bean whose id is already stored,
                                    // so a duplicate id within one reply keeps the first row.
                                    sProblemDatadDao.createIfNotExists(sProblemDataBean);
                                }
                            }
                        } else {
                            // When the table does not exist yet, the same conversion and insert
                            // run without the clear.
                            if (data != null && data.size() > 0) {
                                OfflinesProblemData.sProblemDataBean sProblemDataBean;
                                for (
                                        Iterator<OfflinesProblemData.sProblemDataBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    sProblemDataBean = iter.next();
                                    String findDate = sProblemDataBean.getFindDate();
                                    String deadLine = sProblemDataBean.getDeadLine();
                                    if (findDate != null && findDate.contains("T")) {
                                        findDate = DateTimeUtil.dealDateFormat(findDate);
                                    }
                                    if (deadLine != null && deadLine.contains("T")) {
                                        deadLine = DateTimeUtil.dealDateFormat(deadLine);
                                    }
                                    sProblemDataBean.setDeadLine(deadLine);
                                    sProblemDataBean.setFindDate(findDate);
                                    sProblemDatadDao.createIfNotExists(sProblemDataBean);
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    // The error is only printed: failed stays false. This branch makes no listener
                    // call, so problem data gives no progress callback even when it is stored.
                    e.printStackTrace();
                }
            }
        } else if (out instanceof OfflineCheckContentData) {
            // Check content: the table is emptied only when the reply has rows, so an empty reply
            // keeps the previous rows.
            OfflineCheckContentData offlineCheckContentData = (OfflineCheckContentData) out;
            try {
                Dao<OfflineCheckContentData.CheckContentBean, ?> offlineCheckContentDataDao = dbHelper.getDao(OfflineCheckContentData.CheckContentBean.class);
                if (offlineCheckContentDataDao != null) {
                    List<OfflineCheckContentData.CheckContentBean> list = offlineCheckContentData.getData();
                    if (offlineCheckContentDataDao.isTableExists()) {
                        if (list != null && list.size() > 0) {
                            dbHelper.ClearTable(OfflineCheckContentData.CheckContentBean.class);
                            for (
                                    Iterator<OfflineCheckContentData.CheckContentBean> iter = list.iterator();
                                    iter.hasNext(); ) {
                                OfflineCheckContentData.CheckContentBean checkContentBean = iter.next();
                                if (checkContentBean != null) {
                                    // Null beans in the reply are skipped; duplicates by id are
                                    // skipped by createIfNotExists.
                                    offlineCheckContentDataDao.createIfNotExists(checkContentBean);
                                }
                            }
                        } else {
                            for (
                                    Iterator<OfflineCheckContentData.CheckContentBean> iter = list.iterator();
                                    iter.hasNext(); ) {
                                OfflineCheckContentData.CheckContentBean checkContentBean = iter.next();
                                if (checkContentBean != null) {
                                    offlineCheckContentDataDao.createIfNotExists(checkContentBean);
                                }
                            }
                        }
                    }
                }

                // The callback follows the inserts and carries the progress value from before this
                // entry; a SQLException thrown earlier skips it.
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress, mode);
                }
            } catch (SQLException e) {
                // Storage errors are printed only and do not set failed, so isFailed cannot report
                // them.
                e.printStackTrace();
            }
        } else if (out instanceof OfflineCheckTableData) {
            // Check tables: the same pattern, where the old rows are replaced only when the reply
            // has rows.
            OfflineCheckTableData checkTableData = (OfflineCheckTableData) out;
            if (checkTableData != null) {
                List<OfflineCheckTableData.CheckTableBean> data = checkTableData.getData();
                try {
                    Dao<OfflineCheckTableData.CheckTableBean, ?> dao = dbHelper.getDao(OfflineCheckTableData.CheckTableBean.class);
                    if (dao != null) {
                        if (dao.isTableExists()) {
                            if (data != null && data.size() > 0) {
                                // Clearing happens inside the non-empty check, so the table is
                                // never left empty by a reply with no rows.
                                dbHelper.ClearTable(OfflineCheckTableData.CheckTableBean.class);
                                for (
                                        Iterator<OfflineCheckTableData.CheckTableBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckTableData.CheckTableBean checkTableBean = iter.next();
                                    if (checkTableBean != null) {
                                        dao.createIfNotExists(checkTableBean);
                                    }
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (
                                        Iterator<OfflineCheckTableData.CheckTableBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckTableData.CheckTableBean checkTableBean = iter.next();
                                    if (checkTableBean != null) {
                                        dao.createIfNotExists(checkTableBean);
                                    }
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (out instanceof OfflineCheckPlan) {
            // Check plans: the same pattern, with old rows replaced only by a non-empty reply.
            OfflineCheckPlan checkPlan = (OfflineCheckPlan) out;
            if (checkPlan != null) {
                List<OfflineCheckPlan.CheckPlanBean> data = checkPlan.getData();
                try {
                    Dao<OfflineCheckPlan.CheckPlanBean, ?> dao = dbHelper.getDao(OfflineCheckPlan.CheckPlanBean.class);
                    if (dao != null) {
                        if (dao.isTableExists()) {
                            if (data != null && data.size() > 0) {
                                dbHelper.ClearTable(OfflineCheckPlan.CheckPlanBean.class);
                                for (
                                        Iterator<OfflineCheckPlan.CheckPlanBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckPlan.CheckPlanBean checkPlanBean = iter.next();
                                    if (checkPlanBean != null) {
                                        dao.createIfNotExists(checkPlanBean);
                                    }
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (
                                        Iterator<OfflineCheckPlan.CheckPlanBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckPlan.CheckPlanBean checkPlanBean = iter.next();
                                    if (checkPlanBean != null) {
                                        dao.createIfNotExists(checkPlanBean);
                                    }
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else if (out instanceof OfflineCheckItemData) {
            // Check items: the same pattern, with old rows replaced only by a non-empty reply.
            OfflineCheckItemData checkItemData = (OfflineCheckItemData) out;
            if (checkItemData != null) {
                List<OfflineCheckItemData.CheckItemBean> data = checkItemData.getData();
                try {
                    Dao<OfflineCheckItemData.CheckItemBean, ?> dao = dbHelper.getDao(OfflineCheckItemData.CheckItemBean.class);
                    if (dao != null) {
                        if (dao.isTableExists()) {
                            if (data != null && data.size() > 0) {
                                dbHelper.ClearTable(OfflineCheckItemData.CheckItemBean.class);
                                for (
                                        Iterator<OfflineCheckItemData.CheckItemBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckItemData.CheckItemBean checkItemBean = iter.next();
                                    if (checkItemBean != null) {
                                        dao.createIfNotExists(checkItemBean);
                                    }
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (
                                        Iterator<OfflineCheckItemData.CheckItemBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckItemData.CheckItemBean checkItemBean = iter.next();
                                    if (checkItemBean != null) {
                                        dao.createIfNotExists(checkItemBean);
                                    }
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (out instanceof OfflineCheckInfoData) {
            // Check info: the same replace-on-non-empty pattern, plus a rewrite of each bean's
            // begin time.
            OfflineCheckInfoData offlineCheckInfoData = (OfflineCheckInfoData) out;
            if (offlineCheckInfoData != null) {
                List<OfflineCheckInfoData.CheckInfoDataBean> data = offlineCheckInfoData.getData();
                try {
                    Dao<OfflineCheckInfoData.CheckInfoDataBean, ?> dao = dbHelper.getDao(OfflineCheckInfoData.CheckInfoDataBean.class);
                    if (dao != null) {
                        if (dao.isTableExists()) {
                            if (data != null && data.size() > 0) {
                                dbHelper.ClearTable(OfflineCheckInfoData.CheckInfoDataBean.class);
                                for (
                                        Iterator<OfflineCheckInfoData.CheckInfoDataBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckInfoData.CheckInfoDataBean checkInfoDataBean = iter.next();
                                    if (checkInfoDataBean != null) {
                                        String checkBeginTime = checkInfoDataBean.getCheckBeginTime();
                                        // Every non-null bean's checkBeginTime goes through
                                        // DateTimeUtil.dealDateFormat before the insert, without
                                        // the "T" check used for problem data.
                                        checkBeginTime = DateTimeUtil.dealDateFormat(checkBeginTime);
                                        checkInfoDataBean.setCheckBeginTime(checkBeginTime);
                                        dao.createIfNotExists(checkInfoDataBean);
                                    }
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (
                                        Iterator<OfflineCheckInfoData.CheckInfoDataBean> iter = data.iterator();
                                        iter.hasNext(); ) {
                                    OfflineCheckInfoData.CheckInfoDataBean checkInfoDataBean = iter.next();
                                    if (checkInfoDataBean != null) {
                                        String checkBeginTime = checkInfoDataBean.getCheckBeginTime();
                                        checkBeginTime = DateTimeUtil.dealDateFormat(checkBeginTime);
                                        checkInfoDataBean.setCheckBeginTime(checkBeginTime);
                                        dao.createIfNotExists(checkInfoDataBean);
                                    }
                                }
                            }
                        }
                    }

                    // All stored rows are read back only to log how many there are after the
                    // insert.
                    List<OfflineCheckInfoData.CheckInfoDataBean> list = dao.queryForAll();
                    Log.e("存进去", "" + list.size());
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else if (out instanceof OfflineOrgEntity) {
            // Organizations: rows are inserted only when the table is missing or empty, so
            // existing rows are kept and a later download does not replace them.
            OfflineOrgEntity offlineOrgEntity = (OfflineOrgEntity) out;
            List<OfflineOrgEntity.OrgBean> data = offlineOrgEntity.getData();
            try {
                Dao<OfflineOrgEntity.OrgBean, ?> orgBeandao = dbHelper.getDao(OfflineOrgEntity.OrgBean.class);
                if (orgBeandao != null) {
                    if (orgBeandao.isTableExists()) {
                        // countOf at zero or below means nothing is stored yet; any existing row
                        // skips the whole reply.
                        if (orgBeandao.countOf() <= 0) {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    // Plain create, not createIfNotExists: a failure here raises
                                    // SQLException, which ends the loop and skips the listener
                                    // call.
                                    orgBeandao.create(data.get(i));
                                }
                            }
                        }
                    } else {
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                orgBeandao.create(data.get(i));
                            }
                        }
                    }
                }
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress, mode);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (out instanceof OfflineUser) {
            // Users: same rule as organizations, filled only when the table is missing or empty.
            OfflineUser offlineUser = (OfflineUser) out;
            List<OfflineUser.UserBean> data = offlineUser.getData();
            try {
                Dao<OfflineUser.UserBean, ?> userBeandao = dbHelper.getDao(OfflineUser.UserBean.class);
                if (userBeandao != null) {
                    if (userBeandao.isTableExists()) {
                        if (userBeandao.countOf() <= 0) {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    userBeandao.create(data.get(i));
                                }
                            }
                        }
                    } else {
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                userBeandao.create(data.get(i));
                            }
                        }
                    }
                }
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress, mode);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (out instanceof OfflinePerson) {
            // Persons: same rule as organizations, filled only when the table is missing or empty.
            OfflinePerson offlinePerson = (OfflinePerson) out;
            List<OfflinePerson.PersonBean> data = offlinePerson.getData();
            try {
                Dao<OfflinePerson.PersonBean, ?> personBeandao = dbHelper.getDao(OfflinePerson.PersonBean.class);
                if (personBeandao != null) {
                    if (personBeandao.isTableExists()) {
                        if (personBeandao.countOf() <= 0) {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    personBeandao.create(data.get(i));
                                }
                            }
                        }
                    } else {
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                personBeandao.create(data.get(i));
                            }
                        }
                    }
                }
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress, mode);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (out instanceof OfflinesubSystem) {
            // Subsystems: the table is emptied whenever it exists, before the empty check, so an
            // empty reply leaves an empty table.
            OfflinesubSystem offlinesubSystem = (OfflinesubSystem) out;
            if (offlinesubSystem != null) {
                List<OfflinesubSystem.subSystemBean> data = offlinesubSystem.getData();
                try {
                    Dao<OfflinesubSystem.subSystemBean, ?> subSystemBeandao = dbHelper.getDao(OfflinesubSystem.subSystemBean.class);
                    if (subSystemBeandao != null) {
                        if (subSystemBeandao.isTableExists()) {
                            dbHelper.ClearTable(OfflinesubSystem.subSystemBean.class);
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    subSystemBeandao.create(data.get(i));
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    subSystemBeandao.create(data.get(i));
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else if (out instanceof OfflineSdangerPlace) {
            // Hidden danger places: emptied whenever the table exists, so the stored rows always
            // match the latest reply, including an empty one.
            OfflineSdangerPlace offlineSdangerPlace = (OfflineSdangerPlace) out;
            if (offlineSdangerPlace != null) {
                List<OfflineSdangerPlace.SdangerPlaceBean> data = offlineSdangerPlace.getData();
                try {
                    Dao<OfflineSdangerPlace.SdangerPlaceBean, ?> sdangerPlacedao = dbHelper.getDao(OfflineSdangerPlace.SdangerPlaceBean.class);
                    if (sdangerPlacedao != null) {
                        if (sdangerPlacedao.isTableExists()) {
                            dbHelper.ClearTable(OfflineSdangerPlace.SdangerPlaceBean.class);
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    sdangerPlacedao.create(data.get(i));
                                }
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    sdangerPlacedao.create(data.get(i));
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else if (out instanceof OfflineshdLevel) {
            // Hidden danger levels: a null or empty reply skips everything, so the old rows stay
            // and no listener call is made.
            OfflineshdLevel offlineshdLevel = (OfflineshdLevel) out;
            if (offlineshdLevel != null) {
                List<OfflineshdLevel.shdLevelBean> data = offlineshdLevel.getData();
                if (data != null && data.size() > 0) {
                    try {
                        Dao<OfflineshdLevel.shdLevelBean, ?> shdLeveldao = dbHelper.getDao(OfflineshdLevel.shdLevelBean.class);
                        if (shdLeveldao != null) {
                            if (shdLeveldao.isTableExists()) {
                                dbHelper.ClearTable(OfflineshdLevel.shdLevelBean.class);
                                for (int i = 0; i < data.size(); i++) {
                                    shdLeveldao.createIfNotExists(data.get(i));
                                }
                            } else {
                                for (int i = 0; i < data.size(); i++) {
                                    shdLeveldao.createIfNotExists(data.get(i));
                                }
                            }
                        }
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress, mode);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (out instanceof OfflineShiddengerData) {
            // Hidden danger records: like the levels, a null or empty reply keeps the old rows and
            // makes no callback.
            OfflineShiddengerData offlineShiddengerData = (OfflineShiddengerData) out;
            if (offlineShiddengerData != null) {
                List<OfflineShiddengerData.ShiddengerBean> data = offlineShiddengerData.getData();
                if (data != null && data.size() > 0) {
                    try {
                        Dao<OfflineShiddengerData.ShiddengerBean, ?> shiddengerBeandao = dbHelper.getDao(OfflineShiddengerData.ShiddengerBean.class);
                        if (shiddengerBeandao != null) {
                            if (shiddengerBeandao.isTableExists()) {
                                dbHelper.ClearTable(OfflineShiddengerData.ShiddengerBean.class);
                                for (int i = 0; i < data.size(); i++) {
                                    shiddengerBeandao.createIfNotExists(data.get(i));
                                }
                            } else {
                                for (int i = 0; i < data.size(); i++) {
                                    shiddengerBeandao.createIfNotExists(data.get(i));
                                }
                            }
                        }
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress, mode);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (out instanceof OfflineSDangerType) {
            // Hidden danger types: the table is emptied whenever it exists, before the list is
            // read, so an empty reply leaves it empty.
            OfflineSDangerType offlineSDangerType = (OfflineSDangerType) out;
            if (offlineSDangerType != null) {
                try {
                    Dao<OfflineSDangerType.SDangerTypeBean, ?> sDangerTypedDao = dbHelper.getDao(OfflineSDangerType.SDangerTypeBean.class);
                    if (sDangerTypedDao != null) {
                        if (sDangerTypedDao.isTableExists()) {
                            dbHelper.ClearTable(OfflineSDangerType.SDangerTypeBean.class);
                            List<OfflineSDangerType.SDangerTypeBean> list = offlineSDangerType.getData();
                            if (list != null && list.size() > 0) {
                                for (
                                        Iterator<OfflineSDangerType.SDangerTypeBean> iter = list.iterator();
                                        iter.hasNext(); ) {
                                    OfflineSDangerType.SDangerTypeBean sDangerTypeBean = iter.next();
                                    if (sDangerTypeBean != null) {
                                        sDangerTypedDao.createIfNotExists(sDangerTypeBean);
                                    }
                                }
                            }
                        } else {
                            List<OfflineSDangerType.SDangerTypeBean> list = offlineSDangerType.getData();
                            if (list != null && list.size() > 0) {
                                for (
                                        Iterator<OfflineSDangerType.SDangerTypeBean> iter = list.iterator();
                                        iter.hasNext(); ) {
                                    OfflineSDangerType.SDangerTypeBean sDangerTypeBean = iter.next();
                                    if (sDangerTypeBean != null) {
                                        sDangerTypedDao.createIfNotExists(sDangerTypeBean);
                                    }
                                }
                            }
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (out instanceof OfflineTotitalViewDataEntity) {
            // The page data is one object, so the table is emptied and the new object becomes its
            // only row.
            OfflineTotitalViewDataEntity newdata = (OfflineTotitalViewDataEntity) out;
            if (newdata != null) {
                try {
                    Dao<OfflineTotitalViewDataEntity, ?> dao = dbHelper.getDao(OfflineTotitalViewDataEntity.class);
                    if (dao != null) {
                        if (dao.isTableExists()) {
                            dbHelper.ClearTable(OfflineTotitalViewDataEntity.class);
                            dao.createIfNotExists(newdata);
                        } else {
                            dao.createIfNotExists(newdata);
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress, mode);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (out instanceof OfflineEnumSettings) {
            // Enum settings: only entries named ModifyType are stored, and the table is never
            // cleared, so items already stored by id stay; a null name throws NullPointerException
            // at the comparison.
            OfflineEnumSettings enumSettings = (OfflineEnumSettings) out;
            if (enumSettings != null) {
                List<OfflineEnumSettings.EnumSettingsBean> data = enumSettings.getData();
                if (data != null && data.size() > 0) {
                    for (Iterator<OfflineEnumSettings.EnumSettingsBean> iterator = data.iterator(); iterator.hasNext(); ) {
                        OfflineEnumSettings.EnumSettingsBean enumSettingsBean = iterator.next();
                        if (enumSettingsBean != null) {
                            String name = enumSettingsBean.getName();
                            if (name.equals("ModifyType")) {
                                try {
                                    Dao<OfflineEnumSettings.EnumSettingsBean.ItemsBean, ?> dao = dbHelper.getDao(OfflineEnumSettings.EnumSettingsBean.ItemsBean.class);

                                    List<OfflineEnumSettings.EnumSettingsBean.ItemsBean> items = enumSettingsBean.getItems();
                                    if (items != null && items.size() > 0) {
                                        for (Iterator<OfflineEnumSettings.EnumSettingsBean.ItemsBean> iterator1 = items.iterator(); iterator1.hasNext(); ) {
                                            OfflineEnumSettings.EnumSettingsBean.ItemsBean itemsBean = iterator1.next();
                                            if (itemsBean != null) {
                                                if (dao != null) {
                                                    // Both branches make the same createIfNotExists
                                                    // call, so the count check does not change what is
                                                    // written.
                                                    if (dao.isTableExists() && dao.countOf() > 0) {
                                                        dao.createIfNotExists(itemsBean);
                                                    } else {
                                                        dao.createIfNotExists(itemsBean);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (onProgressListener != null) {
                                        // Called once for each ModifyType entry; a reply without
                                        // one produces no progress callback.
                                        onProgressListener.onProgress(progress, mode);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } else if (out instanceof OfflineManagementData) {
            // Management data: the table is cleared only when it already holds rows and the reply
            // is non-empty; an empty reply keeps the old rows and makes no callback.
            if (out != null) {
                OfflineManagementData offlineManagementData = (OfflineManagementData) out;
                List<OfflineManagementData.ManagementBean> data = offlineManagementData.getData();
                if (data != null && data.size() > 0) {
                    try {
                        Dao<OfflineManagementData.ManagementBean, ?> dao = dbHelper.getDao(OfflineManagementData.ManagementBean.class);
                        if (dao != null) {
                            if (dao.isTableExists() && dao.countOf() > 0) {
                                dbHelper.ClearTable(OfflineManagementData.ManagementBean.class);
                                for (Iterator<OfflineManagementData.ManagementBean> iterator = data.iterator(); iterator.hasNext(); ) {
                                    OfflineManagementData.ManagementBean managementBean = iterator.next();
                                    dao.createIfNotExists(managementBean);
                                }
                            } else {
                                for (Iterator<OfflineManagementData.ManagementBean> iterator = data.iterator(); iterator.hasNext(); ) {
                                    OfflineManagementData.ManagementBean managementBean = iterator.next();
                                    dao.createIfNotExists(managementBean);
                                }
                            }
                        }
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress, mode);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Reached for null and for parsed types with no branch above (base data, unknown
            // descriptions, TotialEntity, OfflineZhengGaiType); they are not stored, only
            // reported.
            if (onProgressListener != null) {
                onProgressListener.onProgress(progress, mode);
            }
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but all of them return this same service instance,
        // so every client shares one run state.
        return new DownLoadBinder();
    }

    /**
     * During a download, modestr is the description of the type that was just stored, and progress
     * is the percentage reached before that type.
     */
    public interface OnProgressListener {
        public void onProgress(int progress, String modestr);
    }

}
