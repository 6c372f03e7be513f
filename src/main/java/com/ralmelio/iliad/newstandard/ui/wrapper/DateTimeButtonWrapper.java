/*
 * Shows a date, or a date and a time, as tappable labels in a horizontal row, all backed by one
 * Calendar that getValue reports as epoch milliseconds. init reads the pattern and, when it holds
 * an hour letter, splits it into a date part and a time part. It then builds one or two buttons
 * whose pickers write into that shared Calendar. setValue also pushes the new value to the
 * registered dependent wrappers. saveInstanceState and restoreInstanceState carry the pattern,
 * Calendar and field definition through a Bundle and rebuild the buttons.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 将日期与时间选择器封装到一个视图中
 */
public class DateTimeButtonWrapper extends LinearLayout implements ViewWrapper {

	/**
	 * 时间格式, 可选参数:<br>
	 * y or Y: 年<br>
	 * M: 月份<br>
	 * d: 日<br>
	 * h or H: 小时<br>
	 * m: 分钟<br>
	 * s: 秒<br>
	 */
	private String mDatePattern;

	/**
	 * Single source of the value: both pickers, setValue and restoreInstanceState write into it,
	 * and both labels are formatted from it.
	 */
	private Calendar mCal;
	private View dateView;
	private TextView dateTextView;

	private View timeView;
	private TextView timeTextView;

	/**
	 * Formatters for the two halves of the pattern; timeSDF stays null when the pattern has no
	 * hour letter.
	 */
	private SimpleDateFormat dateSDF;
	private SimpleDateFormat timeSDF;

	private List<ViewWrapper> mBeEffectedList; // 为此按钮为数据源制定过滤条件的视控件
	private FieldDefine mFieldDefine;

	/**
	 * datePattern must not be null, because init lowercases it right away.
	 */
	public DateTimeButtonWrapper(Context context, String datePattern) {
		super(context);
		this.mDatePattern = datePattern;
		init();
	}

