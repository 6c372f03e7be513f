package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh list that also asks its {@link OnLoadMoreListener} for the next page when the
 * user scrolls to the last row. A small progress footer shows while a page is loading; the owner
 * calls {@link #finishLoadMore()} when the page has arrived.
 */
public class LoadMoreListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

    private OnScrollListener mOnScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int mCurrentScrollState;
    private ProgressBar mFooterProgress;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The footer row stays in the list; only its progress bar is shown or gone, so an idle
        // footer takes no height.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        footer.addView(mFooterProgress);
        // Not selectable, so the footer gets no click or highlight.
        addFooterView(footer, null, false);
        // The list listens to itself; other listeners are chained through setOnScrollListener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the outer listener instead of replacing this one. The outer listener gets every
        // event before the load check.
        mOnScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // A list whose rows all fit on screen never asks for another page.
        if (mOnLoadMoreListener != null && visibleItemCount != totalItemCount) {
            // totalItemCount includes the footer row, so this becomes true once the footer is in
            // view.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // Only while the list is scrolling, so layout passes do not start a load.
            // mIsLoadingMore blocks further loads until finishLoadMore.
            if (!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                mIsLoadingMore = true;
                mFooterProgress.setVisibility(View.VISIBLE);
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Calling this directly neither shows the footer nor sets mIsLoadingMore.
     */
    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** Ends the current page load; the next scroll to the end may ask for another page. */
    public void finishLoadMore() {
        mIsLoadingMore = false;
        hideFooterView();
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void hideFooterView() {
        // Leaves mIsLoadingMore set; only finishLoadMore allows another load.
        mFooterProgress.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
