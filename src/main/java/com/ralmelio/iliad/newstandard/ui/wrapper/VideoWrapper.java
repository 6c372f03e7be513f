/*
 * Wraps an inflated video-attachment layout as a form field whose value is the path of a local
 * video file. setValue takes a File or a path string, strips the "localfile--" marker, and keeps
 * the absolute path only when that file exists. getValue checks the file again and returns the
 * marked path or null. Every addView overload hands this wrapper's listener list to ViewWrapper
 * children, so parent and children notify one shared list. State saving, activity start and
 * result, listener registration, value changes and filters are forwarded to the child views.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * VideoWrapper类，用于用户界面截取视频 视频处理界面的wrapper
 */
public class VideoWrapper extends LinearLayoutWrapper {

    /**
     * Read by valueChanged to decide this view's visibility; it stays null until setFieldDefine is
     * called.
     */
    private FieldDefine mFieldDefine;
    private File mVideoFile;
    /**
     * Listeners told of value changes. The same list object is handed to each ViewWrapper child on
     * addView, and synchronizeBeEffectorList can swap in a list owned elsewhere.
     */
    private List<ViewWrapper> mBeEffectedList = new ArrayList<>();
    /**
     * Absolute path of the last value that pointed at an existing file; an input whose file is
     * missing leaves it unchanged.
     */
    protected String mSavedPath;
    public final static String SAVED_PATH = "saved_path";

    public VideoWrapper(Context context) {
        super(context);
        init(context);
    }

    public VideoWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        //将Tag属性设置为key属性
        Utils.setKeyName(this, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a root and then added through the overridden addView, so the inflated
        // root, if it is a ViewWrapper, receives the shared listener list.
        View view = inflate(context, R.layout.video_attachment_meage, null);
        addView(view);
    }

    @Override
    public FieldDefine getmFieldDefine() {
        return mFieldDefine;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        // Null when no path was saved or the file no longer exists; e.g. an existing /sdcard/v.mp4
        // yields "localfile--/sdcard/v.mp4".
        String result = null;
        if (mSavedPath != null) {
            mVideoFile = new File(mSavedPath);
            // 给value加上特定前缀
            if (mVideoFile.exists()) {
                result = "localfile--" + mVideoFile.getAbsolutePath();
            }
        }
        return result;
    }

    @Override
    public void setValue(Object value) {
        // A value that is neither File nor String, including null, leaves mVideoFile as it was.
        if (value instanceof File) {
            mVideoFile = (File) ObjectUtil.convertTo(value);
        } else if (value instanceof String) {
            String s_file = String.valueOf(value);
            // Every occurrence of the marker is removed, so "localfile--/sdcard/v.mp4" becomes
            // "/sdcard/v.mp4"; a string without the marker is used as a path directly.
            if (!TextUtils.isEmpty(s_file) && s_file.contains("localfile--")) {
                s_file = s_file.replace("localfile--", "");
                mVideoFile = new File(s_file);
            } else {
                mVideoFile = new File(String.valueOf(value));
            }
        }
        // A missing file does not clear mSavedPath, so getValue may still report the earlier file.
        if (mVideoFile != null&&mVideoFile.exists()) {
            mSavedPath = mVideoFile.getAbsolutePath();
        }
        // Listeners are notified on every call, even when the value did not change or is null.
        String val = getValue();
        // 通知变化
        for (ViewWrapper beEffected : mBeEffectedList) {
            beEffected.valueChanged(this, val);
        }
    }

    /**
     * Only ViewWrapper children write into the bundle; mSavedPath itself is not stored.
     */
    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewWrapper) {
                ViewWrapper wrapper = (ViewWrapper) v;
                wrapper.saveInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewWrapper) {
                ViewWrapper wrapper = (ViewWrapper) v;
                wrapper.restoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * Each child implementing OnGeneratorActivityResult gets the same args; other children are
     * skipped.
     */
    @Override
    public void startActivityForResult(Bundle args) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            // try 2 generate mValue
            if (v instanceof OnGeneratorActivityResult) {
                OnGeneratorActivityResult generatorActivityResult = (OnGeneratorActivityResult) v;
                generatorActivityResult.startActivityForResult(args);
            }
        }
    }

    /**
     * Every matching child receives the result and must check requestCode itself, because no
     * filtering happens here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            // try 2 generate mValue
            if (v instanceof OnGeneratorActivityResult) {
                OnGeneratorActivityResult generatorActivityResult = (OnGeneratorActivityResult) v;
                generatorActivityResult.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Makes a ViewWrapper child use this wrapper's current list object, so a listener added to
     * either list is seen by both.
     */
    private void synchronizeBeEffectorList(View v) {
        if (v instanceof ViewWrapper) {
            ((ViewWrapper) v).synchronizeBeEffectorList(mBeEffectedList);
        }
    }

    /**
     * Each addView overload calls the superclass first and then shares the listener list, so a
     * child gets the same wiring whichever overload adds it.
     */
    @Override
    public void addView(View v) {
        super.addView(v);
        synchronizeBeEffectorList(v);
    }

    @Override
    public void addView(View v, int position) {
        super.addView(v, position);
        synchronizeBeEffectorList(v);
    }

    @Override
    public void addView(View v, int width, int height) {
        super.addView(v, width, height);
        synchronizeBeEffectorList(v);
    }

    @Override
    public void addView(View v, LinearLayout.LayoutParams params) {
        super.addView(v, params);
        synchronizeBeEffectorList(v);
    }

    @Override
    public void addView(View v, int position, LinearLayout.LayoutParams params) {
        super.addView(v, position, params);
        synchronizeBeEffectorList(v);
    }

    /**
     * Replaces only this wrapper's reference; children added earlier keep the list they were given
     * then.
     */
    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectedList) {
        mBeEffectedList = beEffectedList;
    }

    /**
     * The listener goes into this wrapper's list and is then registered again with each
     * ViewWrapper child.
     */
    @Override
    public void addValueChangedListener(ViewWrapper viewWrapper) {
        mBeEffectedList.add(viewWrapper);
        Log.i("xxxxxxxxxxxxxxx", "------LinearLayout-----------addValueChangedListener-----------");
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewWrapper) {
                ((ViewWrapper) v).addValueChangedListener(viewWrapper);
            }
        }
    }

    @Override
    public void valueChanged(ViewWrapper notifyWrapper, String value) {
        // This wrapper's visibility follows its own FieldDefine before the change is passed down
        // to the children.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, notifyWrapper, value);
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewWrapper) {
                ((ViewWrapper) v).valueChanged(notifyWrapper, value);
            }
        }
    }

    @Override
    public void setFieldDefine(FieldDefine fieldDefine) {
        mFieldDefine = fieldDefine;
    }

    /**
     * Filters are not kept here; they are only passed on to ViewWrapper children.
     */
    @Override
    public void addFilterWrapper(String fieldName, ViewWrapper filter) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewWrapper) {
                ((ViewWrapper) v).addFilterWrapper(fieldName, filter);
            }
        }
    }

}
