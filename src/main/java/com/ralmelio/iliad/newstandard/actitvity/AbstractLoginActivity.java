/*
 * Drives the login screen as a chain of server requests. Each request is a BusinessAsyncLoader
 * built in onCreateLoader, and each result is handled in onLoadFinished. The update check leads to
 * an optional update dialog and then to the registration settings. Those end in either autoLogin
 * or onRegistrationLoadFinished, both supplied by the subclass. A successful login stores the user
 * in the application and the preferences, then loads the score and then the map index, in that
 * order, before gotoMain. A repeating-alarm helper lets subclasses schedule a keep-alive service
 * that carries the current session id.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.business.PlainRegistrationListHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.MapEntity;
import com.ralmelio.iliad.newstandard.entity.RegistrationEntity;
import com.ralmelio.iliad.newstandard.entity.ScoreEntity;
import com.ralmelio.iliad.newstandard.entity.UpdateDataEntity;
import com.ralmelio.iliad.newstandard.entity.User;
import com.ralmelio.iliad.newstandard.fragment.CommonDialogFragment;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.service.KeepAliveService;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.List;

/**
 * Base of the login screen. The subclass starts LOADER_UPDATE_DATA (the update check); this class
 * then loads the registration settings and either logs in by itself (autoLogin, when the last
 * login was saved with autoLogin) or hands over to onRegistrationLoadFinished. The subclass starts
 * LOADER_LOGIN with "username" and "password"; a successful login sets the user, loads the score
 * and the map index, and ends in gotoMain.
 */
public abstract class AbstractLoginActivity extends InitActivity {
    /**
     * Twenty minutes in milliseconds (20 × 60 × 1000 = 1,200,000), used both as the delay before
     * the first keep-alive and as the repeat period.
     */
    private static final int ALARM_INTERVAL = 20 * 60 * 1000;

    /**
     * Each id is fetched once per instance from BaseApplication.getLoaderId(). onCreateLoader and
     * onLoadFinished tell requests apart only by comparing against these fields, and any other id
     * goes to the superclass.
     */
    protected int LOADER_UPDATE_DATA = BaseApplication.getLoaderId();
    protected int LOADER_LOGIN = BaseApplication.getLoaderId();
    private int LOADER_REGISTRATION = BaseApplication.getLoaderId();
    private int LOADER_SCORE = BaseApplication.getLoaderId();
    private int LOADER_MAP = BaseApplication.getLoaderId();

