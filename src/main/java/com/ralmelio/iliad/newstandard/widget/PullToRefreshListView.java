/*
 * A ListView with a pull-down header. While the list is at its top, dragging down grows the header
 * to half the drag distance, and the arrow and label flip once it is taller than HEADER_HEIGHT_DP.
 * Releasing past that height starts a refresh and calls OnRefreshListener. Touch handling is
 * split: onInterceptTouchEvent records the down position and starting height, dispatchTouchEvent
 * resizes the header during moves, and onTouchEvent decides on release. mHandler animates the
 * header toward the refresh height or zero, and completeRefreshing, called when loading ends,
 * collapses it; nothing reacts to touch until setRefreshable(true).
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

/**
 * <p>Description: 下拉刷新的ListView </p>
 * 
 */
public class PullToRefreshListView extends ListView {

	/**
	 * HEADER高度，单位DP
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	/**
	 * HEADER容器
	 */
	private View mHeaderContainer = null;

	/**
	 * HEADER布局
	 */
	private View mHeaderView = null;

	/**
	 * 箭头图片
	 */
	private ImageView mArrow = null;

	/**
	 * 进度条
	 */
	private ProgressBar mProgress = null;

	/**
	 * HEADER文字说明
	 */
	private TextView mText = null;

	/**
	 * 原始Y坐标
	 */
	private float mY = 0;

	/**
	 * 历史Y坐标
	 */
	private float mHistoricalY = 0;

	/**
	 * 历史HEADER TOP距离
	 */
	private int mHistoricalTop = 0;

	/**
	 * HEADER的初始高度
	 */
	private int mInitialHeight = 0;

	/**
	 * 是否向上滑动超过topMargin控制标志
	 */
	private boolean mFlag = false;

	/**
	 * 箭头状态
	 */
	private boolean mArrowUp = false;

	/**
	 * 是否正在刷新
	 */
	private boolean mIsRefreshing = false;

	/**
	 * 是否可刷新
	 */
	private boolean mIsRefreshable = false;

	/**
	 * 是否ACTION_DOWN操作
	 */
	private volatile boolean mIsActionDown = false;

	/**
	 * 保存转换后的HEADER高度
	 */
	private int mHeaderHeight = 0;

	/**
	 * 刷新监听器
	 */
	private OnRefreshListener mListener = null;

	/**
	 * 刷新动画操作常量
	 */
	private static final int REFRESH = 0;
	/**
	 * REFRESH animates the header toward mHeaderHeight and NORMAL toward 0; each message carries
	 * the current height in arg1.
	 */
	private static final int NORMAL = 1;

