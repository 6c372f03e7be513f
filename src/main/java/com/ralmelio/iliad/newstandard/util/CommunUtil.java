/*
 * Answers two questions from the system and three from the local database. isHome and
 * isCurrentAppRunning compare the package of the front task's top activity with the launcher
 * packages or with this app's own package. The lookups find a saved offline form or offline data
 * row by a single column. They fall back to false or null when the query throws SQLException.
 */
package com.ralmelio.iliad.newstandard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommunUtil {
    public static boolean isHome(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested, and get(0) reads its top activity.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes(context).contains(rti.get(0).topActivity.getPackageName());
    }

    private static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity answering the MAIN plus HOME intent counts as a launcher. With several
        // launchers installed, any of them in front makes isHome true.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static boolean isCurrentAppRunning(Context context) {
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = new PackageInfo();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When getPackageInfo fails, pi stays the blank PackageInfo whose packageName is null, so
        // equals yields false.
        if (rti.get(0).topActivity.getPackageName().equals(pi.packageName)) {
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * 根据url查询数据库 看看当前页面是否存在于数据库中
     **/
    public static boolean chooseContentFromLocal(Context context, String url) {
        boolean fromLocal = false;
        try {
            Dao<LocalOfflineForm, Long> localDao = DBFactory.getDBHelper(context).getDao(LocalOfflineForm.class);
            // Matches the Url column exactly and reads only the first row; true means at least one
            // row exists.
            LocalOfflineForm offlineForm = localDao.queryBuilder().where().eq("Url", url).queryForFirst();
            if (offlineForm != null) {
                fromLocal = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fromLocal;
    }

    public static LocalOfflineForm getTheOfflineForm(Context context, String url) {
        LocalOfflineForm offlineForm = null;
        try {
            Dao<LocalOfflineForm, Long> localDao = DBFactory.getDBHelper(context).getDao(LocalOfflineForm.class);
            // Same query as chooseContentFromLocal, but returns the row itself: null when none
            // matches or the query fails.
            offlineForm = localDao.queryBuilder().where().eq("Url", url).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return offlineForm;
    }

    public static LocalDataEntity getTheLocalOfflineData(Context context, String url) {
        LocalDataEntity localDataEntity = null;
        try {
            Dao<LocalDataEntity, Long> localDao = DBFactory.getDBHelper(context).getDao(LocalDataEntity.class);
            // The argument is matched against the type column, not a Url column.
            localDataEntity = localDao.queryBuilder().where().eq("type", url).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return localDataEntity;
    }
}
