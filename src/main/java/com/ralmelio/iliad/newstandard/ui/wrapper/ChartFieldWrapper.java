/*
 * Shows one chart image for a form field: a String value is taken as the chart URL and loaded into
 * this ImageView through an ImageChartFetcher with a memory-only cache. The fetcher is built on
 * the first setValue, sized from the width and height set before it, and torn down on detach, so
 * the next setValue builds a fresh one. Save and restore carry the field definition, size and URL
 * through a Bundle, and restore ends by loading the URL again. Visibility follows other wrappers
 * through valueChanged.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageChartFetcher;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart Field
 */
public class ChartFieldWrapper extends ImageView implements ViewWrapper {

    /**
     * Null until the first String setValue, and null again after a detach; setValue rebuilds it
     * and onDetachedFromWindow checks it before use.
     */
    private ImageChartFetcher mImageFetcher;

    /**
     * Owner activity taken from the constructor's context; its application goes to the fetcher and
     * its support fragment manager holds the image cache.
     */
    private FragmentActivity mAct;

    private FieldDefine mFieldDefine;

    /**
     * Wrappers registered as depending on this field; this class only collects them.
     */
    private List<ViewWrapper> mBeEffectedList;

    /**
     * Width and height passed to the fetcher when it is built; call setWidth and setHeight before
     * the first setValue, because a change made later only counts once a detach has dropped the
     * fetcher.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Last URL passed to setValue; saved so that restore can load it again.
     */
    private String mChartUrl;

    private BaseApplication mApp;

    public ChartFieldWrapper(Context context) {
        super(context);
        // This constructor centres the image unscaled, while the two attribute constructors use
        // FIT_CENTER.
        setScaleType(ImageView.ScaleType.CENTER);

        // Creating this view from a context that is not a FragmentActivity throws
        // ClassCastException here.
        mAct = (FragmentActivity)context;
        mApp = (BaseApplication)mAct.getApplication();
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    public ChartFieldWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);

        mAct = (FragmentActivity)context;
        mApp = (BaseApplication)mAct.getApplication();
        mBeEffectedList = new ArrayList<ViewWrapper>();
        Utils.setKeyName(this, attrs);
    }

    public ChartFieldWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);

        mAct = (FragmentActivity)context;
        mApp = (BaseApplication)mAct.getApplication();
        mBeEffectedList = new ArrayList<ViewWrapper>();
        Utils.setKeyName(this, attrs);
    }

    private void initImageFetcher() {
        mImageFetcher = new ImageChartFetcher(getContext(), mApp, mWidth, mHeight);
        mImageFetcher.setLoadingImage(R.drawable.img_empty);

        // Cache named chartField with disk caching off, so bitmaps live only in memory, with a
        // memory-cache share of 0.25.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getContext(), "chartField");
        cacheParams.setMemCacheSizePercent(0.25f);
        cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
        cacheParams.compressQuality = 100;
        cacheParams.diskCacheEnabled = false;
        mImageFetcher.addImageCache(mAct.getSupportFragmentManager(), cacheParams);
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
        // Only String values load; null or any other type is ignored and leaves the current image
        // and URL unchanged.
        if(value instanceof String) {
            mChartUrl = String.valueOf(value);
            if(mImageFetcher == null) {
                initImageFetcher();
            }
            // A later call with a new URL reuses the same fetcher and loads into this view again.
            mImageFetcher.loadImage(mChartUrl, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // the fetcher is only created once a value has been set
        if(mImageFetcher == null) {
            return;
        }
        // Stops pending loads before the cache is flushed, cleared and closed; the fetcher is
        // dropped, so a later setValue builds a new one.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
        mImageFetcher.clearCache();
        mImageFetcher.closeCache();
        mImageFetcher = null;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Keys come from Utils built on fixed base names; restoreInstanceState asks for the same
        // four base names, so renaming one must change both methods.
        String fieldDefineKey = Utils.getKeyForSaveState(outState, "chart_field_wrapper_fielddefine");
        outState.putParcelable(fieldDefineKey, mFieldDefine);

        String widthKey = Utils.getKeyForSaveState(outState,"chart_field_wrapper_width");
        outState.putInt(widthKey, mWidth);

        String heightKey = Utils.getKeyForSaveState(outState,"chart_field_wrapper_height");
        outState.putInt(heightKey, mHeight);

        String urlKey = Utils.getKeyForSaveState(outState,"chart_field_wrapper_url");
        outState.putString(urlKey, mChartUrl);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String fieldDefineKey = Utils.getKeyForRestoreState(inState, "chart_field_wrapper_fielddefine");
        mFieldDefine = inState.getParcelable(fieldDefineKey);
        inState.remove(fieldDefineKey);

        String widthKey = Utils.getKeyForRestoreState(inState, "chart_field_wrapper_width");
        // Width and height are restored before the setValue below, because a fetcher built there
        // is sized from them.
        mWidth = inState.getInt(widthKey);
        inState.remove(widthKey);

        String heightKey = Utils.getKeyForRestoreState(inState, "chart_field_wrapper_height");
        mHeight = inState.getInt(heightKey);
        inState.remove(heightKey);

        String urlKey = Utils.getKeyForRestoreState(inState, "chart_field_wrapper_url");
        String chartUrl = inState.getString(urlKey);
        inState.remove(urlKey);
        // A missing URL gives null, which setValue ignores, so nothing loads.
        setValue(chartUrl);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        mBeEffectedList.addAll(beEffectors);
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
        // Utils decides visibility from mFieldDefine, as set by setFieldDefine or restore, and the
        // effector's new value.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
