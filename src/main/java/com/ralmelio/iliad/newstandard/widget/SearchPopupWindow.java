/*
 * A full-width popup that shows a map page from the application's server in a WebView. getInstance
 * keeps one shared instance and builds a new one through the private constructor when none exists
 * or the caller's context differs. Only that constructor inflates the layout, sizes the window,
 * loads the page and routes touches on the search button and the hidden line into a
 * GestureDetector. A tap or fling on either view closes the window if it is showing. initMapView
 * must run after initActivity and mApp are assigned, because it reads screen size from the
 * activity and the server address and credentials from the application.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralmelio.iliad.newstandard.util.ScreenUtil;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.yyqutils.ScreenUtils;

public class SearchPopupWindow extends PopupWindow{
	/**
	 * Shared instance handed out by getInstance; it is replaced whenever a different context asks
	 * for it.
	 */
	private static SearchPopupWindow popWindow = null;
	private InitActivity initActivity;
	protected BaseApplication mApp;
	private GestureDetector gestureDetector;
	//设置要显示的谷歌地址
	String url = "/MobleView/GoogleMap.html?";
	/**
	 * Full page URL, built in initMapView and loaded into the WebView.
	 */
	String PATH;
	/**
	 * Builds only the gesture detector; content view, size, focus and the map page are set up by
	 * the private constructor alone.
	 */
	public SearchPopupWindow(Context context) {
		super(context);
		gestureDetector = new GestureDetector(mApp, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				if (isShowing()) {
					dismiss();
				}
				return false;
			}
			@Override
			public void onShowPress(MotionEvent arg0) {
			}
			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent arg0) {
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
				Log.i(BaseApplication.TAG, "e1.getY()==" + e1.getY()
						+ ":e2.getY()==" + e2.getY() + ":velocityY"
						+ velocityY);
				if ((e2.getY() - e1.getY() > 20)
						&& (Math.abs(velocityY) > 5)) {
					// 底部往下表甩动
				}
				// Dismissal does not depend on the distance and speed check above: any fling, in
				// any direction, closes a showing window.
				if (isShowing()) {
					dismiss();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}
			
		});

	}

	public SearchPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(mApp, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				if (isShowing()) {
					dismiss();
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
									float arg2, float arg3) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				Log.i(BaseApplication.TAG, "e1.getY()==" + e1.getY()
						+ ":e2.getY()==" + e2.getY() + ":velocityY"
						+ velocityY);
				if ((e2.getY() - e1.getY() > 20)
						&& (Math.abs(velocityY) > 5)) {
					// 底部往下表甩动
				}
				if (isShowing()) {
					dismiss();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}

		});
	}

	private SearchPopupWindow(Context context, final View.OnClickListener listener) {
		super(context);
		gestureDetector = new GestureDetector(mApp, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				if (isShowing()) {
					dismiss();
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
									float arg2, float arg3) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				Log.i(BaseApplication.TAG, "e1.getY()==" + e1.getY()
						+ ":e2.getY()==" + e2.getY() + ":velocityY"
						+ velocityY);
				if ((e2.getY() - e1.getY() > 20)
						&& (Math.abs(velocityY) > 5)) {
					// 底部往下表甩动
				}
				if (isShowing()) {
					dismiss();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent arg0) {
				return false;
			}

		});
		// The context must be an InitActivity or this cast throws; both fields are assigned here,
		// before initMapView reads them.
		initActivity = (InitActivity) context;
		mApp = BaseApplication.getInstance();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.map_frament, null);
		setContentView(view);
		initMapView(view);
		// 设置弹出窗体的宽和高
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Height is screen height minus status bar, plus map_button_height, minus map_button_top;
		// e.g. 1920 - 60 + 120 - 40 = 1940 px.
		int popheight = ScreenUtil.getScreenHeight(context)
				- ScreenUtil.getStatusBarHeight(context)
				+ context.getResources().getDimensionPixelSize(
				R.dimen.map_button_height)
				- context.getResources().getDimensionPixelSize(
				R.dimen.map_button_top);
		setHeight(popheight);
		// 设置弹出窗体可点击
		setFocusable(true);
		//设置动画
		setAnimationStyle(R.style.popwindow_anim);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		Button btnSearchMore = (Button) view.findViewById(R.id.map_search);
		View hidden_line=view.findViewById(R.id.hidden_line);
		// Returning true consumes every touch on the button, so its own click handling never runs
		// and only the gesture detector reacts.
		btnSearchMore.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		hidden_line.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	public static SearchPopupWindow getInstance(Context context,
												View.OnClickListener listener) {
		// Contexts are compared by reference, so each new activity instance gets its own popup and
		// the old one is dropped.
		if (popWindow == null || popWindow.initActivity != context) {
			popWindow = new SearchPopupWindow(context, listener);
		}
		return popWindow;
	}

	/**
	 * 初始化展示谷歌地图
	 *
	 * @param scroll
	 */
	private void initMapView(View scroll) {
		WebView webView = (WebView) scroll.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page's height parameter comes from the screen height passed through px2dip, minus
		// 90; if px2dip returns 640, the page gets 550.
		int screenHeight = ScreenUtils.getScreenHeight(initActivity);
		int heigth = ScreenUtils.px2dip(initActivity, screenHeight);
		int bottom = ScreenUtils.dip2px(initActivity, 120);
		int height = heigth - 90;
		// The cast requires the WebView's parent in map_frament to be a LinearLayout.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) webView.getLayoutParams();
		// The WebView is sized in pixels as the screen height minus dip2px(120), e.g. 1920 - 360 =
		// 1560 if dip2px returns 360.
		int webheigth = screenHeight-bottom;
		linearParams.height=webheigth;
		webView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		// Query carries user name, password and the height from above, in that order.
		PATH = "http://" + mApp.getServerIp() + ":" + mApp.getServerPort() + url+"userName="+mApp.getUsername()+"&password="+mApp.getPassword()+"&height="+height;
		// 日志中不输出账号密码
		Log.e("scroll__PATH", "scroll__PATH" + "http://" + mApp.getServerIp() + ":" + mApp.getServerPort() + url);
		Log.e("&height", "&height" + height);
		webView.loadUrl(PATH);
	}
}
