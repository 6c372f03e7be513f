/*
 * Two-state form field built on a RadioGroup whose value is "true" only when the radio_button_true
 * button is checked, and "false" in every other case. setValue and user clicks both check a button
 * and report the result to dependent wrappers as "true" or "false". The field define and the
 * checked id are saved to and restored from a Bundle.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupWrapper extends RadioGroup implements
		RadioGroup.OnCheckedChangeListener, ViewWrapper {

	private Context context;

	private List<ViewWrapper> mBeEffectedList;
	private FieldDefine mFieldDefine;

	public RadioGroupWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		Utils.setKeyName(this, attrs);
	}

	public RadioGroupWrapper(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		setOnCheckedChangeListener(this);
	}

	@Override
	public String getValue() {
		int checkedId = getCheckedRadioButtonId();
		// When nothing is checked, the id is -1, which yields "false".
		return String.valueOf(checkedId == R.id.radio_button_true);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		// Only "true" or "True" select the true button. Any other value, including null (which
		// String.valueOf turns into "null"), selects the false button.
		String valStr = String.valueOf(value);
		RadioButton button = (RadioButton) findViewById(("true".equals(valStr) || "True"
				.equals(valStr)) ? R.id.radio_button_true
				: R.id.radio_button_false);
		if (button == null) {
			Log.e(BaseApplication.TAG,
					"can not find radio button by id: " + valStr);
		} else {
			button.setChecked(true);
		}
		// Checking a button that was not already checked also fires onCheckedChanged, so
		// dependents may be notified twice for one call.
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// The field define is saved as a Parcelable next to the checked id, using keys generated
		// by Utils for this state bundle.
		String defineKey = Utils.getKeyForSaveState(outState,
				"radio_group_fielddefine");
		outState.putParcelable(defineKey, mFieldDefine);
		int id = getCheckedRadioButtonId();
		String idKey = Utils.getKeyForSaveState(outState,
				"radio_group_checked_id");
		outState.putInt(idKey, id);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
				"radio_group_fielddefine");
		mFieldDefine = (FieldDefine) inState.getParcelable(defineKey);
		inState.remove(defineKey);
		String idKey = Utils.getKeyForRestoreState(inState,
				"radio_group_checked_id");
		// If the id is missing from the bundle, getInt returns 0. An id that matches no child
		// leaves the group unchecked.
		int id = inState.getInt(idKey);
		inState.remove(idKey);
		RadioButton button = (RadioButton) findViewById(id);
		if (button != null) {
			button.setChecked(true);
		}
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Replaces the list with the caller's list instead of copying it, so later additions here
		// also change the caller's list.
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// 选中与未选中项目的颜色设定
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.isChecked()) {
				button.setTextColor(context.getResources().getColor(
						R.color.menus_choice_text));
			} else {
				button.setTextColor(context.getResources().getColor(
						R.color.menus_unchoice_text));
			}
		}
		// Dependents receive "true" only when the newly checked id is the true button.
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this,
					String.valueOf(checkedId == R.id.radio_button_true));
		}

	}
}
