/*
 * A selectable text view whose value is its displayed text. setValue shows the given value and
 * sends the resulting text to each registered wrapper, while valueChanged lets other wrappers set
 * this view's visibility through Utils.determineVisibilityByWrapper.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class TextViewWrapper extends TextView implements ViewWrapper {

	private List<ViewWrapper> mBeEffectedList;
	private FieldDefine mFieldDefine;

	public TextViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Utils.setKeyName(this, attrs);
		init();
	}

	public TextViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init();
	}

	public TextViewWrapper(Context context) {
		super(context);
		init();
	}

	/**
	 * The list starts empty, so setValue works before any listener has been added.
	 */
	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		setTextIsSelectable(true);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return getText().toString();
	}

	@Override
	public void setValue(Object value) {
		// String.valueOf turns null into the text "null". The value sent out is read back from the
		// view, so listeners get exactly what is shown.
		setText(String.valueOf(value));
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		outState.putString(Utils.getKeyForSaveState(outState, "textview_text"), getText().toString());
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key = Utils.getKeyForRestoreState(inState, "textview_text");
		// Restoring sets the text directly and notifies no listeners; a missing key makes
		// getString return null.
		setText(inState.getString(key));
		inState.remove(key);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Adopts the caller's list rather than copying it.
		mBeEffectedList = beEffectors;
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
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}
}
