/*
 * Builds a title field as a LinearLayoutWrapper holding one centred TextViewWrapper that is bound
 * to the field definition and fills its parent. isMatched claims fields whose type equals
 * "titleField". Both modes build the same structure, except that display mode also gives the text
 * a minimum height of the content_height dimension. No text is set here.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

public class TitleFieldGenerator extends BaseViewGenerator {
	public static final String TITLE_FIELD = "titleField";

	/**
	 * Reads the fragment's activity at once, so the fragment must be attached.
	 */
	public TitleFieldGenerator(Fragment fragment) {
		super(fragment.getActivity());
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		TextViewWrapper wrapper = new TextViewWrapper(mContext);
		wrapper.setFieldDefine(define);
		wrapper.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wrapper.setLayoutParams(lp);
		mainLL.addView(wrapper);
		return mainLL;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		TextViewWrapper wrapper = new TextViewWrapper(mContext);
		wrapper.setFieldDefine(define);
		wrapper.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wrapper.setLayoutParams(lp);
		// Only display mode sets this minimum, which keeps a read-only title at least one content
		// row tall.
		wrapper.setMinHeight(mRes.getDimensionPixelSize(R.dimen.content_height));
		mainLL.addView(wrapper);
		return mainLL;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(TITLE_FIELD);
	}

}
