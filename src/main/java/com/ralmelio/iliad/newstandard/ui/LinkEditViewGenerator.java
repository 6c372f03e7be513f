/*
 * Builds a row for fields whose setting type is exactly "linkedit": the field title on the left
 * and a fixed-size LinkEditButton right-aligned beside it. The button gets the FieldDefine and the
 * fragment. Display mode returns the same row as edit mode, and offline mode adds a note for
 * defines flagged isRemark.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinkEditButton;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

public class LinkEditViewGenerator extends BaseViewGenerator {
	public static final String LINK_EDIT = "linkedit";
	private Fragment mFragment;

	public LinkEditViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		// Clears the vertical padding setMainUI may have set, keeping its left and right values.
		mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
		TextView title = (TextView) generateTitle(define);
		// On tablets the title wraps its text width instead of the width generateTitle gave it.
		if (SystemUtil.isTablet(mContext)) {
			title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		}
		title.setGravity(Gravity.CENTER_VERTICAL);
		mainLL.addView(title);
		LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
		rightLL.setGravity(Gravity.RIGHT);
		rightLL.setOrientation(LinearLayout.HORIZONTAL);
		rightLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinkEditButton le = new LinkEditButton(mContext);
		le.setFieldDefine(define);
		le.setFragment(mFragment);
		// Width and height are replaced by dimension resources right after construction, so the
		// MATCH_PARENT values have no effect.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = getPixelByDimen(R.dimen.link_field_button_width);
		lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		le.setLayoutParams(lp);
		rightLL.addView(le);
		mainLL.addView(rightLL);
		BaseApplication mApp = (BaseApplication) mFragment.getActivity().getApplication();
		if(mApp.isOfflineMode() && define.isRemark == true) {
			TextView tv = new TextView(mContext);
			tv.setText(R.string.save_to_local);
			// Index 2 follows the title (0) and the button row (1); with exactly two children this
			// appends the note at the end.
			mainLL.addView(tv, 2);
		}
		return mainLL;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		return generateEdit(define);
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(LINK_EDIT);
	}
}
