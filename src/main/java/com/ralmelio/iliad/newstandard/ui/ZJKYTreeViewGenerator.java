/*
 * Builds the edit-mode row for fields whose type is exactly "zjky_tree". The row holds the
 * vertically centred title followed by a ZJKYTreeButton with a rounded background, which fills the
 * rest of the row at the sub-content height.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ZJKYTreeButton;

public class ZJKYTreeViewGenerator extends BaseViewGenerator {

	public static final String TREE = "zjky_tree";

	public ZJKYTreeViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
	}

	@SuppressLint("NewApi")
	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
		TextView title = (TextView) generateTitle(define);
		title.setGravity(Gravity.CENTER_VERTICAL);
		mainLL.addView(title);
		ZJKYTreeButton tb = new ZJKYTreeButton(mContext);
		// View.setBackground was added in API level 16; the NewApi suppression on this method
		// stops lint from flagging it.
		tb.setBackground(mContext.getResources().getDrawable(R.drawable.sv_round_button_background));
		tb.setFieldDefine(define);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
		// Unlike the plain tree generator's fixed 4 pixels, this left gap comes from a dimension
		// resource and scales with screen density.
		lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
		tb.setLayoutParams(lp);
		mainLL.addView(tb);
		return mainLL;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(TREE);
	}

}