	public DateTimeButtonWrapper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ViewWrapper);
		// If the attribute is absent, getString returns null and init then throws a
		// NullPointerException on toLowerCase.
		mDatePattern = array.getString(1);
		array.recycle();
		init();
		Utils.setKeyName(this, attrs);
	}

	public DateTimeButtonWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ViewWrapper);
		mDatePattern = array.getString(1);
		array.recycle();
		init();
		Utils.setKeyName(this, attrs);
	}

	public String getmDatePattern() {
		return mDatePattern;
	}

	public void setmDatePattern(String mDatePattern) {
		this.mDatePattern = mDatePattern;
	}

	/**
	 * 根据日期格式确定要生成的按钮数量
	 */
	private void init() {
		this.setGravity(Gravity.CENTER_VERTICAL);

		// These null checks let init run again from restoreInstanceState without resetting the
		// Calendar that was just restored.
		if (mBeEffectedList == null) {
			mBeEffectedList = new ArrayList<ViewWrapper>();
		}

		if (mCal == null) {
			mCal = Calendar.getInstance();
		}

		// The pattern must be set before init() runs; the XML constructors read it from the
		// time_type attribute.
		String lPattern = mDatePattern.toLowerCase();
		// The check ignores case, so "HH" and "hh" both give the two-button layout, while a
		// pattern without an h gets only the date button.
		boolean hasTime = lPattern.contains("h");

		if (hasTime) {
			int lastDIndex = lPattern.lastIndexOf('d');
			int firstHIndex = lPattern.indexOf('h');

			// The splitter is what lies between the last 'd' and the first 'h'. For "yyyy-MM-dd
			// HH:mm" it is " ", and the split gives "yyyy-MM-dd" and "HH:mm".
			String splitter = lPattern.substring(lastDIndex + 1, firstHIndex);
			// split treats the splitter as a regular expression, and only the first two pieces are
			// used, so "yyyy-MM-dd HH:mm ss" yields the time part "HH:mm".
			String[] temp = mDatePattern.split(splitter);

			// If the split yields a single piece, the pattern is rejected rather than built with
			// one formatter.
			if (temp.length < 2) {
				throw new IllegalArgumentException(
						"can not get splitter of date patter. date pattern: "
								+ mDatePattern);
			}

			dateSDF = new SimpleDateFormat(temp[0]);
			timeSDF = new SimpleDateFormat(temp[1]);

			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = this.getResources().getDimensionPixelSize(
					R.dimen.group_sub_content_height);
			// Weights 2 and 3 divide the row between the date and time buttons, and the time
			// button's 5 dp left margin spaces them apart.
			lp.weight = 2;
			generateDateButton(lp);
			this.addView(dateView);

			LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp1.width = LayoutParams.MATCH_PARENT;
			lp1.height = this.getResources().getDimensionPixelSize(
					R.dimen.group_sub_content_height);
			lp1.weight = 3;
			lp1.leftMargin = ScreenUtil.convertDP2PX(5, this.getResources());
			generateTimeButton(lp1);
			this.addView(timeView);
		} else {
			// Without an hour letter, the whole pattern formats the single button, and timeView,
			// timeTextView and timeSDF stay null.
			dateSDF = new SimpleDateFormat(mDatePattern);

			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = this.getResources().getDimensionPixelSize(
					R.dimen.group_sub_content_height);
			generateDateButton(lp);
			this.addView(dateView);
		}
	}

	/**
	 * 生成日期按钮
	 * @param lp 按钮的布局参数
	 */
	@SuppressLint("NewApi")
	private void generateDateButton(LayoutParams lp) {
		// The layout is inflated with a null parent, so the lp set below are the only layout
		// params it gets.
		this.dateView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.date_layout, null);
		this.dateTextView = (TextView) this.dateView
				.findViewById(R.id.date_textview);
		this.dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimensionPixelSize(
						R.dimen.date_button_text_size));
		this.dateView.setLayoutParams(lp);
		// The label starts at the Calendar's current value, which is the construction time unless
		// something set it earlier.
		dateTextView.setText(dateSDF.format((mCal.getTime())));

		this.dateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Calendar months are 0-based like the picker's, so no conversion is
						// needed, and hour and minute are kept: picking 5 March on a Calendar at
						// 14:30 gives 5 March 14:30. Only mCal and the label change here, and
						// dependents are not notified.
						mCal.set(year, monthOfYear, dayOfMonth);
						dateTextView.setText(dateSDF.format(mCal.getTime()));
					}
				};

				int year = mCal.get(Calendar.YEAR);
				int monthOfYear = mCal.get(Calendar.MONTH);
				int dayOfMonth = mCal.get(Calendar.DAY_OF_MONTH);

				// The dialog opens on the Calendar's current date.
				DatePickerDialog dpd = new DatePickerDialog(getContext(),
						listener, year, monthOfYear, dayOfMonth);
				dpd.show();
			}
		});
	}

	/**
	 * 生成时间按钮
	 * @param lp 时间按钮的布局参数
	 */
	@SuppressLint("NewApi")
	private void generateTimeButton(LayoutParams lp) {
		// The time button reuses date_layout and its date_textview, so both buttons look alike.
		this.timeView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.date_layout, null);
		this.timeTextView = (TextView) this.timeView
				.findViewById(R.id.date_textview);
		this.timeView.setLayoutParams(lp);
		this.timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this
				.getResources().getDimensionPixelSize(
						R.dimen.date_button_text_size));
		this.timeTextView.setText(timeSDF.format((mCal.getTime())));

		this.timeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Only hour and minute change; the date and the seconds stay as they were.
						mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mCal.set(Calendar.MINUTE, minute);
						timeTextView.setText(timeSDF.format(mCal.getTime()));
					}
				};

				int hourOfDay = mCal.get(Calendar.HOUR_OF_DAY);
				int minute = mCal.get(Calendar.MINUTE);

				// true asks for a 24-hour picker, matching the HOUR_OF_DAY field used above.
				TimePickerDialog tpd = new TimePickerDialog(getContext(),
						listener, hourOfDay, minute, true);
				tpd.show();
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * 获取日期时间按钮的value值
	 * 
	 * @return value值为 长整型的时间值, 以毫秒计
	 */
	@Override
	public String getValue() {
		return String.valueOf(mCal.getTimeInMillis());
	}

	/**
	 * 设置日期或时间按钮的数值
	 */
	@Override
	public void setValue(Object value) {
		// A Date is taken directly; any other value goes through its string form, so null becomes
		// "null" and Long.parseLong throws NumberFormatException.
		if (value instanceof Date) {
			mCal.setTime((Date) value);
		} else {
			String valStr = String.valueOf(value);

			// A dash marks a formatted date string, which DateTimeUtil.dateTolong turns into a
			// number before parsing; a string of plain digits is read as milliseconds.
			if (valStr.contains("-")) { // 检测日期类型的value
				valStr = "" + DateTimeUtil.dateTolong(valStr);
			}

			long time = Long.parseLong(valStr);
			mCal.setTimeInMillis(time);
		}

		// Only the labels that init built are refreshed.
		if (dateTextView != null) {
			this.dateTextView.setText(dateSDF.format((mCal.getTime())));
		}

		if (timeTextView != null) {
			this.timeTextView.setText(timeSDF.format((mCal.getTime())));
		}

		// 调用被它影响的视控件的valueChanged方法
		String strVal = getValue();
		// Each dependent receives the same millisecond string that getValue returns.
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Each of the three entries is stored under a key from Utils.getKeyForSaveState, and
		// restoreInstanceState must read them back with the same base names.
		String datePatternKey = Utils.getKeyForSaveState(outState,
				"datetime_wrapper_date_pattern");
		outState.putString(datePatternKey, mDatePattern);

		String calKey = Utils.getKeyForSaveState(outState,
				"datetime_wrapper_calendar");
		// The Calendar is stored as a Serializable; restoreInstanceState copies only its time into
		// the existing mCal.
		outState.putSerializable(calKey, mCal);
		
		String defineKey = Utils.getKeyForSaveState(outState,
				"datetime_wrapper_fielddefine");
		outState.putParcelable(defineKey, mFieldDefine);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String datePatternKey = Utils.getKeyForRestoreState(inState,
				"datetime_wrapper_date_pattern");
		String pattern = inState.getString(datePatternKey);

		String calKey = Utils.getKeyForRestoreState(inState,
				"datetime_wrapper_calendar");
		// The Bundle must hold a Calendar under this key; if the entry is missing, cal is null and
		// getTime throws.
		Calendar cal = (Calendar) inState.getSerializable(calKey);
		mCal.setTime(cal.getTime());
		
		String defineKey = Utils.getKeyForRestoreState(inState,
				"datetime_wrapper_fielddefine");
		mFieldDefine = inState.getParcelable(defineKey);

		// init() runs again after the old child views are removed, so the buttons are built once
		// for the restored pattern; the listener list is kept.
		mDatePattern = pattern;
		removeAllViews();
		init();

		inState.remove(datePatternKey);
		inState.remove(calKey);
		inState.remove(defineKey);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// This keeps the caller's list itself, not a copy, so later addValueChangedListener calls
		// add to that shared list.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides visibility using this wrapper's field definition, which stays null until
		// setFieldDefine or restoreInstanceState supplies one.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

}
