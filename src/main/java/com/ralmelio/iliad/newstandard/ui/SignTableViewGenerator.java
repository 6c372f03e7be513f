/*
 * Maps fields whose type equals "signtable" to a SignTableLinearLayoutWrapper bound to the field
 * definition, with no further layout set here.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.SignTableLinearLayoutWrapper;

public class SignTableViewGenerator extends BaseViewGenerator {

	public static final String SING_TABLE = "signtable";

	public SignTableViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
	}

	/**
	 * Display delegates to generateEdit, so both modes yield the same kind of wrapper.
	 */
	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		return generateEdit(define);
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		SignTableLinearLayoutWrapper wrapper = new SignTableLinearLayoutWrapper(mContext);
		wrapper.setFieldDefine(define);
		return wrapper;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(SING_TABLE);
	}

}
