/*
 * Opens the SQLite database through ORMLite and keeps its schema in step with the entity classes.
 * On first creation onCreate builds one table per entity class; on a version rise onUpgrade drops
 * most of them and calls onCreate again, so their rows are lost. CleanTable and ClearTable act on
 * a single table at run time through the inherited connectionSource: the first rebuilds the table
 * empty, the second only deletes its rows. Every SQLException is caught and logged inside these
 * methods, so none reaches the caller.
 */
package com.ralmelio.iliad.newstandard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralmelio.iliad.newstandard.entity.RecordingUser;
import com.ralmelio.iliad.newstandard.entity.User;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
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
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesProblemData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineshdLevel;
import com.ralmelio.iliad.newstandard.offline.entity.OfflinesubSystem;

import java.sql.SQLException;

/**
 * 数据库操作帮忙类，用于处理SQLite数据库的创建和更新。
 *
 */

public class DBHelper extends OrmLiteSqliteOpenHelper{

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "global.db";
    /**
     * 数据库的版本号
     */
    public static final int VERSION = 23;



    /**
     * Lets the caller choose file name, cursor factory and schema version; a version above the one
     * stored on the device leads to onUpgrade.
     */
    public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Same as the four-argument form with a null cursor factory, so the platform's default cursors
     * are used.
     */
    public DBHelper(Context context, String DBName, int version) {
        super(context, DBName, null, version);
    }

    /**
     * Runs when the database file is first created; the whole body shares one try, so the first
     * failing createTableIfNotExists stops every table after it from being made.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
      /*
       * 方法里主要是对数据库表的创建，通过TableUtils来实现进行，
       * 其中第二个参数是类的class应该是Table的创建类，
       * 表已存在时不会重复创建。
       */
            TableUtils.createTableIfNotExists(connectionSource,User.class);
            TableUtils.createTableIfNotExists(connectionSource,RecordingUser.class);
            TableUtils.createTableIfNotExists(connectionSource,LocalDataEntity.class);
            // LocalOfflineForm and LocalSupportData are created here but are not dropped in
            // onUpgrade, so their rows and columns survive a version change.
            TableUtils.createTableIfNotExists(connectionSource,LocalOfflineForm.class);
            TableUtils.createTableIfNotExists(connectionSource,LocalSupportData.class);

            TableUtils.createTableIfNotExists(connectionSource,OfflineTotitalViewDataEntity.class);

            TableUtils.createTableIfNotExists(connectionSource,OfflinePerson.PersonBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineUser.UserBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineOrgEntity.OrgBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineShiddengerData.ShiddengerBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflinesubSystem.subSystemBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineshdLevel.shdLevelBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflinesProblemData.sProblemDataBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineSdangerPlace.SdangerPlaceBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineSDangerType.SDangerTypeBean.class);

            TableUtils.createTableIfNotExists(connectionSource,OfflineCheckItemData.CheckItemBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineCheckPlan.CheckPlanBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineCheckContentData.CheckContentBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineCheckTableData.CheckTableBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineCheckInfoData.CheckInfoDataBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineEnumSettings.EnumSettingsBean.ItemsBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineURLEntity.UrlBean.class);
            TableUtils.createTableIfNotExists(connectionSource,OfflineManagementData.ManagementBean.class);



        }
        catch (SQLException e) {
            // Logged and swallowed, so the helper still opens, but tables after the failing one
            // stay missing.
            Log.e(DBHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
        }
    }

    /**
     * 删除并重新创建指定的表。
     */
    public void CleanTable(Class<?> mClazz) {

        // Kept apart from the create step below, so a failed drop still lets the create step run.
        try {
            // Any SQLException from getDao or the existence check lands in the catch below; when
            // the table is not there yet, nothing is dropped.
            if (getDao(mClazz) != null && getDao(mClazz).isTableExists()) {
                // Removes the schema as well as the rows, so the table below is rebuilt from the
                // class's current field definitions.
                TableUtils.dropTable(connectionSource, mClazz, true);
            }
        } catch (SQLException e1) {
            // The exception is not passed to the log, so only this message records the failure.
            Log.e(DBHelper.class.getName(), "Unable to DropTable database ");
        }

        try {
            // Runs whether or not the drop happened; after a drop, or for a table that never
            // existed, this gives an empty table, while a table that survived a failed drop is
            // left as it was.
            TableUtils.createTableIfNotExists(connectionSource, mClazz);
        } catch (SQLException e) {
            Log.e(DBHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
        }
    }

    /**
     * 清空指定表中的数据。
     */
    public void ClearTable(Class<?> mClazz) {

        try {
            if (getDao(mClazz) != null && getDao(mClazz).isTableExists()) {
                // Deletes every row but keeps the table and its columns, unlike CleanTable; an
                // absent table is left absent.
                TableUtils.clearTable(connectionSource, mClazz);
            }
        } catch (SQLException e1) {
            // As in CleanTable, the failure is only logged.
            Log.e(DBHelper.class.getName(), "Unable to ClearTable");
        }

    }

    /**
     * Opens global.db at schema version 23; raising VERSION is what triggers onUpgrade on devices
     * holding an older file.
     */
    public DBHelper(Context context) {
        super(context,DB_NAME,null,VERSION);
    }

    /**
     * Called when the stored version is below the requested one, for example 22 on the device and
     * 23 here; the listed tables are dropped whatever oldVersion was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {

         /*
          * 删除旧表后重新创建，第一个参数是数据库的连接
          * connectionSource,第二个参数是类的class，
          * true则表示忽略删除时的错误。
          */
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, RecordingUser.class, true);
            TableUtils.dropTable(connectionSource, LocalDataEntity.class, true);
            TableUtils.dropTable(connectionSource, OfflineTotitalViewDataEntity.class, true);

            TableUtils.dropTable(connectionSource,OfflinePerson.PersonBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineUser.UserBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineOrgEntity.OrgBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineShiddengerData.ShiddengerBean.class, true);
            TableUtils.dropTable(connectionSource,OfflinesubSystem.subSystemBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineshdLevel.shdLevelBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineSdangerPlace.SdangerPlaceBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineSDangerType.SDangerTypeBean.class, true);
            TableUtils.dropTable(connectionSource,OfflinesProblemData.sProblemDataBean.class, true);

            TableUtils.dropTable(connectionSource,OfflineCheckItemData.CheckItemBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineCheckPlan.CheckPlanBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineCheckContentData.CheckContentBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineCheckTableData.CheckTableBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineCheckInfoData.CheckInfoDataBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineEnumSettings.EnumSettingsBean.ItemsBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineURLEntity.UrlBean.class, true);
            TableUtils.dropTable(connectionSource,OfflineManagementData.ManagementBean.class, true);

            // Rebuilds every table in onCreate's list; the two never dropped above already exist,
            // so createTableIfNotExists leaves them untouched.
            onCreate(db, connectionSource);
        }
        catch (SQLException e) {
            // With oldVersion 22 and newVersion 23 this logs "from version 22 to new 23"; a
            // failure before onCreate leaves the dropped tables missing.
            Log.e(DBHelper.class.getName(), "Unable to upgrade database from version " + oldVersion +
                    " to new " + newVersion, e);
        }

    }



}
