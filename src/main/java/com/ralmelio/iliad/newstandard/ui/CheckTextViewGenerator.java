/*
 * Builds a check text wrapper, configured with the field define, for fields whose type is exactly
 * checktext; display and edit mode give the same view.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.CheckTextLinearLayoutWrapper;

/**
 * 注释view
 */
public class CheckTextViewGenerator extends BaseViewGenerator {

    public static final String CHECK_TEXT = "checktext";

    public CheckTextViewGenerator(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {

        // Delegates to generateEdit, so any change to the edit view also changes the display view.
        return generateEdit(define);
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        CheckTextLinearLayoutWrapper wrapper = new CheckTextLinearLayoutWrapper(mContext);
        wrapper.setFieldDefine(define);

        return wrapper;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(CHECK_TEXT);
    }
}