    /**
     * Set by the subclass; autoLogin runs only when this flag and the saved preference values all
     * agree.
     */
    protected boolean mAutoLogin;
    /** Whether starting LOADER_LOGIN shows the progress dialog. */
    protected boolean showDialog;
    protected SharedPreferences pref;
    /**
     * Stays null when the score request fails, since only a ScoreEntity result is stored here.
     */
    protected ScoreEntity scoreEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(BaseApplication.SYSTEM_PREFERENCES_NAME, MODE_PRIVATE);
        setContentView(getLayoutXml());
    }

    protected abstract int getLayoutXml();

    protected abstract void login();

    protected abstract void autoLogin();

    protected abstract void onRegistrationLoadFinished();

    protected abstract void setUserToApp();

    protected abstract void saveUserToPref();

    protected abstract void gotoMain();

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
        if (id == LOADER_UPDATE_DATA) {
            // The update check sends the app code and the installed version code, which is 0 when
            // the package lookup fails.
            pb.setParam("AppCode", mApp.getAppCode(), false)
                    .setParam("AppVersion", getVersionCode(), false);
            builder.setUrl(generateUrl(UpdateDataEntity.URL)).setMethod("GET")
                    .setHandler(new PlainHandler(UpdateDataEntity.class));
        } else if (id == LOADER_REGISTRATION) {
            builder.setUrl(generateUrl(RegistrationEntity.PATH)).setMethod("GET")
                    .setHandler(new PlainRegistrationListHandler());
        } else if (id == LOADER_LOGIN) {
            if (showDialog) {
                showProgressDialog(R.string.please_wait);
            }
            // Needs a non-null bundle holding "username" and "password", while the other loaders
            // here are started with a null bundle.
            pb.setParam("username", bundle.getString("username"), false)
                    .setParam("password", bundle.getString("password"), false);
            builder.setUrl(generateUrl(mApp.getLoginPath()))
                    .setHandler(new PlainHandler(User.class));
        } else if (id == LOADER_SCORE) {
            builder.setUrl(generateUrl(ScoreEntity.URL)).setMethod("GET")
                    .setHandler(new PlainHandler(ScoreEntity.class));
        } else if (id == LOADER_MAP) {
            builder.setUrl(generateUrl(MapEntity.URL)).setMethod("GET")
                    .setHandler(new PlainHandler(MapEntity.class));
        } else {
            return super.onCreateLoader(id, bundle);
        }
        // Every branch that reaches here shares the one ParamBuilder, which stays empty for
        // registration, score and map.
        return builder.setParamBuilder(pb).build();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        int id = loader.getId();
        if (id != LOADER_UPDATE_DATA && id != LOADER_REGISTRATION && id != LOADER_LOGIN
                && id != LOADER_SCORE && id != LOADER_MAP) {
            super.onLoadFinished(loader, entity);
            return;
        }
        // Destroying the finished loader means a later request under the same id is built anew by
        // onCreateLoader rather than handing back this result.
        getSupportLoaderManager().destroyLoader(id);
        // Errors from score or map skip this branch and reach their own branches below. Errors on
        // update, registration or login show the message and end the chain, except that a failed
        // registration still goes on to afterRegistration.
        if (entity instanceof ExceptionDetail && id != LOADER_SCORE && id != LOADER_MAP) {
            // The subclass goes on to the login form itself when the update check fails.
            dismissProgressDialog();
            showToast(((ExceptionDetail) entity).message);
            if (id == LOADER_REGISTRATION) {
                afterRegistration();
            }
        } else if (id == LOADER_UPDATE_DATA) {
            final UpdateDataEntity update = (UpdateDataEntity) entity;
            mApp.setUpdateData(update);
            if (update.isNeedUpdate) {
                // A dialog cannot be committed inside onLoadFinished, so it is shown right after.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(update);
                    }
                });
            } else {
                startLoader(LOADER_REGISTRATION, null, this);
            }
        } else if (id == LOADER_REGISTRATION) {
            List<RegistrationEntity> regList = ObjectUtil.convertTo(entity);
            mApp.addRegList(regList);
            afterRegistration();
        } else if (id == LOADER_LOGIN) {
            // The user, online state and saved id are all set before setUserToApp, so the subclass
            // already sees the new user.
            mApp.setUser((User) entity);
            mApp.setMOffline(false);
            // Forms saved on the device are kept under this id, also after an offline login.
            pref.edit().putString("userId", ((User) entity).id).commit();
            setUserToApp();
            // Score, then map, then gotoMain: each later step is started only from the previous
            // step's result.
            startLoader(LOADER_SCORE, null, this);
        } else if (id == LOADER_SCORE) {
            // A score or map index that fails to load does not stop the login.
            if (entity instanceof ScoreEntity) {
                scoreEntity = (ScoreEntity) entity;
            }
            startLoader(LOADER_MAP, null, this);
        } else {
            if (entity instanceof MapEntity) {
                mApp.setMapEntity((MapEntity) entity);
            }
            // gotoMain runs first, then the dialog is dismissed and this activity finishes, so the
            // login screen does not stay behind the main screen.
            gotoMain();
            dismissProgressDialog();
            finish();
        }
    }

    private void afterRegistration() {
        // All four checks must pass. For example, with autoLogin saved as true and username "a"
        // but an empty saved password, the subclass gets onRegistrationLoadFinished instead.
        if (mAutoLogin && pref.getBoolean("autoLogin", false)
                && !TextUtils.isEmpty(pref.getString("username", null))
                && !TextUtils.isEmpty(pref.getString("password", null))) {
            autoLogin();
        } else {
            onRegistrationLoadFinished();
        }
    }

    /**
     * Offers the new version; the download opens in the browser. Without a must-update the login
     * goes on either way, with one the screen closes.
     */
    private void showUpdateDialog(final UpdateDataEntity update) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setTitle(getString(R.string.base_update_title));
        fragment.setMessage(update.releaseNotes);
        fragment.setSureMessage(getString(R.string.base_update_now));
        fragment.setOnConfirmClick(new CommonDialogFragment.OnConfirmClick() {
            @Override
            public void onClick(View view) {
                String url = update.apkDownload;
                // A relative download path has every "~/" removed and is joined to the server
                // address; an "http..." path is opened as it is, and a null path opens nothing.
                if (url != null && !url.startsWith("http")) {
                    url = generateUrl(url.replace("~/", ""));
                }
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Confirm and cancel both end in afterUpdateDialog, so whether the login goes on
                // does not depend on the download.
                afterUpdateDialog(update);
            }
        });
        fragment.setOnCancelClick(new CommonDialogFragment.onCancelClick() {
            @Override
            public void onClick(View view) {
                afterUpdateDialog(update);
            }
        });
        fragment.show(getSupportFragmentManager(), "update");
    }

    private void afterUpdateDialog(UpdateDataEntity update) {
        // With a must-update the activity finishes even after the user chose to download.
        if (update.isMustUpdate) {
            finish();
        } else {
            startLoader(LOADER_REGISTRATION, null, this);
        }
    }

    /** The keep-alive request, run by the alarm with the current session id. */
    protected PendingIntent getAlarmPendingIntent() {
        Intent itt = new Intent(this, KeepAliveService.class);
        // FLAG_UPDATE_CURRENT with the fixed request code 0 makes an existing matching
        // PendingIntent take this newest session id.
        itt.putExtra(KeepAliveService.SESSION_ID, HttpFactory.getInstance().getSessionId());
        return PendingIntent.getService(this, 0, itt,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected void setAlarm(PendingIntent pi) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. The first run is one interval from now, and it then repeats
        // every interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + ALARM_INTERVAL, ALARM_INTERVAL, pi);
    }

    /** Some paths (ScoreEntity.URL) start with '/', which would give the server a '//' URI. */
    private String generateUrl(String path) {
        // "^/+" strips every leading slash, so "/score" and "//score" both become "score".
        return ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(),
                path.replaceFirst("^/+", ""));
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
