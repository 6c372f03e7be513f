/*
 * Measures a ListView at the full height of all its rows, for use inside a scrolling form.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 检查表的行列表: 放在可滚动的表单里, 因此按全部行的高度测量, 不自己滚动。
 */
public class ChecktableListView extends ListView {

	public ChecktableListView(Context context) {
		super(context);
	}

	public ChecktableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChecktableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge limit lets ListView measure every row; the shift keeps the size
		// within MeasureSpec's 30 size bits, since the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
