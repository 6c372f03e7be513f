/*
 * Runs the login screen. On creation it reads the relaunch flags and fills the name and password
 * fields from preferences. It may offer to switch between the Wi-Fi and mobile servers, then
 * starts the update loader and the logo animation. When the update ends, or auto-login fires,
 * startAninmo waits until at least two seconds have passed since the loader started, reveals the
 * form and plays the animation. The animation's end calls login() if goLogin is set. login()
 * either runs LOADER_LOGIN online or checks the saved credentials offline, and gotoMain stores the
 * user, opens the home screen and starts services carrying the session id.
 */
package com.ralmelio.iliad.ynh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralmelio.iliad.newstandard.actitvity.AbstractLoginActivity;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.ScoreActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.fragment.CommonDialogFragment;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.service.AppSmsNumberService;
import com.ralmelio.iliad.newstandard.service.AutoPostOfflineDataService;
import com.ralmelio.iliad.newstandard.service.KeepAliveService;
import com.ralmelio.iliad.newstandard.service.PushSmsService;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class SVLoginActivity extends AbstractLoginActivity {
	public static final String PREF_SERVER_IP = "server_ip";
	public static final String PREF_SERVER_PORT = "server_port";
	/**
	 * Key for remembered user names in the "userNameS" preferences, stored as a string set on
	 * Honeycomb and later or as one comma-joined string before that.
	 */
	public static final String USERNAME_S = "usernames";

	/**
	 * Remembered names shown in the drop-down; saveUserToPref appends to it and saveUserNames
	 * persists it.
	 */
	private List<String> userNameList;

	private ImageButton showUserNameBtn;

	/**
	 * Drop-down of remembered names, built on the first press of showUserNameBtn.
	 */
	private PopupWindow pop;

	private ListView userNamesListView;

	private EditText userNameEdittext;
	private EditText passWordEdittext;
	private ImageView imageView;
	/**
	 * Logo slide built by inintAnimation, which runs only when isRelogin is false; startAninmo
	 * also returns early in that case.
	 */
	private ObjectAnimator upOA;
	private ProgressBar progressBar;
	/**
	 * Time the update loader started; startAninmo measures the two-second splash minimum from
	 * here.
	 */
	private long startTime;

	private RelativeLayout main_back_layout;

	private LinearLayout login_layout;

	/**
	 * True when launched with the isRelogin extra: the splash and update are skipped and a login
	 * click is simulated in initView.
	 */
	private boolean isRelogin;

	/**
	 * Set from the illegal_service_settings extra; it forces isRelogin and mAutoLogin off, so the
	 * user has to log in by hand.
	 */
	private boolean illegal_service_settings;

	private ImageButton set_server_ip;

	private SharedPreferences usersShPreferences;

	private Set<String> userNamesSet;

	private LinearLayout username_layout;

	private LinearLayout password_layout;

	/**
	 * Set by autoLogin, so the end of the logo animation calls login(); otherwise the animation
	 * only reveals the form.
	 */
	private boolean goLogin;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAutoLogin = true;
		showDialog = false;
		goLogin = false;

		// The flags must be settled before initView, which reads isRelogin and mAutoLogin to
		// decide whether to prefill the password and auto-click login.
		isRelogin = getIntent().getBooleanExtra("isRelogin", false);

		illegal_service_settings = getIntent().getBooleanExtra(
				"illegal_service_settings", false);

		if (illegal_service_settings) {
			isRelogin = false;
			mAutoLogin = false;
		}

		initView();

		initEvents();
	}

	/**
	 * Starts the splash phase unless relogging: it builds the animation, records the start time
	 * and starts the update loader, whose completion leads to startAninmo.
	 */
	private void getUpdateData() {
		if (!isRelogin) {
			inintAnimation();
			startTime = System.currentTimeMillis();

			startLoader(LOADER_UPDATE_DATA, null, this);
		}
	}

	/**
	 * If network switching is supported, it compares the current Wi-Fi state with the stored
	 * "wifi" flag and, on a mismatch, asks whether to switch servers. Every branch, whether
	 * confirmed or cancelled, ends in getUpdateData, so the splash always goes on.
	 */
	private void initEvents() {

		final SharedPreferences pref = getSharedPreferences("ralmelio.zt", 0);

		if (mApp.getSupportNetSwitchState()) {

			// On Wi-Fi while the last mode was external (wifi=false): confirming stores wifi=true
			// and points mApp at the Wi-Fi server address and port.
			if (ConnectionUtil.getWifiNetState(mApp)
					&& !pref.getBoolean("wifi", false)) {
				CommonDialogFragment fragment = new CommonDialogFragment();
				fragment.setTitle(getString(R.string.warm_tip));
				fragment.setMessage(getString(R.string.threeg_to_wifi));
				fragment.setOnConfirmClick(new CommonDialogFragment.OnConfirmClick() {

					@Override
					public void onClick(View view) {
						pref.edit().putBoolean("wifi", true).commit();
						mApp.setServerIp(mApp.getServerWifiIp());
						mApp.setServerPort(mApp.getServerWifiPort());

						getUpdateData();
					}
				});
				fragment.setOnCancelClick(new CommonDialogFragment.onCancelClick() {

					@Override
					public void onClick(View view) {
						getUpdateData();
					}
				});
				fragment.show(getSupportFragmentManager(), "wifito3g");
			} else if (!ConnectionUtil.getWifiNetState(mApp)
					&& pref.getBoolean("wifi", false)) {

				// Off Wi-Fi while the last mode was internal: confirming points mApp back at the
				// mobile server and clears the flag.
				CommonDialogFragment fragment = new CommonDialogFragment();
				fragment.setTitle(getString(R.string.warm_tip));
				fragment.setMessage(getString(R.string.wifi_to_3g));
				fragment.setOnConfirmClick(new CommonDialogFragment.OnConfirmClick() {

					@Override
					public void onClick(View view) {
						mApp.setServerIp(mApp.getServer3GIp());
						mApp.setServerPort(mApp.getServer3GPort());
						pref.edit().putBoolean("wifi", false).commit();

						getUpdateData();
					}
				});
				fragment.setOnCancelClick(new CommonDialogFragment.onCancelClick() {

					@Override
					public void onClick(View view) {
						getUpdateData();
					}
				});
				fragment.show(getSupportFragmentManager(), "3gtowifi");
			} else {
				// The network and the stored flag already agree, so it only reports the current
				// mode, internal when wifi is true and external otherwise.
				showToast("您已进入"
						+ (pref.getBoolean("wifi", false) ? "内部网络" : "外部网络") + "模式");
				getUpdateData();
			}

		} else {

			getUpdateData();
		}

	}

	protected void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		imageView = (ImageView) findViewById(R.id.logo);

		main_back_layout = (RelativeLayout) findViewById(R.id.main_back_layout);
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		set_server_ip = (ImageButton) findViewById(R.id.set_server_ip);
		showUserNameBtn = (ImageButton) findViewById(R.id.show_user_name_btn);
		username_layout = (LinearLayout) findViewById(R.id.username_layout);
		password_layout = (LinearLayout) findViewById(R.id.password_layout);
		userNameEdittext = (EditText) findViewById(R.id.username);
		passWordEdittext = (EditText) findViewById(R.id.password);

		// The last user name is always prefilled; the password is filled only for relogin or
		// auto-login.
		userNameEdittext.setText(pref.getString("username", ""));

		// Relogin path: the form shows at once and a click on the login button is simulated,
		// before initEvents runs.
		if (isRelogin) {

			progressBar.setVisibility(View.INVISIBLE);

			login_layout.setVisibility(View.VISIBLE);

			reloginInitView(imageView);
			passWordEdittext.setText(pref.getString("password", ""));
			findViewById(R.id.login).performClick();

		}

		if (mAutoLogin) {
			passWordEdittext.setText(pref.getString("password", ""));
		}

		userNameEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					((TextView) v).setTextColor(getResources().getColor(
							R.color.write_text_title_color));

				}

			}
		});

		passWordEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					((TextView) v).setTextColor(getResources().getColor(
							R.color.write_text_title_color));

					userNameEdittext.setTextColor(getResources().getColor(
							R.color.write_text_title_color));

				} else {
					// Losing focus restores the normal password background; gaining focus only
					// changes text colours.
					password_layout
							.setBackgroundResource(R.drawable.new_edit_text_password_normal);
				}
			}
		});

		// 用户名记忆功能
		usersShPreferences = getSharedPreferences("userNameS", 0);

		userNamesSet = null;
		// String sets need API 11. Older systems keep the names comma-joined, and a missing value
		// leaves the set empty.
		if (SystemUtil.hasHoneycomb()) {
			userNamesSet = usersShPreferences.getStringSet(USERNAME_S,
					new HashSet<String>());
		} else {
			userNamesSet = new HashSet<String>();
			String value = usersShPreferences.getString(USERNAME_S, null);
			if (value != null) {
				String[] vals = value.split(",");
				for (String val : vals) {
					userNamesSet.add(val);
				}
			}
		}
		// The list is built from the set, so duplicates are already merged and the order follows
		// the set's iteration.
		userNameList = new ArrayList<String>(userNamesSet);

		// 当登录用户没有账号记录则不显示收列表
		if (userNameList == null || userNameList.size() < 1) {
			// With no remembered names, the drop-down button is hidden.
			showUserNameBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Tablets slide the logo along X and other devices along Y, from new_splash_logo_begin_x to
	 * new_splash_logo_end_x over 700 ms.
	 */
	protected void inintAnimation() {
		int beginPos = this.getResources().getDimensionPixelSize(
				R.dimen.new_splash_logo_begin_x);
		int endPos = this.getResources().getDimensionPixelSize(
				R.dimen.new_splash_logo_end_x);
		if (SystemUtil.isTablet(this)) {
			upOA = ObjectAnimator.ofFloat(imageView, "X", beginPos, endPos);
		} else {
			upOA = ObjectAnimator.ofFloat(imageView, "Y", beginPos, endPos);
		}

		upOA.setDuration(700);
		upOA.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The form is made visible again at the end, and login runs only if autoLogin
				// requested it.
				login_layout.setVisibility(View.VISIBLE);
				if (goLogin) {

					login();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	@Override
	protected void onRegistrationLoadFinished() {
		startAninmo();
	}

	/**
	 * Asks for login at the end of the animation, then starts it. In relogin mode startAninmo does
	 * nothing, and login comes from initView's simulated click.
	 */
	@Override
	protected void autoLogin() {
		goLogin = true;
		startAninmo();
	}

	/**
	 * Click handler shared by the login, server-settings and name drop-down buttons, told apart by
	 * view id.
	 */
	public void buttonPressed(View view) {
		if (view.getId() == R.id.login) {

			login();

		} else if (view.getId() == R.id.set_server_ip) {
			ServerSettingsFragment dialog = new ServerSettingsFragment();
			dialog.show(getSupportFragmentManager(), "server_setting");

		} else if (view.getId() == showUserNameBtn.getId()) {

			// The popup is created on first use, when username_layout has been laid out and its
			// width is known.
			if (pop == null) {
				disposeMultiUserNameShow();
			}
			// Toggles the drop-down and swaps the arrow icon to match its state.
			if (pop.isShowing()) {
				showUserNameBtn
						.setImageResource(R.drawable.new_img_user_name_down_arrow);
				pop.dismiss();
			} else {
				pop.showAsDropDown(username_layout);
				showUserNameBtn
						.setImageResource(R.drawable.new_img_user_name_up_arrow);
			}

		}
	}

	/**
	 * 处理多用户名登录列表显示的内容
	 */
	private void disposeMultiUserNameShow() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.login_user_name_popup, null);

		userNamesListView = (ListView) popView
				.findViewById(R.id.user_name_listview);

		int userNameEditWidth = username_layout.getWidth();
		// The popup is as wide as the user-name row. Being focusable and touchable outside, a tap
		// elsewhere dismisses it, and the dismiss listener resets the arrow.
		pop = new PopupWindow(popView, userNameEditWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.new_popwindow_blackround));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				showUserNameBtn
						.setImageResource(R.drawable.new_img_user_name_down_arrow);
			}
		});

		userNamesListView.setAdapter(new UserNameListAdapter());
	}

	/**
	 * Adapter over userNameList. Each row is tagged with its position so clicks can find the item,
	 * and the row and its delete button share one click handler.
	 */
	public class UserNameListAdapter extends BaseItemAdapter<String> implements
			View.OnClickListener {

		public UserNameListAdapter() {
			super(userNameList, R.layout.login_user_name_list_item);
		}

		@Override
		protected View newView(int position, String item, ViewGroup parent) {
			View view = super.newView(position, item, parent);
			// The last row gets its own background drawable.
			if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.new_pop_list_item_selector_last);
			}

			view.setOnClickListener(this);
			view.findViewById(R.id.delete_user_name_btn).setOnClickListener(
					this);
			return view;
		}

		@Override
		protected void formatViewData(int position, View convertView,
				String item) {
			TextView tv = (TextView) convertView
					.findViewById(R.id.user_name_text);
			tv.setText(item);
			// The position tag is read back in onClick for both the row and its delete button.
			convertView.setTag(position);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.delete_user_name_btn) {
				// The delete button's parent is the row tagged in formatViewData, so the position
				// is read from the parent.
				int position = (Integer) ((View) v.getParent()).getTag();
				getItems().remove(position);
				notifyDataSetChanged();

				// 移除后显示的处理，因为所有用户都被移除了弹框要消失
				if (getCount() == 0) {
					pop.dismiss();
					showUserNameBtn.setVisibility(View.GONE);
				}

				saveUserNames();

			} else if (v.getId() == R.id.user_bar) {
				// Picking a name fills the user-name field, clears the password and moves focus to
				// it with the soft keyboard shown.
				int position = (Integer) v.getTag();
				String userNameStr = getItems().get(position);
				userNameEdittext.setText(userNameStr);

				pop.dismiss();

				// 因为切换用户名了，先清空密码，然后密码框获取焦点开始输入密码
				passWordEdittext.setText("");
				passWordEdittext.requestFocus();

				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(passWordEdittext,
						InputMethodManager.SHOW_IMPLICIT);

			}
		}

	}

	/**
	 * 将登录过的用户名保存
	 */
	private void saveUserNames() {
		// An empty list removes the key. Honeycomb and later write a string set, and older
		// versions join the names with commas and drop the trailing one, so [a, b] becomes "a,b".
		SharedPreferences.Editor editor = usersShPreferences.edit();
		if (userNameList.size() == 0) {
			editor.remove(USERNAME_S);

		} else if (SystemUtil.hasHoneycomb()) {
			userNamesSet = new HashSet<String>(userNameList);
			editor.putStringSet(USERNAME_S, userNamesSet);

		} else {
			StringBuilder sb = new StringBuilder();
			for (String username : userNameList) {
				sb.append(username).append(',');
			}
			if (sb.length() > 0) {
				// 去掉多余的','
				sb.deleteCharAt(sb.length() - 1);
			}
			editor.putString(USERNAME_S, sb.toString());
		}
		editor.commit();
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// An ExceptionDetail from the update loader still moves on to the animation, so a failed
		// update does not hold back the login form; every result is then passed on.
		if (entity instanceof ExceptionDetail) {
			int id = loader.getId();
			if (id == LOADER_UPDATE_DATA) {
				startAninmo();
			}
		}
		super.onLoadFinished(loader, entity);

	}

	/**
	 * 更新完成，进入动画
	 */
	protected void startAninmo() {
		// Keeps the splash visible for at least 2000 ms after startTime. For example, if the
		// update took 500 ms, the reveal is posted 1500 ms later; after 2000 ms or more it runs at
		// once.
		if (!isRelogin) {

			Long currentTime = System.currentTimeMillis();

			Long chaTime = currentTime - startTime;

			if (chaTime < 2000) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						reloginInitView(imageView);
						// Clearing the background removes the splash image once the form is shown.
						main_back_layout.setBackground(null);
						login_layout.setVisibility(View.VISIBLE);
						upOA.start();
					}
				}, 2000 - chaTime);
			} else {
				progressBar.setVisibility(View.GONE);
				reloginInitView(imageView);
				main_back_layout.setBackground(null);
				login_layout.setVisibility(View.VISIBLE);
				upOA.start();
			}
		}
	}

	@Override
	protected int getLayoutXml() {
		return R.layout.activity_new_login;
	}

	@Override
	protected void setUserToApp() {
		// Copies the typed credentials into mApp and fixes GPS location type 2, in both the
		// preferences and mApp.
		mApp.setUsername(userNameEdittext.getText().toString());
		mApp.setPassword(passWordEdittext.getText().toString());

		getSharedPreferences("ralmelio.zt", 0).edit()
				.putInt("gpslocation_type", 2).commit();
		mApp.setGpsLocationType(2);
	}

	@Override
	protected void login() {
		// If either field is empty, the progress dialog is dismissed and a toast names what is
		// missing.
		if (userNameEdittext.length() == 0 || passWordEdittext.length() == 0) {
			dismissProgressDialog();
			if (userNameEdittext.length() == 0) {
				if (passWordEdittext.length() == 0) {
					showToast("请输入用户名和密码");
				} else {
					showToast("请输入用户名");
				}
			} else if (userNameEdittext.length() == 0) {
				showToast("请输入用户名和密码");
			} else {
				showToast("请输入密码");
			}
		} else {

			String usernameStr = userNameEdittext.getText().toString();
			String passwordStr = passWordEdittext.getText().toString();

			// Without a network, login succeeds only if the input exactly matches the last saved
			// username and password. mApp then gets no user, is set offline, and the main screen
			// opens.
			if (!ConnectionUtil
					.isNetworkAvailable((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
				String lastUserName = pref.getString("username", "");
				String lastPassword = pref.getString("password", "");

				if (TextUtils.isEmpty(lastUserName)
						|| TextUtils.isEmpty(lastPassword)) {
					showToast(R.string.network_unavailable);
				} else if (!lastUserName.equals(usernameStr)
						|| !lastPassword.equals(passwordStr)) {
					showToast("用户名或密码错误");
				} else {
					BaseApplication app = (BaseApplication) getApplication();
					app.setUser(null);
					app.setMOffline(true);
					gotoMain();
					dismissProgressDialog();
					finish();
				}
			} else {
				// Online, the credentials go to LOADER_LOGIN in a bundle.
				Bundle bundle = new Bundle();
				bundle.putString("username", usernameStr);
				bundle.putString("password", passwordStr);
				showDialog = true;
				startLoader(LOADER_LOGIN, bundle, this);
			}
		}
	}

	@Override
	protected void saveUserToPref() {

		// Appends the trimmed name to the remembered list and persists it.
		if (userNameList != null) {
			// 用户名去除前后空格后保存
			String userName = userNameEdittext.getText().toString().trim();
			userNameList.add(userName);
			saveUserNames();
		}

		// Credentials and the autoLogin flag are saved only on devices that are not big tablets;
		// the offline check in login() and the prefill in initView read these values.
		if (!SystemUtil.isBigTablet(mApp)) {
			SharedPreferences.Editor editor = pref.edit();

			editor.putString("username", userNameEdittext.getText().toString());
			editor.putString("password", passWordEdittext.getText().toString());
			editor.putBoolean("autoLogin", mAutoLogin);

			editor.commit();
		}

	}

	@Override
	protected void gotoMain() {
		// Saves the user before navigating. With the fromOffline extra it returns LOADER_LOGIN as
		// the result and finishes; otherwise HomeActivity is started.
		saveUserToPref();

		if (getIntent().getBooleanExtra("fromOffline", false)) {
			setResult(LOADER_LOGIN);
			finish();
		} else {
			// For these app codes, the score entity, if present, is handed to mApp.
			if (mApp.getAppCode().equals("iliad-new_standard-test")
					|| mApp.getAppCode().equals("iliad-new_standard")
					|| mApp.getAppCode().equals("iliad-new_standard-develop")) {
				Intent itt = new Intent(SVLoginActivity.this,
						ScoreActivity.class);
				if (scoreEntity != null) {
					itt.putExtra("ScoreEntity", scoreEntity);
					mApp.setScoreEntity(scoreEntity);
				}
			}
			Intent itt = new Intent(SVLoginActivity.this, HomeActivity.class);
			startActivity(itt);
		}

		// On both paths the keep-alive service starts with the current session id, and the alarm
		// is set.
		Intent itt = new Intent(this, KeepAliveService.class);
		itt.putExtra("session_id",
				HttpFactory.getInstance().getSessionId());
		startService(itt);
		setAlarm(getAlarmPendingIntent());

		startNoticifaction();
	}

	/**
	 * Starts three services, each given the current session id from HttpFactory.
	 */
	private void startNoticifaction() {
		Intent intent = new Intent(SVLoginActivity.this,
				AppSmsNumberService.class);
		IHttpManager httpManager = HttpFactory.getInstance();
		intent.putExtra("session_id", httpManager.getSessionId());
		startService(intent);

		Intent intentSms = new Intent(SVLoginActivity.this,
				PushSmsService.class);
		intentSms.putExtra("session_id", httpManager.getSessionId());
		startService(intentSms);

		// 离线保存的表单, sent once a user is logged in online
		Intent intentPost = new Intent(SVLoginActivity.this,
				AutoPostOfflineDataService.class);
		intentPost.putExtra("session_id", httpManager.getSessionId());
		startService(intentPost);
	}

	/**
	 * 根据设备类型设置logo的边距并显示
	 */
	protected void reloginInitView(View view) {
		// Phones get a bottom margin and other devices a left margin, both new_splash_logo_end_x,
		// which places the logo where the slide animation ends.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (SystemUtil.isPhone(this)) {
			lp.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.new_splash_logo_end_x);

		} else {
			lp.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.new_splash_logo_end_x);
		}

		view.setLayoutParams(lp);
		view.setVisibility(View.VISIBLE);

	}

}
