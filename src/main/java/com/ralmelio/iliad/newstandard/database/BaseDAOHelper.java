package com.ralmelio.iliad.newstandard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 功能：单表数据库帮助类，一个数据库文件保存一种 ORMLite 实体<br>
 * Database errors are rethrown as RuntimeException.
 *
 * @param <T> 表对应的实体类型
 */
public class BaseDAOHelper<T> extends OrmLiteSqliteOpenHelper implements IDAO<T> {

    private final Class<T> mClazz;

    private Dao<T, Object> mDao;

    protected BaseDAOHelper(Context context, String dbName, int version, Class<T> clazz) {
        // No cursor factory. A changed version number leads to onUpgrade.
        super(context, dbName, null, version);
        mClazz = clazz;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTable();
    }

    /**
     * A new version drops the table with its rows and creates it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // dropTable ignores errors here, so a missing table doesn't stop the rebuild.
        dropAllTables();
        createTable();
    }

    /**
     * Created on first use and reused afterwards. It is synchronized so concurrent callers share
     * one Dao.
     */
    private synchronized Dao<T, Object> dao() throws SQLException {
        if (mDao == null) {
            mDao = getDao(mClazz);
        }
        return mDao;
    }

    /**
     * Values are bound as parameters of the where statement, never written into it.
     */
    private static ArgumentHolder[] toArgs(String[] args) {
        // Null args gives no parameters. Each value is bound as a string, in the order of the ?
        // marks in where.
        ArgumentHolder[] holders = new ArgumentHolder[args == null ? 0 : args.length];
        for (int i = 0; i < holders.length; i++) {
            holders[i] = new SelectArg(SqlType.STRING, args[i]);
        }
        return holders;
    }

    @Override
    public boolean checkTableAvailable() {
        try {
            return dao().isTableExists();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void createTable() {
        try {
            // Does nothing when the table already exists.
            TableUtils.createTableIfNotExists(getConnectionSource(), mClazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void dropAllTables() {
        try {
            TableUtils.dropTable(getConnectionSource(), mClazz, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getRecordCount() {
        try {
            return (int) dao().countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void insert(T entity) {
        try {
            dao().create(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addOrUpdateData(String where, String[] args, T entity) {
        // A null where matches every row, so any existing row causes all rows to be overwritten.
        if (queryForAll(where, args, null).isEmpty()) {
            insert(entity);
        } else {
            update(where, args, entity);
        }
    }

    @Override
    public void update(String where, String[] args, T entity) {
        try {
            Dao<T, Object> dao = dao();
            // The entity takes each matching row's id in turn before it is written. So all matches
            // get the same values, and the entity ends with the last row's id. The cast assumes
            // getDao returned a BaseDaoImpl.
            for (T row : queryForAll(where, args, null)) {
                ((BaseDaoImpl<T, Object>) dao).getTableInfo().getIdField()
                        .assignField(entity, dao.extractId(row), false, null);
                dao.update(entity);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void delete(String where, String[] args) {
        try {
            DeleteBuilder<T, Object> builder = dao().deleteBuilder();
            // A null where deletes every row.
            if (where != null) {
                builder.where().raw(where, toArgs(args));
            }
            builder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<T> queryForAll() {
        return queryForAll(null, null, null, null);
    }

    @Override
    public List<T> queryForAll(String where, String[] args, String orderBy) {
        return queryForAll(where, args, orderBy, null);
    }

    @Override
    public List<T> queryForAll(String where, String[] args, String orderBy, String limit) {
        try {
            QueryBuilder<T, Object> builder = dao().queryBuilder();
            if (where != null) {
                builder.where().raw(where, toArgs(args));
            }
            if (orderBy != null) {
                // orderBy goes into the statement as raw SQL, unlike the bound args.
                builder.orderByRaw(orderBy);
            }
            if (limit != null) {
                // limit must be a decimal number. Otherwise NumberFormatException escapes without
                // being wrapped.
                builder.limit(Long.valueOf(limit));
            }
            return builder.query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
