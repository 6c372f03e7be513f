/*
 * Form-field wrapper around a SurfaceView that holds a recorded video file. setValue resolves a
 * File or a path string, remembers the path only when that file exists, then pushes getValue's
 * "localfile--"-prefixed string to every registered dependent. State is kept in numbered Bundle
 * slots. Value changes from another wrapper show or hide this view through the field definition's
 * show list.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViedioSurfaceView extends SurfaceView implements ViewWrapper {

	private File mVecordFile = null;

	/** 保存的录制视频文件的路径 */
	protected String mSavedPath;

	private FieldDefine mFieldDefine;

	private List<ViewWrapper> mBeEffectedList;

	public ViedioSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init();
	}

	public ViedioSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Utils.setKeyName(this, attrs);
		init();
	}

	public ViedioSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * The dependent list is created only outside the layout editor preview, so in preview it stays
	 * null.
	 */
	private void init() {
		if (!isInEditMode()) {
			mBeEffectedList = new ArrayList<ViewWrapper>();
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Yields null when no path is stored or the file no longer exists; otherwise it returns a
		// value such as "localfile--/sdcard/v.mp4".
		String result = null;
		if (mSavedPath != null) {
			mVecordFile = new File(mSavedPath);
			if (mVecordFile.exists()) {
				StringBuilder sb = new StringBuilder();
				sb.append("localfile--").append(mVecordFile.getAbsolutePath());
				result = sb.toString();
			}
		}
		return result;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof File) {
			mVecordFile = (File) ObjectUtil.convertTo(value);
		} else if (value instanceof String) {
			String fileName = String.valueOf(value);
			// A prefixed string such as "localfile--/sdcard/v.mp4" becomes /sdcard/v.mp4, and any
			// other string is used as a plain path. Values of other types leave the previous file
			// in place.
			if (!TextUtils.isEmpty(fileName) && fileName.contains("localfile--")) {
				mVecordFile = new File(fileName.replace("localfile--", ""));
			} else {
				mVecordFile = new File(String.valueOf(value));
			}
		}
		// mSavedPath changes only for an existing file. Setting a missing file therefore keeps the
		// earlier path, and getValue still reports it.
		if (mVecordFile != null && mVecordFile.exists()) {
			mSavedPath = mVecordFile.getAbsolutePath();
		}
		String strVal = getValue();
		// Dependents are notified even when nothing changed; each one receives the prefixed path
		// or null.
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		String fileKey = Utils.getKeyForSaveState(outState, "viedio_button_file");
		outState.putSerializable(fileKey, mVecordFile);

		String defineKey = Utils.getKeyForSaveState(outState,
				"viedio_button_fielddefine");
		outState.putParcelable(defineKey, mFieldDefine);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
		"viedio_button_fielddefine");
		mFieldDefine = inState.getParcelable(defineKey);
		// Removing each key after reading it lets the next wrapper of this kind find the following
		// numbered slot.
		inState.remove(defineKey);

		String fileKey = Utils.getKeyForRestoreState(inState, "viedio_button_file");
		File viedioFile = ObjectUtil.convertTo(inState.getSerializable(fileKey));
		// Restoring goes through setValue, so dependents are notified again with the restored
		// value.
		setValue(viedioFile);
		inState.remove(fileKey);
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
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String filter, ViewWrapper wrapper) {
		// not used here
	}
}
