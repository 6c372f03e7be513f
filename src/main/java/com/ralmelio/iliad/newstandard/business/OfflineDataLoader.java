package com.ralmelio.iliad.newstandard.business;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ralmelio.iliad.newstandard.entity.OfflineDataEntity;
import com.ralmelio.iliad.newstandard.util.FileUtil;

import java.io.File;

/**
 * Reads the OfflineDataEntity stored in the app file named by OfflineDataEntity.KEY, on a
 * background thread. The optional Handler can transform the result.
 */
public class OfflineDataLoader extends AsyncTaskLoader<Object> {
    /**
     * May be null. The raw entity is delivered in that case.
     */
    private Handler mHandler;

    /**
     * Handler to parse data.
     */
    public static interface Handler {
        Object parse(OfflineDataEntity entity);
    }

    /**
     * Builder to create OfflineDataLoader.  
     */
    public static class Builder {
        
        private Context mContext;
        private Handler mHandler;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public OfflineDataLoader build() {
            OfflineDataLoader loader = new OfflineDataLoader(mContext);
            loader.setHandler(mHandler);
            return loader;
        }

    }

    private OfflineDataLoader(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;

    }

    /** Handles a request to reset the Loader. */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }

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
        // Results that arrive after the loader has stopped are dropped.
        if (isStarted()) {
            // If the Loader has been started and has not been stopped, deliver
            // the results to the client.
            super.deliverResult(list);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // There is no cached result, so every start re-reads the file.
        forceLoad();
    }

    private boolean isContinuing() {
        return isStarted();
    }

    @Override
    public Object loadInBackground() {
        Object data = null;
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
        File file = getContext().getFileStreamPath(OfflineDataEntity.KEY);
        OfflineDataEntity entity = FileUtil.readParcelableFromFile(file,
                OfflineDataEntity.CREATOR);
        // The handler gets the entity exactly as read. It runs on the loader's background thread.
        return mHandler == null ? entity : mHandler.parse(entity);
    }

}
