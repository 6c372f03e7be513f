/*
 * A button that holds a pair of integer map coordinates, shows them in its label, and opens
 * MapActivity so the user can pick a location. A click or startActivityForResult sends the field
 * setting's typeArgument as "url" along with the current coordinates. It starts the activity
 * through the parent fragment when there is one, otherwise through the fragment itself.
 * onActivityResult reads the chosen coordinates back, setValue parses "x,y" strings and passes the
 * value to registered dependent wrappers, and valueChanged lets another wrapper's value decide
 * this button's visibility. setFragment and setFieldDefine need to be called before a click,
 * because the click handler reads both.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.MapActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控件
 */
public class MapButton extends Button implements OnGeneratorActivityResult, ViewWrapper {
    /**
     * Request code for MapActivity, taken from BaseApplication.getLoaderId() in init and saved
     * with the instance state, so a result that arrives after the view is recreated still matches.
     */
    private int MAP_CODE;
    public static final String MAP = "map";
    /**
     * A value of -1 in either coordinate means no location has been chosen: getValue returns null
     * and the label shows the prompt.
     */
    private int coord_x = -1, coord_y = -1;
    private FieldDefine mFieldDefine;
    /**
     * Wrappers told about the new value by setValue; filled by addValueChangedListener and
     * synchronizeBeEffectorList.
     */
    private List<ViewWrapper> mBeEffectedList;
    private Fragment mFragment;

    public MapButton(Context context) {
        super(context);
        init();
    }

    public MapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only the XML-inflation constructors pass attrs to Utils.setKeyName; the code-only
        // constructor skips that call.
        Utils.setKeyName(this, attrs);
    }

    public MapButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        Utils.setKeyName(this, attrs);
    }

    private void init() {
        MAP_CODE = BaseApplication.getLoaderId();
        mBeEffectedList = new ArrayList<ViewWrapper>();
        // Both coordinates start at -1 here, so the label starts as the selection prompt.
        this.setText();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(MapButton.this.getContext(), MapActivity.class);
                itt.putExtra("url", mFieldDefine.setting.typeArgument);
                itt.putExtra("coordX", coord_x);
                itt.putExtra("coordY", coord_y);
                startActivityByFragmentOrParent(itt, MAP_CODE);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }


    /**
     * For example, coord_x=12 and coord_y=34 fill selected_location with 12 and 34, while either
     * one at -1 shows please_selected_location.
     */
    private void setText() {
        if (coord_x == -1 || coord_y == -1) {
            setText(getContext().getString(R.string.please_selected_location));
        } else
            setText(getContext().getString(R.string.selected_location, coord_x, coord_y));
    }

    @Override
    public String getValue() {
        // For example, 12 and 34 give "12,34".
        return coord_x == -1 || coord_y == -1 ? null : coord_x + "," + coord_y;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying this instance's code and RESULT_OK are taken. Extras missing from
        // the result become -1, which puts the button back in the unselected state.
        if (requestCode == MAP_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                coord_x = data.getIntExtra("coordX", -1);
                coord_y = data.getIntExtra("coordY", -1);

                setText();
            }
        }
    }

    @Override
    public void setValue(Object value) {
        // "12,34" sets the coordinates to 12 and 34. A value that is not a String, or that does
        // not split into exactly two parts, leaves the coordinates as they were, but the label is
        // still refreshed and dependents are still told.
        if (value instanceof String) {
            String[] strs = String.valueOf(value).split(",");
            if (strs.length == 2) {
                coord_x = Integer.valueOf(strs[0]);
                coord_y = Integer.valueOf(strs[1]);

            }
        }
        setText();


        // Dependents are told every time, even when the value did not change; the value is null
        // while unselected.
        String strVal = getValue();
        for (ViewWrapper effector : mBeEffectedList) {
            effector.valueChanged(this, strVal);
        }
    }

    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {

    }

    @Override
    public void startActivityForResult(final Bundle extras) {
        // The caller's extras are added last, so any of them named url, coordX or coordY replace
        // the defaults set above.
        Intent itt = new Intent(mFragment.getActivity(), MapActivity.class);
        itt.putExtra("url", mFieldDefine.setting.typeArgument);
        itt.putExtra("coordX", coord_x);
        itt.putExtra("coordY", coord_y);
        itt.putExtras(extras);
        startActivityByFragmentOrParent(itt, MAP_CODE);
    }

    /**
     * The result is delivered to whichever fragment started the activity, so nested use goes
     * through the parent fragment.
     */
    private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
        if (mFragment.getParentFragment() != null)
            mFragment.getParentFragment().startActivityForResult(itt, requestCode);
        else
            mFragment.startActivityForResult(itt, requestCode);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Each base key passes through Utils.getKeyForSaveState; restoreInstanceState looks up the
        // same four names through getKeyForRestoreState.
        String key = Utils.getKeyForSaveState(outState, "map_button_coord_x");
        outState.putInt(key, coord_x);

        key = Utils.getKeyForSaveState(outState, "map_button_coord_y");
        outState.putInt(key, coord_y);

        key = Utils.getKeyForSaveState(outState, "map_button_fielddefine");
        outState.putParcelable(key, mFieldDefine);
        String codeKey = Utils.getKeyForSaveState(outState, "map_code");
        outState.putInt(codeKey, MAP_CODE);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {

        String key = Utils.getKeyForRestoreState(inState, "map_button_coord_x");
        this.coord_x = inState.getInt(key);
        // Each entry is removed from the Bundle once it has been read.
        inState.remove(key);

        key = Utils.getKeyForRestoreState(inState, "map_button_coord_y");
        this.coord_y = inState.getInt(key);
        inState.remove(key);

        key = Utils.getKeyForRestoreState(inState, "map_button_fielddefine");
        mFieldDefine = inState.getParcelable(key);
        inState.remove(key);
        String codeKey = Utils.getKeyForRestoreState(inState, "map_code");
        // If no saved code is found, the request code taken in init is kept.
        MAP_CODE = inState.getInt(codeKey, MAP_CODE);
        inState.remove(codeKey);

        // Refreshes the label from the restored coordinates.
        setText();
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Appends without filtering duplicates, so a wrapper added twice is told twice.
        mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // The visibility decision is left to Utils, using this field's definition together with
        // the effector and its new value.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }
}
