/*
 * A button that toggles a state string and broadcasts it: each click passes the current state to
 * the valueChanged of every registered wrapper, then flips the state and swaps the button's label.
 * The state starts empty and can be preset with setValue, while getValue returns "show" whatever
 * the state is.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class ShowAnswerViewWrapper extends Button implements ViewWrapper {

	/**
	 * Replaced rather than copied by synchronizeBeEffectorList, so after that call this button and
	 * the caller share one list.
	 */
	private List<ViewWrapper> mBeEffectedList;
	/**
	 * The value sent on the next click: "show" is sent and then becomes "gone"; any other value,
	 * including the initial empty string, is sent as it is and then becomes "show".
	 */
	private String mDefalutValue = "";
	private FieldDefine mFieldDefine;

	public ShowAnswerViewWrapper(Context context) {
		super(context);
		init();
	}

	public ShowAnswerViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		Utils.setKeyName(this, attrs);
	}

	public ShowAnswerViewWrapper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
		Utils.setKeyName(this, attrs);
	}

	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDefalutValue.equals("show")) {
					for (ViewWrapper effector : mBeEffectedList) {
						// Each listener is passed itself as the effector, not this button.
						effector.valueChanged(effector, mDefalutValue);
					}
					mDefalutValue = "gone";
					setText("隐藏答案");
				} else {
					for (ViewWrapper effector : mBeEffectedList) {
						effector.valueChanged(effector, mDefalutValue);
					}
					mDefalutValue = "show";
					setText("查看答案");
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return "show";
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			mDefalutValue = (String) value;
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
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
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

}
