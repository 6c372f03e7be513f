/*
 * Builds the edit-mode row for fields whose setting type is exactly "treeSelector". The row is a
 * horizontal wrapper holding the vertically centred field title, followed by a TreeSelectorButton
 * that fills the remaining width. The button receives both the field definition and the hosting
 * InitFragment, which the constructor captures once and every row built by this generator shares.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TreeSelectorButton;

public class TreeSelectorViewGenerator extends BaseViewGenerator {

	public static final String TREE_SELECTOR = "treeSelector";

	private InitFragment mFragment;

	public TreeSelectorViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
		// The cast requires the passed fragment to be an InitFragment. Any other Fragment subclass
		// fails here with a ClassCastException when the generator is constructed.
		mFragment = (InitFragment) fragment;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		// Top and bottom padding are zeroed on both the row and, below, the title, leaving only
		// the horizontal padding from setMainUI.
		mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
		TextView title = (TextView) generateTitle(define);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(title.getPaddingLeft(), 0, title.getPaddingRight(), 0);
		mainLL.addView(title);
		TreeSelectorButton tb = new TreeSelectorButton(mContext);
		tb.setFragment(mFragment);
		tb.setFieldDefine(define);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
		lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
		tb.setLayoutParams(lp);
		mainLL.addView(tb);
		return mainLL;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(TREE_SELECTOR);
	}

}
