/*
 * Turns list scroll callbacks into one estimated pixel offset and hands it to the subclass. The
 * state callback does nothing.
 */
package com.ralmelio.iliad.newstandard.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表滚动监听: 把列表已滚过的像素距离(第一项的位置乘行高, 加上第一项滑出的部分)交给onScrollY。
 */
public abstract class OnScrollYListener implements AbsListView.OnScrollListener {

	private ListView mListView;

	protected OnScrollYListener(ListView listView) {
		mListView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Child 0 is the first visible row, not item 0 of the adapter.
		View first = mListView.getChildAt(0);
		// An empty list, or one not yet laid out, has no child and reports nothing.
		if (first == null) {
			return;
		}
		// Assumes every row is as tall as the first visible one. For example, item 3 with 100px
		// rows and top at -40 gives 3*100+40 = 340.
		onScrollY(firstVisibleItem * first.getHeight() - first.getTop());
	}

	/**
	 * @param scrollY 列表已滚过的距离(像素)
	 */
	protected abstract void onScrollY(int scrollY);
}
