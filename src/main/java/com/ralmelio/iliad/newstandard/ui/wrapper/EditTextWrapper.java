/*
 * An EditText that serves as a form field: its value is the current text, setValue writes new text
 * and notifies registered dependents, and the text is saved to and restored from a Bundle.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用{@link ViewWrapper}将EditText封装到本类视图中
 */
public class EditTextWrapper extends EditText implements ViewWrapper {
	private List<ViewWrapper> mBeEffectedList;
	private FieldDefine mFieldDefine;

	public EditTextWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		Utils.setKeyName(this, attrs);
	}

	public EditTextWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		Utils.setKeyName(this, attrs);
	}

	/**
	 * Without attributes, Utils.setKeyName is not called, so no key name is set.
	 */
	public EditTextWrapper(Context context) {
		super(context);
		mBeEffectedList = new ArrayList<ViewWrapper>();
	}

	@Override
	public String getValue() {
		return getText().toString();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		// A null value is ignored, leaving text, color and dependents as they were; any other
		// object is shown through String.valueOf.
		if (value != null) {
			setText(String.valueOf(value));
			// The title text color is applied again on every value that is set.
			setTextColor(this.getResources().getColor(R.color.group_title_text));
			// 调用被它影响的视控件的valueChanged方法
			String strVal = getValue();
			for (ViewWrapper effector : mBeEffectedList) {
				effector.valueChanged(this, strVal);
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Numbered keys keep the entries of several EditTextWrappers in one Bundle apart.
		outState.putString(Utils.getKeyForSaveState(outState, "edittext_text"), getValue());
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key = Utils.getKeyForRestoreState(inState, "edittext_text");
		// Unlike setValue, restoring sets only the text: the color does not change and no
		// dependent is notified.
		setText(inState.getString(key));
		inState.remove(key);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// This keeps the caller's list itself, so later addValueChangedListener calls add to that
		// shared list.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides visibility using this wrapper's field definition, which stays null until
		// setFieldDefine supplies one.
		Utils.determineVisibilityByWrapper(mFieldDefine,this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}
}
