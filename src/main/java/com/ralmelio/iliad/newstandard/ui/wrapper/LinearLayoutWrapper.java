package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字段行的容器: 值、状态、界面跳转结果和联动都交给其中的子ViewWrapper处理。
 */
public class LinearLayoutWrapper extends LinearLayout implements ViewWrapper, OnGeneratorActivityResult {

	private List<ViewWrapper> mBeEffectedList = new ArrayList<ViewWrapper>();
	private FieldDefine mFieldDefine;

	public LinearLayoutWrapper(Context context) {
		super(context);
	}

	public LinearLayoutWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FieldDefine getmFieldDefine() {
		return mFieldDefine;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * The non-empty values of the child wrappers, joined by commas (one value per checked box of a
	 * multi-choice row); "" when there is none.
	 */
	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				String val = ((ViewWrapper) v).getValue();
				if (!TextUtils.isEmpty(val)) {
					sb.append(val).append(',');
				}
			}
		}
		if (sb.length() == 0) {
			return "";
		}
		return sb.deleteCharAt(sb.length() - 1).toString();
	}

	/**
	 * Hands the value to every child wrapper. A check box of a multi-choice row keeps its own item
	 * value and is checked when that value is one of the comma-separated values.
	 */
	@Override
	public void setValue(Object value) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof CheckBox && v instanceof ViewWrapper) {
				CheckBox cb = (CheckBox) v;
				// a checked box answers its item value
				cb.setChecked(true);
				String own = ((ViewWrapper) v).getValue();
				cb.setChecked(own != null && value != null
						&& Arrays.asList(String.valueOf(value).split(",")).contains(own));
			} else if (v instanceof ViewWrapper) {
				((ViewWrapper) v).setValue(value);
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				((ViewWrapper) v).saveInstanceState(outState);
			}
		}
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				((ViewWrapper) v).restoreInstanceState(inState);
			}
		}
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				((ViewWrapper) v).addValueChangedListener(beEffected);
			}
		}
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				((ViewWrapper) v).valueChanged(effector, newVal);
			}
		}
	}

	@Override
	public void addFilterWrapper(String filter, ViewWrapper wrapper) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ViewWrapper) {
				((ViewWrapper) v).addFilterWrapper(filter, wrapper);
			}
		}
	}

	@Override
	public void startActivityForResult(Bundle extras) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof OnGeneratorActivityResult) {
				((OnGeneratorActivityResult) v).startActivityForResult(extras);
			}
		}
	}

	/**
	 * Passes the result to the child views that started activities; each filters by its own
	 * request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof OnGeneratorActivityResult) {
				((OnGeneratorActivityResult) v).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Every addView ends here: a child wrapper shares this row's list of dependent wrappers, so a
	 * change of its value reaches the fields linked to this row.
	 */
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof ViewWrapper) {
			((ViewWrapper) child).synchronizeBeEffectorList(mBeEffectedList);
		}
	}

	public void addView(View child, LinearLayout.LayoutParams params) {
		super.addView(child, params);
	}

	public void addView(View child, int index, LinearLayout.LayoutParams params) {
		super.addView(child, index, params);
	}
}
