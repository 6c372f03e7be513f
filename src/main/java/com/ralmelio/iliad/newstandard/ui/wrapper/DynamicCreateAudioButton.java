/*
 * Wraps an audio capture view so the recorded file can serve as a form value. getValue reports the
 * file at the inherited mSavedPath as "localfile--" plus its absolute path, or null when no file
 * exists there. setValue accepts a File or a path string, enables playback when that file exists,
 * and then notifies the registered dependents. restoreInstanceState feeds the saved file back
 * through setValue.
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
import com.ralmelio.iliad.newstandard.widget.DynamicCreateAudioCaptureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DynamicCreateAudioButton extends DynamicCreateAudioCaptureView
		implements ViewWrapper {

	private File mAudioFile;
	private List<ViewWrapper> mBeEffectedList;
	private FieldDefine mFieldDefine;

	public DynamicCreateAudioButton(Context context) {
		super(context);
		init();
	}

	public DynamicCreateAudioButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		Utils.setKeyName(this, attrs);
	}

	public DynamicCreateAudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		Utils.setKeyName(this, attrs);
	}

	private void init() {
		// In the layout editor neither the list nor the file is created, so mBeEffectedList stays
		// null there.
		if (!this.isInEditMode()) {
			mBeEffectedList = new ArrayList<ViewWrapper>();
			mAudioFile = new File(mSavedPath);
		}
	}

	@Override
	public String getValue() {
		// mAudioFile is rebuilt from mSavedPath on every call, so a file set through setValue that
		// does not exist is replaced here by the file at the previous saved path.
		mAudioFile = new File(mSavedPath);
		String result;
		if (mAudioFile.exists()) {
			result = "localfile--" + mAudioFile.getAbsolutePath();
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		// Values that are neither a File nor a String leave mAudioFile unchanged.
		if (value instanceof File) {
			mAudioFile = (File) ObjectUtil.convertTo(value);
		} else if (value instanceof String) {
			String fileName = String.valueOf(value);
			if (!TextUtils.isEmpty(fileName) && fileName.contains("localfile--")) {
				// This strips the prefix that getValue adds, so "localfile--/x/a.amr" becomes
				// "/x/a.amr"; replace removes every occurrence.
				fileName = fileName.replace("localfile--", "");
				mAudioFile = new File(fileName);
			} else {
				mAudioFile = new File(String.valueOf(value));
			}
		}

		// Only an existing file enables the play button and becomes the saved path that getValue
		// reads.
		if (mAudioFile.exists()) {
			playButton.setEnabled(true);
			mSavedPath = mAudioFile.getAbsolutePath();
		}

		// 调用被它影响的视控件的valueChanged方法
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		String fileKey = Utils.getKeyForSaveState(outState,
				"audio_button_file");
		outState.putSerializable(fileKey, mAudioFile);
		
		String defineKey = Utils.getKeyForSaveState(outState,
				"audio_button_fielddefine");
		outState.putParcelable(defineKey, mFieldDefine);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
				"audio_button_fielddefine");
		mFieldDefine = inState.getParcelable(defineKey);
		inState.remove(defineKey);
		
		String fileKey = Utils.getKeyForRestoreState(inState,
				"audio_button_file");
		File audioFile = (File) ObjectUtil.convertTo(inState
				.getSerializable(fileKey));
		// The restored file goes through setValue, so the play state, mSavedPath and dependents
		// are updated just as for a fresh value.
		setValue(audioFile);
		
		inState.remove(fileKey);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// The entries are copied into this wrapper's own list, so later changes to either list are
		// not shared.
		mBeEffectedList.addAll(beEffectors);
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides visibility using this wrapper's field definition, which stays null until
		// setFieldDefine or restoreInstanceState supplies one.
		Utils.determineVisibilityByWrapper(mFieldDefine,this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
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

}
