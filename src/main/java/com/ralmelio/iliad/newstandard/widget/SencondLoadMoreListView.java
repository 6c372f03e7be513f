/*
 * A LoadMoreListView that lays out all its rows, shows an image when it has no data and asks for
 * more rows when scrolled to its last item. onScroll and onScrollStateChanged pass events to the
 * listener stored by setOnScrollListener, then decide whether to load. mIsLoadingMore blocks
 * repeat requests until the owner calls finishLoadMore. getItemAtPosition returns null for the
 * slot just past the data while a load is running.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.yyqutils.ScreenUtils;

public class SencondLoadMoreListView extends LoadMoreListView implements OnScrollListener{

	private OnScrollListener mOnScrollListener;
	private OnLoadMoreListener mOnLoadMoreListener;

	private boolean mIsLoadingMore = false;

	private int mCurrentScrollState;

	public SencondLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public SencondLoadMoreListView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public SencondLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}

	private void init(Context context) {
		if(isInEditMode()) return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST limit this large lets the list measure every row, so its height equals its
		// full content; shifting right by 2 keeps the size within the bits a MeasureSpec holds.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
													 MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent must be a ViewGroup; the image is added to it and becomes the list's empty
		// view.
		ImageView emptyView = new ImageView(getContext());
		// 设置无数据时显示的图片
		emptyView.setImageDrawable(getResources().getDrawable(R.drawable.new_empty_image));
		int screen_height = ScreenUtils.getScreenHeight(getContext());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// The empty image takes three quarters of the screen height, e.g. 1920 * 3 / 4 = 1440 px.
		layoutParams.height = screen_height*3/4;
		emptyView.setLayoutParams(layoutParams);
		((ViewGroup)getParent()).addView(emptyView);
		setEmptyView(emptyView);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is only stored, not passed to super; it is called from onScroll and
		// onScrollStateChanged below.
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// No load is requested when every item is already visible. Otherwise, with 20 items, 8
		// visible and the last one at position 19, a scroll that is not idle and not already
		// loading triggers one request.
		if (mOnLoadMoreListener != null &&
			visibleItemCount != totalItemCount) {
			boolean loadMore = getLastVisiblePosition() == (getCount() - 1);
			if (!mIsLoadingMore && loadMore
				&& mCurrentScrollState != SCROLL_STATE_IDLE) {
				mIsLoadingMore = true;
				onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so onScroll can skip calls made while the list is idle.
		mCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onLoadMore() {
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void finishLoadMore() {
		// The owner must call this after each load; until then no further request is made.
		mIsLoadingMore = false;
		hideFooterView();
	}

	@Override
	public boolean isLoadingMore() {
		return mIsLoadingMore;
	}

	@Override
	public void hideFooterView() {

	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Positions beyond the last one counted by getCount are treated as handled and never reach
		// the item click listener.
		if (getFooterViewsCount() > 0 &&
			position > getCount() - 1) return true;
		return super.performItemClick(view, position, id);
	}

	@Override
	public Object getItemAtPosition(int position) {
		// Assumes the adapter is a HeaderViewListAdapter. count is the number of data rows: 13
		// total with 2 headers and 1 footer gives 10, and position 10 returns null while loading.
		HeaderViewListAdapter hvla = (HeaderViewListAdapter)getAdapter();
		int footerCount = hvla.getFootersCount();
		int headerCount = hvla.getHeadersCount();
		int count = hvla.getCount() - headerCount - footerCount;
		if(position==count && isLoadingMore()) return null;

		// fall back to the previous item when no item is found at this position
		Object obj = super.getItemAtPosition(position);
		if(obj==null) {
			Log.e(BaseApplication.TAG, "LoaderMoreListView bug has happened. get previous item for fixing.");
			obj = super.getItemAtPosition(position-1);
		}

		return obj;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
