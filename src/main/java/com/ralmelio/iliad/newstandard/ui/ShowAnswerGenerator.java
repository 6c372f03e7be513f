/*
 * Builds the show-answer field as one centred ShowAnswerViewWrapper labelled with the field's
 * display name. isMatched claims only fields whose type equals "showAnswer". generateEdit and
 * generateDisplay produce the same view, so editing and displaying look alike.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.ShowAnswerViewWrapper;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

public class ShowAnswerGenerator extends BaseViewGenerator {
	public static final String SHOWANSWER = "showAnswer";

	/**
	 * Reads the fragment's activity at once, so the fragment must be attached.
	 */
	public ShowAnswerGenerator(Fragment fragment) {
		super(fragment.getActivity());
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(SHOWANSWER);
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		ShowAnswerViewWrapper wrapper = new ShowAnswerViewWrapper(mContext);
		wrapper.setFieldDefine(define);
		wrapper.setText(define.displayName);
		wrapper.setGravity(Gravity.CENTER);
		// The view is full width, with its height fixed to the button_height dimension and a top
		// margin from ScreenUtil.convertDP2PX(5, mRes). The MATCH_PARENT height passed to the
		// constructor is overwritten.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = mRes.getDimensionPixelSize(R.dimen.button_height);
		lp.topMargin = ScreenUtil.convertDP2PX(5, mRes);

		wrapper.setLayoutParams(lp);
		return wrapper;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		ShowAnswerViewWrapper wrapper = new ShowAnswerViewWrapper(mContext);
		wrapper.setFieldDefine(define);
		wrapper.setText(define.displayName);
		wrapper.setGravity(Gravity.CENTER);
		// Uses the same sizing as generateEdit, and a change to one must be copied to the other to
		// keep both modes alike.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = mRes.getDimensionPixelSize(R.dimen.button_height);
		lp.topMargin = ScreenUtil.convertDP2PX(5, mRes);
		wrapper.setLayoutParams(lp);
		return wrapper;
	}

}