	/**
	 * 刷新动画执行Handler
	 */
	private final Handler mHandler = new Handler() {

		// Each message sets the height and immediately queues the next step, so the animation is a
		// chain of messages on the handler's thread with no delay between them.
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			// 停止高度
			int limit = 0;

			switch (msg.what) {
			case REFRESH:
				// 设置刷新状态的高度
				limit = mHeaderHeight;
				break;

			case NORMAL:
				// 设置非刷新状态的高度
				limit = 0;
				break;

			default:
				break;
			}

			// A height below the limit does nothing, which ends the chain.
			if (msg.arg1 >= limit) {

				setHeaderHeight(msg.arg1);

				// 每次收缩剩余距离的四分之一，至少1像素
				int displacement = (msg.arg1 - limit) / 4;

				// Within 3px the quarter rounds to 0, so steps drop to 1px; at the limit the next
				// value is limit minus 1, which fails the check, leaving the header exactly at the
				// limit.
				if (displacement == 0) {
					mHandler.sendMessage(mHandler.obtainMessage(msg.what, msg.arg1 - 1, 0));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(msg.what, msg.arg1 - displacement, 0));
				}
			}
		};
	};

	public PullToRefreshListView(Context context) {
		super(context);
		initialize();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param l
	 */
	public void setOnRefreshListener(OnRefreshListener l) {
		this.mListener = l;
	}

	/**
	 * 刷新结束方法
	 */
	public void completeRefreshing() {

		// 可刷新并且在刷新
		if (mIsRefreshable && mIsRefreshing) {

			// 隐藏进度条
			mProgress.setVisibility(View.INVISIBLE);

			// 显示箭头
			mArrow.setVisibility(View.VISIBLE);

			// 还原HEADER高度
			mHandler.sendMessage(mHandler.obtainMessage(NORMAL, mHeaderHeight, 0));

			// 设置刷新状态
			mIsRefreshing = false;

			// 刷新适配器
			invalidateViews();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// A down is recorded only while refreshable and not refreshing; onTouchEvent and
		// dispatchTouchEvent act only after mIsActionDown is set here.
		if (mIsRefreshable && !mIsRefreshing) {

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// 设置DOWN状态
				mIsActionDown = true;

				// 移除所有HANDLER的回调
				mHandler.removeMessages(REFRESH);
				// Dropping queued steps stops a running animation so the drag starts from the
				// header's current height.
				mHandler.removeMessages(NORMAL);

				// 获取索引
				int evPos = MotionEventCompat.getActionIndex(ev);

				// 设置历史Y坐标
				mY = mHistoricalY = MotionEventCompat.getY(ev, evPos);

				// 设置初始HEADER高度
				if (mHeaderContainer.getLayoutParams() != null) {
					// Starting height, so a drag begun while the header is partly open continues
					// from that height.
					mInitialHeight = mHeaderContainer.getLayoutParams().height;
				}

				break;
			}
		}

		// 父类处理
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (mIsRefreshable && mIsActionDown) {

			int evPos = 0;

			switch (MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_UP:

				evPos = MotionEventCompat.getActionIndex(ev);

				float evY = MotionEventCompat.getY(ev, evPos);

				// 如果没在刷新
				if (!mIsRefreshing) {

					// 箭头在上面
					if (mArrowUp) {
						startRefreshing();
						// startRefreshing runs first so setHeaderHeight skips the arrow updates
						// during the animation; dragging 300px from height 0 releases at 150,
						// which REFRESH then eases toward mHeaderHeight.
						mHandler.sendMessage(mHandler.obtainMessage(REFRESH, (int) (evY - mY) / 2 + mInitialHeight, 0));
					} else if (getChildCount() == 0 || getChildAt(0).getTop() == 0) {
						// Without enough pull the header collapses to 0, but only when the first
						// child sits at the list's top.
						mHandler.sendMessage(mHandler.obtainMessage(NORMAL, (int) (evY - mY) / 2 + mInitialHeight, 0));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(REFRESH, (int) (evY - mY) / 2 + mInitialHeight, 0));
				}

				// FLAG false
				mFlag = false;

				// 非点击状态
				mIsActionDown = false;

				break;

			case MotionEvent.ACTION_MOVE:
				mHistoricalTop = (getChildCount() != 0) ? getChildAt(0).getTop() : 0;
				break;
			}
		}

		// 父类处理
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Resizing happens only on moves while position 0, the header, is the first visible row.
		if (mIsRefreshable && mIsActionDown && ev.getAction() == MotionEvent.ACTION_MOVE
				&& getFirstVisiblePosition() == 0) {

			// 获取索引
			int evPos = MotionEventCompat.getActionIndex(ev);

			// 当前Y
			float evY = MotionEventCompat.getY(ev, evPos);

			// 方向
			float direction = evY - mHistoricalY;

			// 按下拉距离的一半计算HEADER高度
			int height = (int) (evY - mY) / 2 + mInitialHeight;

			// 如果当前header高度小于0
			if (height < 0) {
				height = 0;
			}

			// 第一次移动
			float deltaY = Math.abs(mY - evY);

			// 获取配置
			ViewConfiguration config = ViewConfiguration.get(getContext());

			// 如果第一次移动大于系统配置最小移动距离
			if (deltaY > config.getScaledTouchSlop()) {

				// 如果是向下滑动
				if (direction > 0) {

					// 如果第一个孩子为空或者当前没有滑动
					if (getChildCount() == 0 || getChildAt(0).getTop() == 0) {

						if (mHistoricalTop < 0) {

						}

						// 设置HEADER高度
						setHeaderHeight(height);

						// 取消事件分发
						ev.setAction(MotionEvent.ACTION_CANCEL);

						// 设置翻页false
						mFlag = false;
					}

				} else if (direction < 0) {

					// 如果第一个孩子为空或者当前没有滑动
					if (getChildCount() == 0 || getChildAt(0).getTop() == 0) {

						// 设置HEADER高度
						setHeaderHeight(height);

						// Pulling down rewrites the move as CANCEL so the list does not scroll
						// while the header grows. Pushing up rewrites it as DOWN once the second
						// child reaches the top, guarded by mFlag so this happens once per
						// gesture, which lets the list handle the rest as a new gesture.
						if (getChildAt(1) != null
								&& getChildAt(1).getTop() - getDividerHeight() <= 0 
								&& !mFlag) {

							// 继续事件分发
							ev.setAction(MotionEvent.ACTION_DOWN);

							// 切换flag状态
							mFlag = true;
						}

					}
				}
			}

			// 保存历史Y坐标
			mHistoricalY = evY;
		}
		
		// 父类处理
		boolean flag = false;
		// Any exception from the superclass dispatch is swallowed and the event is reported as not
		// handled.
		try {
			flag = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return flag;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Position 0 is the header added in initialize, so taps on it are consumed without
		// reaching the item click listener.
		return position == 0 ? true : super.performItemClick(view, position, id);
	}

	/**
	 * 初始化方法
	 */
	private void initialize() {

		// 获取LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// 获取HEADER容器
		mHeaderContainer = inflater.inflate(R.layout.refreshable_list_header, null);

		// 获取HEADER布局
		mHeaderView = mHeaderContainer.findViewById(R.id.refreshable_list_header);

		// 获取ARROW控件
		mArrow = (ImageView) mHeaderContainer.findViewById(R.id.refreshable_list_arrow);

		// 获取PROGRESS控件
		mProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.refreshable_list_progress);

		// 获取TEXT控件
		mText = (TextView) mHeaderContainer.findViewById(R.id.refreshable_list_text);

		// 添加HEADER
		addHeaderView(mHeaderContainer, null, false);

		// 计算HEADER高度
		mHeaderHeight = ScreenUtil.convertDP2PX(HEADER_HEIGHT_DP, getResources());
		
		// 设置HEADER高度为0
		setHeaderHeight(0);
	}

	/**
	 * 设置HEADER高度
	 * 
	 * @param height
	 */
	@SuppressWarnings("deprecation")
	private void setHeaderHeight(int height) {

		// 高度小于1隐藏
		if (height <= 1) {
			mHeaderView.setVisibility(View.GONE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
		}

		// 设置属性
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderContainer.getLayoutParams();
		// Before its first layout the container may have no params, so list-level params are
		// created here.
		if (lp == null) {
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);

		// 通过负的topMargin将HEADER布局移出可见区域
		LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		if (headerLp == null) {
			headerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// With mHeaderHeight 150 and height 60, topMargin is -90 and only the bottom 60px of the
		// header shows; above 150 the margin turns positive.
		headerLp.topMargin = -mHeaderHeight + height;
		mHeaderView.setLayoutParams(headerLp);

		// 如果在刷新则不执行以下代码直接返回
		if (mIsRefreshing) {
			return;
		}

		// mArrowUp makes the arrow rotate once per crossing of mHeaderHeight instead of on every
		// move; a height exactly equal to it leaves the state unchanged.
		if (height > mHeaderHeight && !mArrowUp) {

			// 箭头向上
			ObjectAnimator.ofFloat(mArrow, "rotation", 0, 180).setDuration(200).start();

			// 设置状态名
			mText.setText(R.string.release_to_refresh);

			// 箭头向上
			mArrowUp = true;

		} else if (height < mHeaderHeight && mArrowUp) {

			// 箭头向下
			ObjectAnimator.ofFloat(mArrow, "rotation", 180, 0).setDuration(200).start();

			// 设置状态名
			mText.setText(R.string.pull_to_refresh);

			// 箭头向下
			mArrowUp = false;
		}
	}

	/**
	 * 开始刷新
	 */
	private void startRefreshing() {

		// 隐藏箭头
		mArrow.setVisibility(View.INVISIBLE);

		// 显示进度
		mProgress.setVisibility(View.VISIBLE);

		// 设置状态名
		mText.setText(R.string.please_wait_for_refreshing);

		// 设置刷新状态
		mIsRefreshing = true;

		// 如果监听器不为空则调用onRefresh方法
		if (mListener != null) {
			// The listener is called on the touch-handling thread after the header shows the wait
			// state, and the owner is expected to call completeRefreshing when done.
			mListener.onRefresh(this);
		}
	}

	/**
	 * 获取是否可刷新状态
	 * 
	 * @return 是否可刷新
	 */
	public boolean isRefreshable() {
		return mIsRefreshable;
	}

	/**
	 * 设置是否可刷新
	 * 
	 * @param flag
	 *            是否可刷新
	 */
	public void setRefreshable(boolean flag) {
		// Gates only the touch handling; a header already shown is not collapsed.
		mIsRefreshable = flag;
	}

	/**
	 * <p>
	 * Description: 刷新接口
	 * </p>
	 * 
	 */
	public interface OnRefreshListener {

		/**
		 * 
		 * <p>
		 * Description: 刷新
		 * </p>
		 * 
		 * @param listView
		 *            ListView控件
		 */
		void onRefresh(PullToRefreshListView listView);
	}

	/**
	 * 获取包含的Adapter对象
	 * 
	 * @return
	 */
	public ListAdapter getWrappedAdapter() {
		ListAdapter adapter = super.getAdapter();
		// Adding a header makes ListView wrap the adapter it is given in HeaderViewListAdapter, so
		// this returns the adapter the caller actually set.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}
}
