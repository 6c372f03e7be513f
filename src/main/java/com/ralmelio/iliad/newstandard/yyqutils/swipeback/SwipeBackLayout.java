/*
 * Lets the user close an activity by dragging its content from the left edge: ViewDragHelper
 * captures the content only for edge touches while enabled, keeps it between 0 and the layout
 * width, and on release settles it back to 0 or fully off to the right. computeScroll drives the
 * settling frame by frame and finishes the activity with no transition once the content rests at
 * the right edge. attachToActivity must run first, since capture needs mContentView and finishing
 * needs mActivity.
 */
package com.ralmelio.iliad.newstandard.yyqutils.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging it from the left edge to the right closes the
 * activity. Attach it with {@link #attachToActivity(Activity)} (a {@link SwipeBackActivityBase}
 * hands it out).
 */
public class SwipeBackLayout extends FrameLayout {

    /** A release past this share of the width closes the activity. */
    private static final float CLOSE_THRESHOLD = 0.3f;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // A touch that did not start on the left edge is not captured, so it reaches the
                // content as usual.
                return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper treat the content as draggable sideways.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling closes; otherwise the content must be past 30% of the width,
                // e.g. more than 324 px of a 1080 px layout.
                boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() * CLOSE_THRESHOLD;
                mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content into this layout, which takes its place in the window.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the window content; it is moved under this layout,
        // and this layout joins the decor in its stead.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Slides the content out to the right, which then closes the activity.
     */
    public void scrollToFinishActivity() {
        // When the helper has nothing to animate, the activity is finished directly.
        if (mContentView != null && mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mEnable && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mContentView != null && mActivity != null && mContentView.getLeft() >= getWidth() && getWidth() > 0) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
