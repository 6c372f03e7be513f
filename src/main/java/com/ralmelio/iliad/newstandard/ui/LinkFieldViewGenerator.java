/*
 * Builds a row for fields whose setting type is exactly "linkField", with the title at the left
 * and a LinkFieldButton of fixed size aligned right. The button receives both the FieldDefine and
 * the fragment. generateDisplay delegates here, so both modes show the same row; in offline mode
 * an isRemark define also gets a save-to-local note.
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
import com.ralmelio.iliad.newstandard.ui.wrapper.LinkFieldButton;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

public class LinkFieldViewGenerator extends BaseViewGenerator {
	public static final String LINK_FIELD = "linkField";
	private Fragment mFragment;

	public LinkFieldViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		// Zeroes top and bottom padding after setMainUI while preserving its horizontal padding.
		mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
		TextView title = (TextView) generateTitle(define);
		// Tablets get a title sized to its text rather than the width generateTitle assigned.
		if(SystemUtil.isTablet(mContext)){
			title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		}
		title.setGravity(Gravity.CENTER_VERTICAL);
		mainLL.addView(title);
		
		LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
		rightLL.setGravity(Gravity.RIGHT);
		rightLL.setOrientation(LinearLayout.HORIZONTAL);
		rightLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		final LinkFieldButton lf = new LinkFieldButton(mContext);
		
		lf.setFieldDefine(define);
		lf.setFragment(mFragment);
		// The initial MATCH_PARENT sizes are overwritten at once by the button width and
		// sub-content height dimensions.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = getPixelByDimen(R.dimen.link_field_button_width);
		lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		lf.setLayoutParams(lp);
		rightLL.addView(lf);
		mainLL.addView(rightLL);
		BaseApplication mApp = (BaseApplication) mFragment.getActivity().getApplication();
		if(mApp.isOfflineMode() && define.isRemark == true) {
			TextView tv = new TextView(mContext);
			tv.setText(R.string.save_to_local);
			// Position 2 comes after the title and the right-hand row, so the note lands last.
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
		return define.setting.type.equals(LINK_FIELD);
	}
}
