/*
 * Runs one offline download per intent on the IntentService worker thread. It sends a GET to the
 * URL from the intent using the given session id, then picks the target class from the
 * "entityName" extra and parses the body into it. Most types pass through
 * ChangeJsonArrayToObject.relace before parsing. The parsed object is then persisted: a view-data
 * entity replaces the stored view row, while a TotialEntity or check-content object updates the
 * single TotialEntity row. Progress goes to 50 before the request and to 100 after saving, and is
 * reported to an optional listener.
 */
package com.ralmelio.iliad.newstandard.offline.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckContentData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckInfoData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckItemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckPlan;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineCheckTableData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineOrgEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinePerson;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineTotitalViewDataEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineUser;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineZhengGaiType;
import com.ralmelio.iliad.newstandard.offline.entity.TotialEntity;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * @Description: 首页下载离线的服务
 */
public class TotialOfflineService extends IntentService {

	/**
	 * The value is only ever 0, 50 or 100. An IOException leaves it at 50.
	 */
	private int progress;

	private OnProgressListener onProgressListener;

	/**
	 * This is the key of the intent extra holding the request path, not a URL itself.
	 */
	private String URL = "url";
	public static final String SESSION_ID = "session_id";
	private String sessionId;
	DBHelper dbHelper;
	/**
	 * The application instance is captured when the field is initialised and is used for URL
	 * building and for creating the database helper.
	 */
	BaseApplication app = BaseApplication.getInstance();

	/**
	 * The listener is called on the worker thread that handles the intent, not on the main thread.
	 */
	public interface OnProgressListener {
		void onProgress( int progress );
	}

	public TotialOfflineService() {
		super("TotialOfflineService");
		progress = 0;
	}

	public TotialOfflineService( String name ) {
		super(name);
	}

	public void setOnProgressListener( OnProgressListener onProgressListener ) {
		this.onProgressListener = onProgressListener;
	}

