/*
 * Builds a text-only row for fields whose type equals "textLine": a fixed-height horizontal row
 * that holds one title TextView and no input. It overrides generateTitle and setMainUI, and
 * generateEdit combines them by sizing the row first and then adding the title. A multi-line field
 * gets its title pinned to the top with extra top padding instead of being centred vertically.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;

public class TextForCheckList extends BaseViewGenerator {

	public static final String TEXTLINE = "textLine";

	public TextForCheckList(Context context) {
		super(context);
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {

		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		// The cast holds because the generateTitle override below returns a plain TextView.
		TextView tv = (TextView) generateTitle(define);
		if (define.setting.isMulti) {
			int topPadding = getPixelByDimen(R.dimen.group_sub_title_top_padding);
			tv.setPadding(tv.getPaddingLeft(), topPadding, tv.getPaddingRight(), tv.getPaddingBottom());
			// Replaces the gravity chosen in generateTitle and moves the text to the top of the
			// row.
			tv.setGravity(Gravity.TOP);
		}
		mainLL.addView(tv);
		return mainLL;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(TEXTLINE);
	}

	@Override
	protected View generateTitle(FieldDefine fDefine) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mRes.getDimensionPixelSize(R.dimen.title_size_in_display));
		// Display fields and single-line fields centre the title vertically. A multi-line edit
		// field gets only left gravity, with no vertical centring.
		if (fDefine.fieldOption == FieldDefine.FieldOption.Display) {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			if (fDefine.setting.isMulti) {
				tv.setGravity(Gravity.LEFT | Gravity.LEFT);
			} else {
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		tv.setText(fDefine.displayName);
		tv.setTextColor(mRes.getColor(R.color.write_text_title_color));
		tv.setLayoutParams(lp);
		return tv;
	}

	@Override
	protected void setMainUI(LinearLayout mainLL, FieldDefine define) {
		int leftPadding = getPixelByDimen(R.dimen.group_left_padding);
		int rightPadding = getPixelByDimen(R.dimen.group_right_padding);
		int minHeight = getPixelByDimen(R.dimen.group_content_min_height);
		mainLL.setMinimumHeight(minHeight);
		mainLL.setPadding(leftPadding, 0, rightPadding, 0);
		mainLL.setOrientation(LinearLayout.HORIZONTAL);
		mainLL.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The row takes a fixed height from textline_item_height rather than wrapping its content,
		// and this holds for multi-line fields too.
		lp.height = getPixelByDimen(R.dimen.textline_item_height);
		mainLL.setLayoutParams(lp);
	}
}
