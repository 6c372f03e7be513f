/*
 * Supplies a ZJKYCheckTableLinearLayoutWrapper, bound only to the field definition, for fields
 * whose type is exactly "checktableForZjky".
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.ZJKYCheckTableLinearLayoutWrapper;

public class ZJKYCheckTableViewGenerator extends BaseViewGenerator {
	
	public static final String ZJKY_CHECK_TABLE = "checktableForZjky";

	public ZJKYCheckTableViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		// Display and edit produce the same wrapper. No title or setMainUI layout is applied, so
		// the wrapper lays itself out.
		return generateEdit(define);
	}
	

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		ZJKYCheckTableLinearLayoutWrapper wrapper = new ZJKYCheckTableLinearLayoutWrapper(mContext);
		wrapper.setFieldDefine(define);
		return wrapper;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(ZJKY_CHECK_TABLE);
	}

}
