/*
 * Loads LocalOfflineForm rows from the local database on a background thread through the support
 * AsyncTaskLoader lifecycle, and optionally converts them with a Handler. Builder collects the
 * context, handler, a QueryBuilder and a Where, and build copies them onto the loader. loadData
 * prefers the QueryBuilder, then the Where, then a full-table query. Every start forces a fresh
 * load, and results are delivered only while the loader is started.
 */
package com.ralmelio.iliad.newstandard.business;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;

import java.sql.SQLException;
import java.util.List;

public class OfflineFormLoader extends AsyncTaskLoader<Object> {
    private Handler mHandler;
    /**
     * When both qb and where are set, only qb is used.
     */
    private QueryBuilder<LocalOfflineForm, Long> qb;
    private Where<LocalOfflineForm, Long> where;

    public static interface Handler {
        Object parse(List<LocalOfflineForm> localOfflineForm);
    }

    public static class Builder {

        private Context mContext;
        private Handler mHandler;
        private QueryBuilder<LocalOfflineForm, Long> qb;
        private Where<LocalOfflineForm, Long> where;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setQueryBuilder(QueryBuilder<LocalOfflineForm, Long> qb) {
            this.qb = qb;
            return this;
        }

        public Builder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public Builder setWhere(Where<LocalOfflineForm, Long> where) {
            this.where = where;
            return this;
        }

        public OfflineFormLoader build() {
            OfflineFormLoader loader = new OfflineFormLoader(mContext);
            loader.setHandler(mHandler);
            loader.SetQueryBuilder(qb);
            loader.setWhere(where);
            return loader;
        }

    }

    private OfflineFormLoader(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setWhere(Where<LocalOfflineForm, Long> where) {
        this.where = where;
    }
    
    /**
     * Called by Builder.build; the setter name is kept as written.
     */
    public void SetQueryBuilder(QueryBuilder<LocalOfflineForm, Long> qb) {
        this.qb = qb;
    }

    /** Handles a request to reset the Loader. */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }

    /**
     * Cancels any running load; a canceled task's result goes to onCanceled rather than
     * deliverResult.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Object list) {
        super.onCanceled(list);
    }

    @Override
    public void deliverResult(Object list) {
        // Results that arrive after the loader was stopped are dropped.
        if (isStarted()) {
            // If the Loader has been started and has not been stopped, deliver
            // the results to the client.
            super.deliverResult(list);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // No result is cached, so each start re-runs the query.
        forceLoad();
    }

    private boolean isContinuing() {
        return isStarted();
    }

    @Override
    public Object loadInBackground() {
        Object data = null;
        // Re-checks the started state on the background thread, so a loader stopped before the
        // task ran returns null.
        if (isStarted()) {
            // if it is started(not started after stopped), then load
            data = loadData();
        }
        return data;
    }

    private Object loadData() {
        if (!isContinuing()) {
            return null;
        }
        Object obj = null;
        List<LocalOfflineForm> forms = null;
        DBHelper dbHelper = DBFactory.getDBHelper(getContext());
        try {
            Dao<LocalOfflineForm, String> dao = dbHelper.getDao(LocalOfflineForm.class);
            // If the DAO is null or the table is missing, forms stays null and that null is what
            // the handler or the caller receives.
            if (dao != null && dao.isTableExists()) {
                if (qb != null) {
                    forms = qb.query();
                } else if (where != null) {
                    forms = where.query();
                } else {
                    forms = dao.queryForAll();
                }
            }
            obj = mHandler == null ? forms : mHandler.parse(forms);
        } catch (SQLException e) {
            // A SQLException from the DAO or a query yields a null result instead of propagating.
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

}
