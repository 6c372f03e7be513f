/*
 * Checkbox field whose value is a stored string, reported only while the box is checked. setValue
 * stores that string and passes the resulting value, or null when the box is unchecked, to every
 * dependent wrapper. Save and restore keep the value and checked state under numbered Bundle keys,
 * so several checkboxes can share one Bundle.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class CheckboxWrapper extends CheckBox implements ViewWrapper {

    /**
     * String reported by getValue while checked; it is kept apart from the checked state.
     */
    private String mValue;

    private List<ViewWrapper> mBeEffectedList;
    private FieldDefine mFieldDefine;

    public CheckboxWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    public CheckboxWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    public CheckboxWrapper(Context context) {
        super(context);
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        // An unchecked box gives null even when a value is stored.
        return isChecked() ? mValue : null;
    }

    @Override
    public void setValue(Object value) {
        // null is ignored: mValue stays and no dependent is told.
        if(value != null) {
            mValue = String.valueOf(value);
            // Dependents receive the checked-aware value, so they get null while the box is
            // unchecked; only setValue notifies, and ticking the box by hand does not.
            String strVal = getValue();
            for(ViewWrapper effector : mBeEffectedList) {
                effector.valueChanged(this, strVal);
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        String checkBoxValueKeyTemp = "check_box_value_%d";
        int index = -1;
        String checkBoxValueKey;
        // Takes the first free index: with check_box_value_0 and check_box_value_1 present, this
        // writes check_box_value_2 and check_box_checked_2.
        do {
            checkBoxValueKey = String.format(checkBoxValueKeyTemp, ++index);
        }while(outState.containsKey(checkBoxValueKey));
        outState.putString(checkBoxValueKey, mValue);
        outState.putBoolean("check_box_checked_" + index, isChecked());
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String checkBoxValueKeyTemp = "check_box_value_%d";
        // Stays Integer.MAX_VALUE when no value key exists, and the lookups then find nothing,
        // leaving mValue null and the box unchecked; a key such as check_box_value_x makes
        // parseInt throw NumberFormatException.
        int index = Integer.MAX_VALUE;
        // Restore reads the lowest present key and then removes it.
        for (String key : inState.keySet()) {
            if (key.startsWith("check_box_value_")) {
                index = Math.min(index, Integer.parseInt(key.substring("check_box_value_".length())));
            }
        }
        String checkBoxValueKey = String.format(checkBoxValueKeyTemp, index);
        mValue = inState.getString(checkBoxValueKey);
        setChecked(inState.getBoolean("check_box_checked_" + index));
        // Removing the pair lets the next checkbox restored from this Bundle find the next index,
        // so restoring in save order gives each box its own values.
        inState.remove(checkBoxValueKey);
        inState.remove("check_box_checked_" + index);
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Keeps the caller's list itself, not a copy, so later addValueChangedListener calls add
        // to that list.
        mBeEffectedList = beEffectors;
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void addFilterWrapper(String keyName, ViewWrapper wrapper) {
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }
}
