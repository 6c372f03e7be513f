/*
 * Shows one chart in a zoomable PhotoView stretched to fill its bounds: a String value is taken as
 * a URL and loaded through an ImageChartFetcher built once in the constructor. The fetcher is
 * sized to the screen width and to the screen height less 100dp, and uses a memory-only cache. A
 * detach closes that cache and sets a flag, and the next attach reopens it with the saved
 * parameters, so one fetcher serves the view across detach and attach.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageChartFetcher;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ChartSingleWrapper extends PhotoView implements ViewWrapper {

    private ImageChartFetcher mImageFetcher;
    private FieldDefine mFieldDefine;
    private List<ViewWrapper> mBeEffectedList;
    /**
     * Kept so that onAttachedToWindow can reopen the cache with the same settings.
     */
    private ImageCache.ImageCacheParams mCacheParams;
    /**
     * True between a detach and the next attach; tells onAttachedToWindow that the cache must be
     * reopened.
     */
    private boolean mCacheClosed;

    public ChartSingleWrapper(FragmentActivity act) {
        super(act);
        setScaleType(ImageView.ScaleType.FIT_XY);

        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels - ScreenUtil.convertDP2PX(100, getResources());// set image height smaller than screen height
        BaseApplication app = (BaseApplication)act.getApplication();
        mImageFetcher = new ImageChartFetcher(act, app, width, height);
        mImageFetcher.setLoadingImage(R.drawable.transparent);

        // Same cache name and settings as ChartFragment in ChartMultipleWrapper.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(act, "chart");
        cacheParams.setMemCacheSizePercent(0.25f);
        cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
        cacheParams.compressQuality = 100;
        cacheParams.diskCacheEnabled = false;
        mImageFetcher.addImageCache(act.getSupportFragmentManager(), cacheParams);
        mCacheParams = cacheParams;

        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            // The URL is not kept; each call starts a load straight away.
            String chartUrl = String.valueOf(value);
            mImageFetcher.loadImage(chartUrl, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCacheClosed) {
            mCacheClosed = false;
            // Turns loading back on after the detach switched it off; the cast expects the view's
            // context to be the FragmentActivity passed to the constructor.
            mImageFetcher.setExitTasksEarly(false);
            mImageFetcher.addImageCache(((FragmentActivity) getContext()).getSupportFragmentManager(), mCacheParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The fetcher is not rebuilt; its cache is reopened when this view is attached again.
        mCacheClosed = true;
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        mImageFetcher.clearCache();
        mImageFetcher.closeCache();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void addFilterWrapper(String keyName, ViewWrapper wrapper) {
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }
}
