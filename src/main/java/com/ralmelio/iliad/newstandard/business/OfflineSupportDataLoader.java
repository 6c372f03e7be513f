/*
 * Reads LocalSupportData rows from the local database on a loader worker thread and hands them,
 * optionally post-processed, to the loader's client. Instances come only from Builder, because the
 * constructor is private; build passes the optional query builder, where clause and Handler into
 * the loader's setters. Each start forces a fresh query, a stop cancels any query in flight, and
 * results reach the client only while the loader is started. The query and Handler are read inside
 * loadInBackground, so they must be set before the loader starts.
 */
package com.ralmelio.iliad.newstandard.business;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;

import java.sql.SQLException;
import java.util.List;

public class OfflineSupportDataLoader extends AsyncTaskLoader<Object> {

    /**
     * Optional post-processor; when set, its return value replaces the raw row list as the load
     * result, and it runs on the worker thread.
     */
    private Handler mHandler;
    /**
     * Takes precedence over where when both are set, as loadData checks it first.
     */
    private QueryBuilder<LocalSupportData, Long> qb;
    private Where<LocalSupportData, Long> where;

    private OfflineSupportDataLoader(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setWhere(Where<LocalSupportData, Long> where) {
        this.where = where;
    }

    public void SetQueryBuilder(QueryBuilder<LocalSupportData, Long> logQueryBuilder) {
        this.qb = logQueryBuilder;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels a query still running when the loader is reset, so a reset loader gets no stale
        // rows.
        onStopLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
    }

    @Override
    public void deliverResult(Object data) {
        // Results that finish after the loader was stopped are dropped here rather than delivered.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Nothing is cached between loads, so every start queries the database again.
        forceLoad();
    }

    private boolean isContinuing() {
        return isStarted();
    }

    @Override
    public Object loadInBackground() {
        // A loader stopped before the worker ran returns null without opening the database.
        return isStarted() ? loadData() : null;
    }

    private Object loadData() {
        if (!isContinuing()) {
            return null;
        }

        Object result = null;

        DBHelper db = DBFactory.getDBHelper(getContext());
        List<LocalSupportData> localSupportDataList = null;

        try {
            Dao<LocalSupportData, String> dao = db.getDao(LocalSupportData.class);

            // With no DAO or no table, the list stays null and so does the result, unless a
            // Handler maps that null to something else.
            if (dao != null && dao.isTableExists()) {
                // Choice order: query builder first, then where clause, and only with neither set
                // every row in the table.
                if (qb != null) {
                    localSupportDataList = qb.query();
                    result = localSupportDataList;
                } else if (where != null) {
                    localSupportDataList = where.query();
                    result = localSupportDataList;
                } else {
                    localSupportDataList = dao.queryForAll();
                    result = localSupportDataList;
                }
            }

            // The Handler runs even when no query ran, so its parse must accept a null list.
            if (mHandler != null) {
                result = mHandler.parse(localSupportDataList);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query yields a null result instead of an exception reaching the loader
            // framework.
            result = null;
        }

        return result;
    }

    public interface Handler {

        /**
         * Receives the queried rows, or null if no query ran, on the worker thread; whatever it
         * returns becomes the loader's result.
         */
        public Object parse(List<LocalSupportData> localSupportDataList);
    }

    public static class Builder {
        private Context mContext;
        private Handler mHandler;
        private QueryBuilder<LocalSupportData, Long> qb;
        private Where<LocalSupportData, Long> where;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setQueryBuilder(QueryBuilder<LocalSupportData, Long> queryBuilder) {
            qb = queryBuilder;
            return this;
        }

        public Builder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public Builder setWhere(Where<LocalSupportData, Long> where) {
            this.where = where;
            return this;
        }

        /**
         * Any field never set stays null, which makes the loader query all rows and deliver them
         * unprocessed.
         */
        public OfflineSupportDataLoader build() {
            OfflineSupportDataLoader loader = new OfflineSupportDataLoader(mContext);
            loader.setHandler(mHandler);
            loader.SetQueryBuilder(qb);
            loader.setWhere(where);
            return loader;
        }
    }
}
