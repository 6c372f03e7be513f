/*
 * A spinner of text/value entries whose selection drives other wrappers: the listener set in init
 * runs onItemSelected, which sends the selected item's value to each registered wrapper. setValue
 * selects the first item whose value matches. If no adapter is set yet, it first builds one from
 * the cached "enum" list named by the field setting, so setFieldDefine must come before that call.
 * Each constructor casts its context to Activity, so a context that is not an Activity throws
 * ClassCastException.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.AbsSpinAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.EnumItemEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class SpinnerWrapper extends Spinner implements
		AdapterView.OnItemSelectedListener, ViewWrapper {

	private List<ViewWrapper> mBeEffectedList;
	private FieldDefine mFieldDefine;
	private Activity mAct;
	
	/**
	 * Renders each entry by its Text field, while the entry's value is what getValue returns.
	 */
	public static class Adapter extends AbsSpinAdapter<TextValueEntity> {

		public Adapter(Context context, List<TextValueEntity> items, int strId) {
			super(context, items, strId);
		}

		@Override
		protected void setString(TextView ctv, TextValueEntity item) {
			ctv.setText(item.Text);
		}

	}

	public SpinnerWrapper(Context context, AttributeSet attrs, int defStyle,
			int mode) {
		super(context, attrs, defStyle, mode);
		mAct = (Activity)context;
		init();
		Utils.setKeyName(this, attrs);
	}

	public SpinnerWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAct = (Activity)context;
		init();
		Utils.setKeyName(this, attrs);
	}

	public SpinnerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAct = (Activity)context;
		init();
		Utils.setKeyName(this, attrs);
	}

	public SpinnerWrapper(Context context, int mode) {
		super(context, mode);
		mAct = (Activity)context;
		init();
	}

	public SpinnerWrapper(Context context) {
		super(context);
		mAct = (Activity)context;
		init();
	}

	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		setOnItemSelectedListener(this);
	}

	@Override
	public String getValue() {
		TextValueEntity tve = null;
		tve = (TextValueEntity) getSelectedItem();
		// Null when nothing is selected, for example when the adapter is empty or missing.
		return (tve == null ? null : tve.value);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		//如果adapter没有初始化，这里动态生成
		if(getAdapter() == null){
			String typeArg = mFieldDefine.setting.typeArgument;
			// The cache is read through the Activity's application, which must be a
			// BaseApplication. If the cache holds no "enum" list, no adapter is set, getCount()
			// returns 0 and the loop below selects nothing.
			List<EnumItemEntity> list = (List<EnumItemEntity>) ((BaseApplication)mAct.getApplication()).getFromCacheMap("enum");
			if(list != null){
				EnumItemEntity enumItem =  null;
				for(EnumItemEntity eie : list){
					if(eie.name.equals(typeArg)){
						enumItem = eie;
						break;
					}
				}
				// A field whose typeArgument names no cached enum raises an exception rather than
				// leaving the spinner empty.
				if(enumItem == null)
					throw  new IllegalArgumentException("cannot find enum by define: " + mFieldDefine);
				Adapter adapter = new Adapter(getContext(),enumItem.items,R.string.please_choose);
				setAdapter(adapter);
			}
			
		}
		// Matching compares text and ignores case, so an Integer 2 matches an item whose value is
		// "2", and a null value becomes "null". Only the first match is selected.
		String valStr = String.valueOf(value);
		for (int i = 0, count = getCount(); i < count; i++) {
			TextValueEntity tve = (TextValueEntity) getItemAtPosition(i);
			if (tve != null && valStr.equalsIgnoreCase(tve.value)) {
				setSelection(i);
				break;
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		outState.putInt(Utils.getKeyForSaveState(outState, "spinner_selected_position"), getSelectedItemPosition());
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		// Restores by position, so it holds only if the adapter has the same items as when saved.
		String key = Utils.getKeyForRestoreState(inState, "spinner_selected_position");
		// getInt returns 0 when the key is absent, which selects the first item; the key is
		// removed so it is read only once.
		setSelection(inState.getInt(key));
		inState.remove(key);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Keeps the caller's list itself, so later additions made on either side are shared.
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
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Listeners receive this spinner as the effector, and receive null if no item is selected.
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}

}
