/*
 * Builds a check table wrapper, configured with the field define, for fields whose type is exactly
 * checktable.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.CheckTableLinearLayoutWrapper;

public class CheckTableViewGenerator extends BaseViewGenerator {

    public static final String CHECK_TABLE = "checktable";

    public CheckTableViewGenerator(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {

        // Display mode reuses the edit wrapper, so both modes show the same view and a change to
        // one changes both.
        return generateEdit(define);
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        CheckTableLinearLayoutWrapper wrapper = new CheckTableLinearLayoutWrapper(mContext);
        wrapper.setFieldDefine(define);

        return wrapper;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(CHECK_TABLE);
    }
}
