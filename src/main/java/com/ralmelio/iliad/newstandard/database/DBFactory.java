package com.ralmelio.iliad.newstandard.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 数据库帮助类工厂
 */
public class DBFactory {

    /**
     * Returns the process-wide DBHelper (global.db) that BaseApplication registers with
     * OpenHelperManager; every caller gets the same instance.
     */
    public static DBHelper getDBHelper(Context context) {
        // OpenHelperManager counts each getHelper call, and each releaseHelper call undoes one.
        return OpenHelperManager.getHelper(context, DBHelper.class);
    }
}
