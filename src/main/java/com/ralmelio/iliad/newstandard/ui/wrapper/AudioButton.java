/*
 * Turns the audio capture view into a form field whose value is the recorded file at mSavedPath.
 * getValue returns that path prefixed with "localfile--" when the file exists, and null when it
 * does not. setValue accepts a File or a path string with or without the prefix, changes
 * mSavedPath only when the file exists, and then notifies dependents. mAudioFile is static, so it
 * is shared by every instance and rewritten by each one's init, getValue and setValue.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.widget.AudioCaptureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioButton extends AudioCaptureView implements ViewWrapper {
    /**
     * Static: the last instance to touch it decides its value for all instances.
     */
    public static File mAudioFile;
    private List<ViewWrapper> mBeEffectedList;
    private FieldDefine mFieldDefine;

    public AudioButton(Context context) {
        super(context);
        init();
    }

    public AudioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        Utils.setKeyName(this, attrs);
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        Utils.setKeyName(this, attrs);
    }

    private void init() {
        // In layout preview (edit mode) nothing is set up, so the dependent list is null there.
        if (!isInEditMode()) {
            mBeEffectedList = new ArrayList<>();
            mAudioFile = new File(mSavedPath);
        }
    }

    @Override
    public String getValue() {
        // The file is rebuilt from mSavedPath on every call; with an existing /x/a.amr the result
        // is "localfile--/x/a.amr".
        mAudioFile = new File(mSavedPath);
        if (mAudioFile.exists()) {
            return "localfile--" + mAudioFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof File) {
            mAudioFile = (File) ObjectUtil.convertTo(value);
        } else if (value instanceof String) {
            String _playPath = String.valueOf(value);
            // Stripping the prefix lets a getValue result round-trip: "localfile--/x/a.amr"
            // becomes /x/a.amr.
            if (!TextUtils.isEmpty(_playPath) && _playPath.contains("localfile--")) {
                mAudioFile = new File(_playPath.replace("localfile--", ""));
            } else {
                mAudioFile = new File(String.valueOf(value));
            }
        }
        // A path that does not exist leaves mSavedPath as it was; a value that is neither File nor
        // String keeps the previous mAudioFile.
        if (mAudioFile.exists()) {
            mSavedPath = mAudioFile.getAbsolutePath();
        }
        final String strVal = getValue();
        for (ViewWrapper effector : mBeEffectedList) {
            effector.valueChanged(this, strVal);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        String key = Utils.getKeyForSaveState(outState, "audio_button_file");
        // The file is saved as a Serializable built from mSavedPath, then restored through
        // setValue so dependents are notified again.
        outState.putSerializable(key, new File(mSavedPath));
        key = Utils.getKeyForSaveState(outState, "audio_button_fielddefine");
        outState.putParcelable(key, mFieldDefine);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        // The field definition is restored before the file, and each entry is removed from the
        // bundle after it is read.
        String key = Utils.getKeyForRestoreState(inState, "audio_button_fielddefine");
        mFieldDefine = inState.getParcelable(key);
        inState.remove(key);

        key = Utils.getKeyForRestoreState(inState, "audio_button_file");
        File f = (File) ObjectUtil.convertTo(inState.getSerializable(key));
        setValue(f);
        inState.remove(key);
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
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void addFilterWrapper(String byWhichKey, ViewWrapper wrapper) {
        // no need
    }
}