	public void startDownload() {
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public TotialOfflineService getService() {
		return this;
	}

	/**
	 * The parser is created lazily on the first intent and reused afterwards. saveData needs it
	 * for toJSON, so it must be set before saving.
	 */
	IJSONParser jsonParser;

	@Override
	public void onHandleIntent( Intent intent ) {
		// This holds the parsed result of whichever type matched. It stays null when the entity
		// name matches none of the types.
		Object t = null;
		if ( jsonParser == null ) {
			jsonParser = JSONParserFactory.getJSONParser();
		}
		int i = 0;
		if ( i == 0 ) {
			progress = 50;
			if ( onProgressListener != null ) {
				onProgressListener.onProgress(progress);
			}
		}
		IHttpManager httpManager = HttpSessionUCManager.getInstance();
		if ( intent != null ) {
			String url = intent.getStringExtra(URL);
			String entityName = intent.getStringExtra("entityName");

			// An empty or missing URL skips the request entirely, so progress stays at 50 and
			// nothing is saved.
			if ( !TextUtils.isEmpty(url) ) {
				url = ConnectionUtil.generateUrl(app, url);
				sessionId = intent.getStringExtra(SESSION_ID);
				httpManager.setSessionId(sessionId);

				HttpResult httpResult;
				try {
					// The request is a GET with no parameters. Its body is parsed according to the
					// entity name that follows.
					httpResult = httpManager.sendRequest(url, null, null, null, "GET");
					// Entity names are compared against simple class names, so the sender must put
					// exactly a name such as "OfflinePerson" in the "entityName" extra.
					if ( entityName.equals(TotialEntity.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(httpResult.getContent(), TotialEntity.class);
					}
					else if ( entityName.equals(OfflineCheckContentData.class.getSimpleName()) ) {
						// Every branch except TotialEntity, OfflineZhengGaiType and the view-data
						// type rewrites the body with ChangeJsonArrayToObject.relace before
						// parsing.
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineCheckContentData.class);
					}
					else if ( entityName.equals(OfflineCheckInfoData.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineCheckInfoData.class);
					}
					else if ( entityName.equals(OfflineCheckItemData.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineCheckItemData.class);
					}
					else if ( entityName.equals(OfflineCheckPlan.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineCheckPlan.class);
					}
					else if ( entityName.equals(OfflineCheckTableData.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineCheckTableData.class);
					}
					else if ( entityName.equals(OfflineOrgEntity.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineOrgEntity.class);
					}
					else if ( entityName.equals(OfflinePerson.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflinePerson.class);
					}
					else if ( entityName.equals(OfflineShiddengerData.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineShiddengerData.class);
					}
					else if ( entityName.equals(OfflineUser.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(ChangeJsonArrayToObject.relace(httpResult.getContent()),
								OfflineUser.class);
					}
					else if ( entityName.equals(OfflineZhengGaiType.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(httpResult.getContent(),OfflineZhengGaiType.class);
					}
					// This is a separate if, not part of the chain above. The view-data object is
					// saved by saveViewData and then also passed to saveData, which matches
					// neither of its branches for this type.
					if ( entityName.equals(OfflineTotitalViewDataEntity.class.getSimpleName()) ) {
						t = jsonParser.parseFromJSON(httpResult.getContent(), OfflineTotitalViewDataEntity.class);
						saveViewData(t);
					}
					// saveData catches its own SQLException. A database failure therefore still
					// lets progress reach 100.
					saveData(t);
					progress = 100;
					if ( onProgressListener != null ) {
						onProgressListener.onProgress(progress);
					}

				} catch ( IOException e ) {
					// A network or read failure is only printed, so no data is saved and the
					// listener last saw 50.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps one view-data row by replacing the first stored row with the parsed one.
	 */
	private void saveViewData( Object t ) {
		if ( dbHelper == null ) {
			dbHelper = DBFactory.getDBHelper(app);
		}
		Dao<OfflineTotitalViewDataEntity, ?> totialViewDateDao;
		try {
			totialViewDateDao = dbHelper.getDao(OfflineTotitalViewDataEntity.class);
			List<OfflineTotitalViewDataEntity> lsit = totialViewDateDao.queryForAll();
			// Any object that is not view data is ignored, although the DAO has already run
			// queryForAll by this point.
			if ( t instanceof OfflineTotitalViewDataEntity ) {
				OfflineTotitalViewDataEntity en = (OfflineTotitalViewDataEntity)t;
				// Only the first row returned by queryForAll is deleted before the new one is
				// created.
				if ( lsit != null && lsit.size() > 0 ) {

					OfflineTotitalViewDataEntity dt = lsit.get(0);
					if ( dt == null ) {
						totialViewDateDao.create(en);
					}
					else {
						// replace the stored row with the new one
						totialViewDateDao.delete(dt);
						totialViewDateDao.create(en);
					}
				}
				else {
					totialViewDateDao.create(en);
				}
			}

		} catch ( SQLException e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a parsed TotialEntity as a whole row, or merges check-content data into the first
	 * stored TotialEntity row. Parsed objects of any other type reach neither branch and are not
	 * written.
	 */
	private void saveData( Object t ) {
		if ( dbHelper == null ) {
			dbHelper = DBFactory.getDBHelper(app);
		}
		Dao<TotialEntity, ?> totialDateDao;
		try {
			totialDateDao = dbHelper.getDao(TotialEntity.class);
			TotialEntity dt = null;
			// The first stored row, if any, is the row that check-content data is merged into.
			List<TotialEntity> dtList = totialDateDao.queryForAll();
			if ( dtList != null && dtList.size() > 0 ) {
				dt = dtList.get(0);
			}
			if ( t != null && t instanceof TotialEntity ) {
				TotialEntity en = (TotialEntity)t;
				// The lookup uses the parsed entity's ID. A matching row is deleted and the entity
				// is created again rather than updated in place.
				TotialEntity dt2 = totialDateDao.queryForSameId(en);

				if ( dt2 == null ) {
					totialDateDao.create(en);
				}
				else {
					// replace the stored row with the new one
					totialDateDao.delete(dt2);
					totialDateDao.create(en);
				}
			}
			else if ( t instanceof OfflineCheckContentData ) {
				// Check-content data is not stored as its own rows. It is serialised back to JSON
				// and kept as text in one column of TotialEntity.
				OfflineCheckContentData offlineCheckContentData = (OfflineCheckContentData)t;
				String jsonString = jsonParser.toJSON(offlineCheckContentData);
				if ( dt != null ) {
					dt.setCheckContentData(ChangeJsonArrayToObject.delete(jsonString));
				}
				else {
					// With no stored row, a new entity is created whose only filled column is
					// checkContentData.
					dt = new TotialEntity();
					dt.setCheckContentData(ChangeJsonArrayToObject.delete(jsonString));
				}
				// An existing row has a non-zero generated ID and is updated, while the new entity
				// with ID 0 is inserted.
				totialDateDao.createOrUpdate(dt);
			}
		} catch ( SQLException e ) {

			// A database failure is only printed. onHandleIntent continues and reports 100.
			e.printStackTrace();
		}

	}
}
