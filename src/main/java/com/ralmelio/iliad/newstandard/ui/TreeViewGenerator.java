/*
 * Builds the edit-mode row for fields whose setting type is exactly "tree": a horizontal wrapper
 * with the vertically centred field title and a TreeButton bound to the field definition. Unlike
 * the tree-selector variant, the button gets no fragment and the title keeps its own vertical
 * padding.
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
import com.ralmelio.iliad.newstandard.ui.wrapper.TreeButton;

public class TreeViewGenerator extends BaseViewGenerator {

	public static final String TREE = "tree";

	public TreeViewGenerator(Fragment fragment) {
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
		TreeButton tb = new TreeButton(mContext);
		tb.setGravity(Gravity.CENTER_VERTICAL);
		tb.setFieldDefine(define);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
		// The literal 4 is in raw pixels, so this gap does not scale with screen density the way
		// the dimension-resource height above does.
		lp.leftMargin = 4;
		tb.setLayoutParams(lp);
		mainLL.addView(tb);
		return mainLL;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		// Matching is exact and case-sensitive, so a type such as "Tree" or "tree_x" is not
		// handled by this generator.
		return define.setting.type.equals(TREE);
	}

}
