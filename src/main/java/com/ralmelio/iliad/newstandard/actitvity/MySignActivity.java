/*
 * Shows a month calendar grid that marks the days on which a user has a sign record, loaded from
 * the server one month at a time, and lets the user page between months and pick another user by
 * keyword search. onCreate sets the shown month to today and, when a logged-in user exists, starts
 * the calendar loader. onLoadFinished splits the returned day list and passes it to initData,
 * which builds the grid cells on a worker thread and posts them to mHandler to fill the GridView.
 * The month arrows change iMonthViewCurrentYear/Month and reload. Search opens a list dialog of
 * users in pages of 50, and picking a user replaces currentUserid and reloads the calendar.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.adapter.SignAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessHandler;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.entity.MonthDayEntity;
import com.ralmelio.iliad.newstandard.entity.MonthDayListEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.Date_Time;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySignActivity extends InitActivity implements View.OnClickListener {

	private static final Object SignDefine = null;
	private String URL;
	private int firstColor, sencondColor, thirdColor;

	private TextView tvDate;
	private ImageView mIvLastMonth;
	private ImageView mIvNextMonth;
	private GridView mGridViewDay;

	/**
	 * Recomputed by UpdateStartDateForMonth as midnight on the week-start day on or before the 1st
	 * of the shown month, so it can fall in the previous month.
	 */
	public Calendar calStartDate = Calendar.getInstance(); // 日历显示的第一个日期
	/**
	 * Captured when the activity is built and read only to get today's date for mDay, mMonth and
	 * mYear.
	 */
	private Calendar calSwitchDate = Calendar.getInstance();

	/**
	 * Matches the Monday-first header cells built in getCalender; UpdateStartDateForMonth handles
	 * only MONDAY and SUNDAY, and any other value adds no back-off.
	 */
	public int iFirstDayOfWeek = Calendar.MONDAY; // 星期天：1，星期六：7
	/**
	 * Month shown in the grid, 0-based like Calendar.MONTH; both stay -1 until onCreate sets them
	 * to today.
	 */
	private int iMonthViewCurrentYear = -1;
	private int iMonthViewCurrentMonth = -1;
	/**
	 * Cursor that getCalender moves forward one day per grid cell, starting from calStartDate.
	 */
	private Calendar calCalendar = Calendar.getInstance();
	private EditText keyEt;

	private Button searchBtn;
	private LinearLayout llSearch;

	private ListDialog mListDialog;

	/**
	 * mDay, mMonth and mYear hold today's date and are used only to flag the today cell.
	 */
	private int mDay;

	private int mMonth;

	private int mYear;
	/**
	 * User whose sign days are requested; starts as the logged-in user and is replaced when a user
	 * is picked in the dialog.
	 */
	private String currentUserid;


	private AnimationDrawable animationDrawable;
	
	

	

	/**
	 * Each id comes from BaseApplication.getLoaderId and is matched in onCreateLoader and
	 * onLoadFinished to choose the request and the result handling.
	 */
	private int LOADER_SIGN_DETAIL = BaseApplication.getLoaderId();
	private int LOADER_SIGN_DETAIL_LOAD_MORE = BaseApplication
			.getLoaderId();
	private int LOADER_SEARCH_USER = BaseApplication.getLoaderId();
	private int LOADER_SCORE = BaseApplication.getLoaderId();

	/**
	 * Set once a user page returns fewer than 50 rows, which stops further load-more requests;
	 * reset when the dialog is dismissed or cancelled.
	 */
	private boolean noMoreValue = false;



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		URL = this.getIntent().getStringExtra("url");
		
		initLayout(R.layout.activity_sign, "签到管理", false, false, null);
		firstColor = getResources().getColor(R.color.menus_choice_text);
		sencondColor = getResources().getColor(R.color.grade_score_2);
		thirdColor = getResources().getColor(R.color.grade_score_3);
		tvDate = (TextView) findViewById(R.id.tv_date);
		mIvLastMonth = (ImageView) findViewById(R.id.iv_last_month);
		mIvNextMonth = (ImageView) findViewById(R.id.iv_next_month);
		mGridViewDay = (GridView) findViewById(R.id.gridview_day);
		mIvLastMonth.setOnClickListener(this);
		mIvNextMonth.setOnClickListener(this);

		// Calendar.MONTH is 0-based, so the title adds 1: January gives 0 and shows "1月".
		mDay = calSwitchDate.get(Calendar.DATE);
		mMonth = calSwitchDate.get(Calendar.MONTH);
		mYear = calSwitchDate.get(Calendar.YEAR);
		
		
		keyEt = (EditText) findViewById(R.id.keyword);
		searchBtn = (Button) findViewById(R.id.search);
		searchBtn.setOnClickListener(this);
		
		iMonthViewCurrentYear = mYear;
		iMonthViewCurrentMonth = mMonth;
		tvDate.setText(iMonthViewCurrentYear + "年" + (iMonthViewCurrentMonth + 1)
				+ "月");
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		// Without a logged-in user, no calendar load starts and currentUserid stays null.
		if(mApp.getUser_2()!=null){
			currentUserid = mApp.getUser_2().id;
			boolean isAdmin = mApp.getUser_2().IsAdmin;
			if(isAdmin){
				llSearch.setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
			}else{
				llSearch.setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
			}
			calculateMonthDate();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				MonthDayListEntity entity = (MonthDayListEntity) msg.obj;

				mGridViewDay.setAdapter(new SignAdapter(entity.getData(),
						mApp));
				break;

			default:
				break;
			}

		};
	};

	/**
	 * list holds day-of-month strings, or null for no marked days.
	 */
	private void initData(final String[] list) {
		showProgressDialog(R.string.please_wait);
		// The year and month are copied before the thread starts, so a month change during the
		// build does not alter this build.
		final int year = iMonthViewCurrentYear;
		final int month = iMonthViewCurrentMonth;
		new Thread(new Runnable() {

			@Override
			public void run() {
				MonthDayListEntity entity;
				// getCalender changes the shared calStartDate and calCalendar, so this lock keeps
				// two overlapping builds from mixing their dates.
				synchronized (MySignActivity.this) {
					entity = getCalender(year, month,
							new ArrayList<MonthDayEntity>(), list);
				}
				Message msg = Message.obtain();
				msg.what = 1001;
				msg.obj = entity;
				mHandler.sendMessage(msg);
				
				dismissProgressDialog();
			}
		}).start();
		
	}
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		// Ids not handled below fall back to the superclass loader.
		Loader<Object> loader = super.onCreateLoader(id, bundle);
		if (id == LOADER_SIGN_DETAIL) {
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), "Mobile/UserSign/GetCalendarDataQuery");
			// Month is sent 1-based, so March (2 in the view) goes out as 3.
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
					.setParam("Year", iMonthViewCurrentYear, true)
					.setParam("Month", iMonthViewCurrentMonth + 1, true)
					.setParam("UserID", currentUserid, true);

			// The reply is read as a single string, which onLoadFinished splits on commas.
			BusinessHandler handler = new PlainHandler(String.class);
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			builder.setParamBuilder(pb).setUrl(path).setMethod("GET")
					.setHandler(handler);

			loader = builder.build();
		}else if(id == LOADER_SEARCH_USER || id == LOADER_SIGN_DETAIL_LOAD_MORE){
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), "Mobile/UserSign/GetUserQuery");
			int start = bundle.getInt("Start");
			int pageSize = bundle.getInt("PageSize");
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
					.setParam("keywords", keyEt.getText().toString(), false)
					.setParam("Start", start, true)
					.setParam("PageSize", pageSize, true);

			BusinessHandler handler = new PlainTextValueListHandler();
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			builder.setParamBuilder(pb).setUrl(path).setMethod("GET")
					.setHandler(handler);

			loader = builder.build();
		}

		return loader;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		super.onLoadFinished(loader, entity);
		if (loader.getId() == LOADER_SIGN_DETAIL) {
			String list = (String) ObjectUtil.convertTo(entity);
			// For example "3,15,20" marks days 3, 15 and 20. An empty or null reply still builds
			// the grid, with no marks.
			if(!TextUtils.isEmpty(list)){
				String[] lists = list.split(",");
				initData(lists);
			}else{
				initData(null);
			}
			
			getLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == LOADER_SEARCH_USER) {
			@SuppressWarnings("unchecked")
			List<TextValueEntity> lists = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
			// A full page of 50 means more rows may follow: 50 rows keeps loading enabled, 37 rows
			// sets noMoreValue.
			noMoreValue = lists.size() >= 50 ? false : true;
			showListDialog(lists);
			getLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == LOADER_SIGN_DETAIL_LOAD_MORE) {
			// A load-more result that arrives after the dialog has closed is dropped.
			if (mListDialog != null && mListDialog.isShowing()) {
				@SuppressWarnings("unchecked")
				List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil
						.convertTo(entity);
				noMoreValue = tvList.size() >= 50 ? false : true;
				LoadMoreListView listView = mListDialog.getListView();
				@SuppressWarnings("unchecked")
				BaseItemAdapter<TextValueEntity> adapter = (BaseItemAdapter<TextValueEntity>) ObjectUtil
						.convertTo(listView.getWrappedAdapter());
				adapter.addAll(tvList);
				listView.finishLoadMore();
			}
			getLoaderManager().destroyLoader(loader.getId());
		}
		// Destroying every finished loader means the next startLoader with the same id builds a
		// new request from the current month, user and keyword.
		getSupportLoaderManager().destroyLoader(loader.getId());
		setProgressBarGone();
	}
	
	
	
	/**
	 * year or month of -1 keeps calStartDate's current month and only moves it to the start of the
	 * first week.
	 */
	private void UpdateStartDateForMonth(int year, int month) {
		if (year != -1 && month != -1) {
			calStartDate.clear(Calendar.MONTH); // 一定要加上清除月份
			calStartDate.set(Calendar.YEAR, year);
			calStartDate.set(Calendar.MONTH, month);
		}

		calStartDate.set(Calendar.DATE, 1); // "当前"日期设置为"本月第一天";
		calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 00:00:00时分秒设置为0
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// 回退到所在周的第一天
		int iDay = 0;
		// Example with a Monday start: if the 1st is a Wednesday (DAY_OF_WEEK 4), the back-off is
		// 4-2=2 days; if it is a Sunday (1), 1-2=-1 becomes 6, back to the previous Monday.
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) // 星期天
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			// DAY_OF_WEEK runs from 1 to 7, so for a Sunday start the back-off is always 0 to 6.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// A negative add moves the date back across month and year boundaries as needed.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Returns 7 header cells followed by 42 day cells, 49 entries in all, plus the row count for
	 * the adapter; the given list is cleared or replaced. A non-numeric entry in entitys makes
	 * Integer.parseInt throw.
	 */
	private MonthDayListEntity getCalender(int year, int month,
			List<MonthDayEntity> monthDays, String[] entitys) {

		MonthDayListEntity data = new MonthDayListEntity();
		if (monthDays != null && monthDays.size() > 0) {
			monthDays.clear();
		} else {
			monthDays = new ArrayList<MonthDayEntity>();
		}
		// Header cells carry day 0 and run Monday to Sunday to match iFirstDayOfWeek.
		MonthDayEntity monthDayEntity1 = new MonthDayEntity(0, "一", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity2 = new MonthDayEntity(0, "二", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity3 = new MonthDayEntity(0, "三", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity4 = new MonthDayEntity(0, "四", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity5 = new MonthDayEntity(0, "五", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity6 = new MonthDayEntity(0, "六", year, month, false,
				false, false);
		MonthDayEntity monthDayEntity7 = new MonthDayEntity(0, "日", year, month, false,
				false, false);
		monthDays.add(monthDayEntity1);
		monthDays.add(monthDayEntity2);
		monthDays.add(monthDayEntity3);
		monthDays.add(monthDayEntity4);
		monthDays.add(monthDayEntity5);
		monthDays.add(monthDayEntity6);
		monthDays.add(monthDayEntity7);
		data.setRows(5);
		
		int totalDays = Date_Time.getDaysInMonth(year, month);
		int firstDay = Date_Time.getFirstDayInWeek(year, month);
		// && binds before ||, so six rows are used only when getFirstDayInWeek returns 5 for a
		// 31-day month or 6 for a month of 30 or more days; every other case keeps 5.
		if (firstDay == 5 && totalDays == 31 || firstDay == 6
				&& totalDays >= 30)
			//显示几行，包括最后一行
			data.setRows(6);
		UpdateStartDateForMonth(year, month);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		data.setMonth(month);
		// All 42 cells (six weeks) are built whatever the row count.
		for (int i = 0; i < 42; i++) {
			MonthDayEntity entity = new MonthDayEntity();
			int iDay = 0;
			int iMonth = 0;
			int iYear = 0;

			
			iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			iMonth = calCalendar.get(Calendar.MONTH); // 0-11
			iYear = calCalendar.get(Calendar.YEAR);

			// Only the month number is compared: the 42 days around the shown month cannot reach
			// the same month of another year.
			if (iMonth == month)
				entity.setCurrentMonth(true);
			else
				entity.setCurrentMonth(false);
			if (iMonth == month) {
				// A day is marked when any returned entry equals its day number; the loop stops at
				// the first match.
				if (entitys != null) {
					for (String task : entitys) {
						if (Integer.parseInt(task) == iDay){
							entity.setRemark(true);

							break;
						}
						entity.setRemark(false);
						
					}
				} else {
					entity.setRemark(false);
				}
				

			} else {
				entity.setCurrentMonth(false);
			}
			// The today flag needs year, month and day to match, so the same date in another year
			// is not flagged.
			if (iYear == mYear && iMonth == mMonth && iDay == mDay) {
				entity.setToday(true);
			} else {
				entity.setToday(false);
			}
			entity.setDay(iDay);
			entity.setMonth(iMonth);
			entity.setYear(iYear);
			monthDays.add(entity);
			// Rolls into the next month, and past year end, on its own.
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		data.setData(monthDays);
		return data;

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_last_month) {
			// Going back from January (0) shows December (11) of the year before; going forward
			// from December wraps to January of the next year.
			if (iMonthViewCurrentMonth == 0) {
				iMonthViewCurrentYear -= 1;
				iMonthViewCurrentMonth = 11;
			} else {
				iMonthViewCurrentMonth -= 1;
			}
			tvDate.setText(iMonthViewCurrentYear + "年"
					+ (iMonthViewCurrentMonth + 1) + "月");
			calculateMonthDate();
		} else if (v.getId() == R.id.iv_next_month) {
			if (iMonthViewCurrentMonth == 11) {
				iMonthViewCurrentYear += 1;
				iMonthViewCurrentMonth = 0;
			} else {
				iMonthViewCurrentMonth += 1;
			}
			tvDate.setText(iMonthViewCurrentYear + "年"
					+ (iMonthViewCurrentMonth + 1) + "月");
			calculateMonthDate();
		}else if(v.getId() == R.id.search){
			// The first page starts at row 0 with 50 rows, the same size that onLoadFinished uses
			// to decide whether more may follow.
			Bundle b = new Bundle();
			b.putInt("Start", 0);
			b.putInt("PageSize", 50);
			startLoader(LOADER_SEARCH_USER, b, this);
		}

	}

	private void calculateMonthDate() {
		startLoader(LOADER_SIGN_DETAIL, null, this);
	}

	private void showListDialog(List<TextValueEntity> list) {
		mListDialog = showListDialog(new DetailFragment.TextValueAdapter(list), 1,
				new ListDialog.OnDialogOperationListener() {

					@Override
					public void onLoadMore(ListDialog dialog) {
						// When the last page was short, the load-more indicator is closed with no
						// request.
						if (!noMoreValue) {
							loadMoreInListDialog();
						} else
							dialog.getListView().finishLoadMore();
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id, ListDialog dialog) {
						TextValueEntity entity = (TextValueEntity) parent
								.getItemAtPosition(position);
						// The chosen user's name goes into the keyword box, and its value becomes
						// the user for the calendar, which reloads the same month.
						keyEt.setText(entity.Text);
						currentUserid = entity.value;
						dialog.dismiss();
						calculateMonthDate();
					}

					@Override
					public void onClick(int buttonId, ListDialog dialog) {

					}

					@Override
					public void onDismiss(ListDialog dialog) {
						noMoreValue = false;
					}

					@Override
					public void onCancel(ListDialog dialog) {
						noMoreValue = false;
					}
				});
		mListDialog.setTitle("请选择人员...");
	}

	protected void loadMoreInListDialog() {
		Bundle b = new Bundle();

		LoadMoreListView listView = mListDialog.getListView();
		// getCount includes header and footer views, so they are taken off to get the data rows
		// already shown: 50 rows plus one footer gives 51-0-1=50, and the next page starts at 50.
		int start = listView.getCount() - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
		b.putInt("Start", start);
		b.putInt("PageSize", 50);
		startLoader(LOADER_SIGN_DETAIL_LOAD_MORE, b, this);

	}

	

	@Override
	public void setTitleBar(String title) {
		// Both overloads put the title into durian_title_text and make it visible.
		TextView tvName = (TextView) findViewById(R.id.durian_title_text);
		tvName.setText(title);
		tvName.setVisibility(TextView.VISIBLE);
	}

	@Override
	public void setTitleBar(int titleRes) {
		TextView tvName = (TextView) findViewById(R.id.durian_title_text);
		tvName.setText(titleRes);
		tvName.setVisibility(TextView.VISIBLE);
	}



}
