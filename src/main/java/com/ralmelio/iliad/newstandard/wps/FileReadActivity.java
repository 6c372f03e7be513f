/*
 * Shows a document in a WebView beneath a shared action bar. onCreate runs initLayout first, which
 * sets the root layout and inflates load_view_activity into it, and only then finds the WebView.
 * The path of the launching Intent's data Uri goes to a new FR, whose returnPath the WebView
 * loads; with no path the activity shows a toast and finishes. The title, option and progress
 * helpers all find views in the current layout, so they work only after initLayout.
 */
package com.ralmelio.iliad.newstandard.wps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.TableIterator;

public class FileReadActivity extends Activity
{
	public WebView view;
	public File myFile;
	public List pictures;
	/** 名称 */
	public String nameStr = null;
	/** range为word的text */
	public Range range = null;
	/** Word对象 */
	public HWPFDocument hwpf = null;
	/** table **/

	public TableIterator tableIterator;
	/** 当前picture下标 */
	public int presentPicture = 0;
	public String picturePath;
	protected LinearLayout rootLayout;
	private LinearLayout linearLayout;
	private TextView action_option_tv;
	public String htmlPath;
	public FileOutputStream output;
	public int screenWidth;
	TextView tv;
	// 用来处理doc的实体类
	FR fr = null;
	StringBuffer lsb = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With display true and no option name, the option text, if the layout has one, becomes a
		// visible back button.
		initLayout(R.layout.load_view_activity, "文件阅读", true, false, null);
		view = (WebView) findViewById(R.id.wv_view);

		// 设置可以显示缩放按钮
		view.getSettings().setBuiltInZoomControls(true); // false 不显示缩放比例信息
		// 设置自适应屏幕
		view.getSettings().setUseWideViewPort(true);
		// 支持缩放
		view.getSettings().setSupportZoom(true);
		// FR's page is a local file, which WebView loads only when allowed (off by default since API 30).
		view.getSettings().setAllowFileAccess(true);

		// Display width less 10 pixels, e.g. 1080 becomes 1070.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 10;

		Intent intent = getIntent();
		Uri data = intent.getData();
		// A launch without data, or a Uri without a path, gives null and takes the toast branch.
		String dString = data != null ? data.getPath() : null;
		Log.e("DataPath", String.valueOf(dString));
		if (dString != null)
		{
			fr = new FR(dString);
			view.loadUrl(fr.returnPath);
		}
		else
		{
			Toast.makeText(this, "文件路径有误请注意检查", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	/** 设置状态栏 */
	@SuppressLint("InlinedApi")
	protected void setImmerseLayout(View root)
	{
		// Older versions keep the window flags and padding unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ScreenUtil.getStatusBarHeight(getBaseContext());

			root.setPadding(0, 0, 0, 0);
		}
	}

	public void initBackButton(View view)
	{
		// Any view passed in becomes a back button; the parameter shadows the WebView field.
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finishActivity();
			}
		});
	}

	public void finishActivity()
	{
		finish();
		// Called right after finish so the fades replace the default exit animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** 设置标题 */
	public void setTitleBar(String text)
	{
		// The int overload below does the same with a string resource id.
		TextView tvName = (TextView) findViewById(R.id.durian_title_text);
		tvName.setText(text);
		tvName.setVisibility(View.VISIBLE);
	}

	public void setTitleBar(int textById)
	{
		TextView tvName = (TextView) findViewById(R.id.durian_title_text);
		tvName.setText(textById);
		tvName.setVisibility(View.VISIBLE);
	}

	public TextView setOtionName(int nameId)
	{
		// Returns the option view so the caller can attach its own listener.
		TextView tvName = (TextView) findViewById(R.id.action_option_tv);
		tvName.setText(nameId);
		tvName.setVisibility(View.VISIBLE);
		return tvName;
	}

	public TextView setOtionName(String text)
	{
		TextView tvName = (TextView) findViewById(R.id.action_option_tv);
		tvName.setText(text);
		tvName.setVisibility(View.VISIBLE);
		return tvName;
	}

	public void setProgressBarGone()
	{
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.main_progressbar);
		progressBar.setVisibility(View.GONE);
	}

	/** 初始化布局 */
	public void initLayout(int layoutId, String actionName, Boolean display, Boolean haveBackGround, String optionName)
	{
		setContentView(R.layout.root_actionbar_layout);
		linearLayout = (LinearLayout) findViewById(R.id.yours_layout);
		// Skips inflation for 0 or the root layout itself; the title and option setup are then
		// skipped too.
		if (layoutId != 0 && layoutId != R.layout.root_actionbar_layout)
		{
			View view = View.inflate(this, layoutId, null);
			linearLayout.addView(view);
			action_option_tv = (TextView) findViewById(R.id.action_option_tv);
			if (action_option_tv != null && actionName != null)
			{
				setTitleBar(actionName);
				if (display)
				{
					action_option_tv.setPadding(0, 0, 5, 0);
					action_option_tv.setVisibility(View.VISIBLE);
					initBackButton(action_option_tv);
					// A null option name keeps the text the layout defines.
					if (optionName != null)
					{
						action_option_tv.setText(optionName);
					}
				}
			}
		}
		// These run for every layoutId, so the root layout must contain actionbar_layout,
		// durian_back_image and main_progressbar.
		setImmerseLayout(findViewById(R.id.actionbar_layout));
		initBackButton(findViewById(R.id.durian_back_image));
		setProgressBarGone();
	}
}
