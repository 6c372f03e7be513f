/*
 * A LinearLayoutWrapper that inflates an audio attachment layout, holds a file value of its own,
 * and forwards most ViewWrapper and activity-result calls to those children that implement the
 * interface in question. setValue accepts a File or a path string, which may carry the
 * "localfile--" prefix. It stores the path only when the file exists, then passes the value from
 * getValue() to every registered dependent. Every addView overload hands this wrapper's dependent
 * list to a ViewWrapper child, and the child's own synchronizeBeEffectorList decides whether it
 * copies or adopts that list.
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

public class AudioWrapper extends LinearLayoutWrapper {
	/**
	 * Set only from an existing file. getValue checks existence again on each call, so a file
	 * deleted later yields null.
	 */
	protected String mSavedPath;
	private File mAudioFile;
	public static final String SAVED_PATH = "saved_path";
	/**
	 * synchronizeBeEffectorList(List) can replace this list, after which additions go into the
	 * caller's list.
	 */
	private List<ViewWrapper> mBeEffectedList = new ArrayList<ViewWrapper>();
	private FieldDefine mFieldDefine;

	public AudioWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init(context);

	}

	@Override
	public FieldDefine getmFieldDefine() {
		return mFieldDefine;
	}

    private void init(Context context) {
		// Inflated without a parent and then added through the overridden addView, so the inflated
		// root also receives the dependent list.
		View viewAud = View.inflate(context,R.layout.audio_attachment_meage, null);
		addView(viewAud);
	}

	/**
	 * Unlike the attribute constructor, this one does not call Utils.setKeyName.
	 */
	public AudioWrapper(Context context) {
		super(context);
		init(context);
	}

	@Override
	public String getValue() {
		// Example: mSavedPath "/x/a.amr" gives "localfile--/x/a.amr" while that file exists, and
		// null once it is gone.
		String path = null;
		if (mSavedPath != null) {
			mAudioFile = new File(mSavedPath);
			if (mAudioFile.exists()) {
				path = "localfile--" + mAudioFile.getAbsolutePath();
			}
		}
		return path;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof File) {
			mAudioFile = (File) ObjectUtil.convertTo(value);
		} else if (value instanceof String) {
			String fileName = String.valueOf(value);
			// Example: "localfile--/x/a.amr" becomes File("/x/a.amr"), which reverses the getValue
			// format; replace() removes every occurrence of the prefix.
			if (!TextUtils.isEmpty(fileName)
					&& fileName.contains("localfile--")) {
				mAudioFile = new File(fileName.replace("localfile--", ""));
			} else {
				mAudioFile = new File(String.valueOf(value));
			}
		}
		// Any other value type, or null, leaves mAudioFile unchanged; while no file was ever set
		// the saved path stays unset too.
		if (mAudioFile != null && mAudioFile.exists()) {
			mSavedPath = mAudioFile.getAbsolutePath();
		}
		// Dependents are notified on every call, even when the value did not change or is null.
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}

	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Saving is left to the ViewWrapper children.
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewWrapper) {
				ViewWrapper wrapper = (ViewWrapper) v;
				wrapper.saveInstanceState(outState);
			}
		}
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewWrapper) {
				ViewWrapper wrapper = (ViewWrapper) v;
				wrapper.restoreInstanceState(inState);
			}
		}
	}

	@Override
	public void startActivityForResult(Bundle extras) {
		// Forwarded only to children that implement OnGeneratorActivityResult; the result callback
		// below goes to the same children.
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof OnGeneratorActivityResult) {
				OnGeneratorActivityResult result = (OnGeneratorActivityResult) v;
				result.startActivityForResult(extras);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof OnGeneratorActivityResult) {
				OnGeneratorActivityResult result = (OnGeneratorActivityResult) v;
				result.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Hands over this wrapper's current list object; children that are not ViewWrappers are
	 * skipped.
	 */
	private void synchronizeBeEffectorList(View child) {
		if (child instanceof ViewWrapper) {
			ViewWrapper wrapper = (ViewWrapper) child;
			wrapper.synchronizeBeEffectorList(mBeEffectedList);
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, LinearLayout.LayoutParams params) {
		super.addView(child, params);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int index, LinearLayout.LayoutParams params) {
		super.addView(child, index, params);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Adopts the given list itself, so this wrapper and the caller then add to and read one
		// shared list.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		// Registers the dependent both here and on every ViewWrapper child, so it can be notified
		// by this wrapper's setValue and by a child.
		mBeEffectedList.add(beEffected);
		Log.i("xxxxxxxxxxxxxxx", "------LinearLayout-----------addValueChangedListener-----------");
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewWrapper) {
				ViewWrapper wrapper = (ViewWrapper) v;
				wrapper.addValueChangedListener(beEffected);
			}
		}
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Updates this wrapper's own visibility first, then lets each child react to the same
		// change.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewWrapper) {
				ViewWrapper wrapper = (ViewWrapper) v;
				wrapper.valueChanged(effector, newVal);
			}
		}
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		// Filters are not kept here; they only reach the ViewWrapper children.
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewWrapper) {
				ViewWrapper sub = (ViewWrapper) v;
				sub.addFilterWrapper(name, wrapper);
			}
		}
	}
}
