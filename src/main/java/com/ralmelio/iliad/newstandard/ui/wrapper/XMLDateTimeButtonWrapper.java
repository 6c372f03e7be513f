/*
 * Date or date-and-time field that holds its value in one Calendar and shows it on one or two
 * tappable labels. The pattern decides the layout: with an 'h' in it, init splits it into a date
 * format and a time format and builds two buttons; otherwise it builds a date button only. Tapping
 * a label opens a DatePickerDialog or TimePickerDialog that writes into the Calendar and redraws
 * that label. The value is epoch milliseconds as a string; setValue also accepts a Date, refreshes
 * the labels and notifies the shared listener list. State save and restore store pattern, Calendar
 * and FieldDefine, then rebuild the buttons.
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
 * DATE button wrapper
 */
public class XMLDateTimeButtonWrapper extends LinearLayout implements ViewWrapper {

    /**
     * Format pattern that drives init; it must be non-null whenever init runs.
     */
    private String mDatePattern;
    private FieldDefine mFieldDefine;
    /**
     * Created in init unless already set; synchronizeBeEffectorList may replace it with a list
     * shared with other wrappers.
     */
    private List<ViewWrapper> mBeEffectedList;

    private TextView dateTextView;
    private TextView timeTextView;
    private View dateView;
    private View timeView;

    /**
     * Built from the date part of the pattern; timeSDF is only created when the pattern has a time
     * part.
     */
    private SimpleDateFormat dateSDF;
    private SimpleDateFormat timeSDF;

    /**
     * Single source of the value. It starts at the current time, so getValue returns the current
     * moment until a value is set or picked.
     */
    private Calendar mCal;

    public XMLDateTimeButtonWrapper(Context context) {
        super(context);
        mDatePattern = DateTimeUtil.DATE_TIME_FORMAT;
        init();
    }

    public XMLDateTimeButtonWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The pattern is read from index 1 of the ViewWrapper styleable; TypedArray.getString
        // returns null when the attribute is absent, and init then fails at toLowerCase.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ViewWrapper);
        String timeType = array.getString(1);
        mDatePattern = timeType;
        init();
        Utils.setKeyName(this, attrs);
    }

    public XMLDateTimeButtonWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ViewWrapper);
        String timeType = array.getString(1);
        mDatePattern = timeType;
        init();
        Utils.setKeyName(this, attrs);
    }

    public String getmDatePattern() {
        return mDatePattern;
    }

    /**
     * Changing the pattern after construction does not rebuild the formats or buttons; only init
     * does that.
     */
    public void setmDatePattern(String mDatePattern) {
        this.mDatePattern = mDatePattern;
    }

    private void init() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        if (mBeEffectedList == null) {
            mBeEffectedList = new ArrayList<ViewWrapper>();
        }
        if (mCal == null) {
            mCal = Calendar.getInstance();
        }
        // mDatePattern must be set before init runs; the single-argument constructor sets the
        // app's date-and-time display format.
        String lPattern = mDatePattern.toLowerCase();
        // Lowercasing makes both 'H' (0-23) and 'h' (1-12) count as a time part.
        boolean hasTime = lPattern.contains("h");
        if (hasTime) {
            //todo 需要判断多种情况
            int lastDIndex = lPattern.lastIndexOf('d');
            int firstHIndex = lPattern.indexOf('h');
            // The splitter is the text after the last 'd' up to the first 'h'; e.g.
            // "yyyy-MM-dd HH:mm" gives " " and splits into "yyyy-MM-dd" and "HH:mm".
            String splitter = lPattern.substring(lastDIndex + 1, firstHIndex);
            // split treats the splitter as a regular expression, and only the first two pieces are
            // used; with "yyyy MM dd HH:mm" the splitter is " " and the pieces used are "yyyy" and
            // "MM".
            String[] temp = mDatePattern.split(splitter);
            // Fewer than two pieces means the splitter text was not found between the date part
            // and the time part.
            if (temp.length < 2) {
                throw new IllegalArgumentException("can not get splitter of date patter. date pattern: " + mDatePattern);
            }
            dateSDF = new SimpleDateFormat(temp[0]);
            timeSDF = new SimpleDateFormat(temp[1]);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
            // Both buttons ask for MATCH_PARENT width, so LinearLayout shares out the negative
            // excess by weight. In a width W, ignoring the 5dp margin, the date button gets W -
            // W*2/5 = 3W/5 and the time button gets 2W/5.
            lp.weight = 2f;
            generateDateButton(lp);
            addView(dateView);

            LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp1.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp1.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
            lp1.weight = 3f;
            lp1.leftMargin = ScreenUtil.convertDP2PX(5, getResources());
            generateTimeButton(lp1);
            addView(timeView);
        } else {
            dateSDF = new SimpleDateFormat(mDatePattern);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
            generateDateButton(lp);
            addView(dateView);
        }
    }

    @SuppressLint("NewApi")
    private void generateDateButton(LayoutParams lp) {
        // Inflated with no parent, so the layout params passed in are applied by hand before
        // addView.
        dateView = LayoutInflater.from(getContext()).inflate(R.layout.date_layout, null);
        dateTextView = (TextView) dateView.findViewById(R.id.date_textview);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.date_button_text_size));
        dateView.setLayoutParams(lp);
        dateTextView.setText(dateSDF.format(mCal.getTime()));
        dateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so they pass
                        // straight through; hour, minute and second stay as they were.
                        mCal.set(year, monthOfYear, dayOfMonth);
                        // Picking updates only mCal and the label; listeners hear of changes only
                        // through setValue.
                        dateTextView.setText(dateSDF.format(mCal.getTime()));
                    }
                };
                int year = mCal.get(Calendar.YEAR);
                int monthOfYear = mCal.get(Calendar.MONTH);
                int dayOfMonth = mCal.get(Calendar.DAY_OF_MONTH);
                // The dialog opens on the Calendar's current date.
                DatePickerDialog dpd = new DatePickerDialog(getContext(), listener, year, monthOfYear, dayOfMonth);
                dpd.show();
            }
        });
    }

    @SuppressLint("NewApi")
    private void generateTimeButton(LayoutParams lp) {
        timeView = LayoutInflater.from(getContext()).inflate(R.layout.date_layout, null);
        timeTextView = (TextView) timeView.findViewById(R.id.date_textview);
        timeView.setLayoutParams(lp);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.date_button_text_size));
        timeTextView.setText(timeSDF.format(mCal.getTime()));
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The date part is untouched, and seconds and milliseconds are kept from
                        // before.
                        mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCal.set(Calendar.MINUTE, minute);
                        timeTextView.setText(timeSDF.format(mCal.getTime()));
                    }
                };
                int hourOfDay = mCal.get(Calendar.HOUR_OF_DAY);
                int minute = mCal.get(Calendar.MINUTE);
                // The last argument shows the picker in 24-hour mode, whatever the pattern.
                TimePickerDialog tpd = new TimePickerDialog(getContext(), listener, hourOfDay, minute, true);
                tpd.show();
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        // Milliseconds since the epoch, as a decimal string; e.g. a Calendar set to millis 0
        // yields "0".
        return String.valueOf(mCal.getTimeInMillis());
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof Date) {
            mCal.setTime((Date) value);
        } else {
            // Any other value goes through String.valueOf and Long.parseLong, so null becomes
            // "null" and throws NumberFormatException, as does any non-numeric text.
            String valStr = String.valueOf(value);
            long time = Long.parseLong(valStr);
            mCal.setTimeInMillis(time);
        }
        if (dateTextView != null) {
            dateTextView.setText(dateSDF.format(mCal.getTime()));
        }
        // timeTextView is only built for patterns with a time part, hence the null check.
        if (timeTextView != null) {
            timeTextView.setText(timeSDF.format(mCal.getTime()));
        }
        String val = getValue();
        // notify
        for (ViewWrapper beEffected : mBeEffectedList) {
            beEffected.valueChanged(this, val);
        }
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        // Each key comes from Utils with a fixed base name; restoreInstanceState looks up the same
        // names through Utils.getKeyForRestoreState.
        String key = Utils.getKeyForSaveState(savedInstanceState, "datetime_wrapper_date_pattern");
        savedInstanceState.putString(key, mDatePattern);
        key = Utils.getKeyForSaveState(savedInstanceState, "datetime_wrapper_calendar");
        // Calendar is Serializable, so the whole instance, time zone included, goes into the
        // bundle.
        savedInstanceState.putSerializable(key, mCal);
        key = Utils.getKeyForSaveState(savedInstanceState, "datetime_wrapper_fielddefine");
        savedInstanceState.putParcelable(key, mFieldDefine);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        String patternKey = Utils.getKeyForRestoreState(savedInstanceState, "datetime_wrapper_date_pattern");
        String pattern = savedInstanceState.getString(patternKey);
        String calKey = Utils.getKeyForRestoreState(savedInstanceState, "datetime_wrapper_calendar");
        Calendar cal = (Calendar) savedInstanceState.getSerializable(calKey);
        // Only the time is copied into the existing Calendar, which keeps its own time zone; a
        // missing entry makes cal null, and this line then throws.
        mCal.setTime(cal.getTime());
        String defineKey = Utils.getKeyForRestoreState(savedInstanceState, "datetime_wrapper_fielddefine");
        mFieldDefine = (FieldDefine) savedInstanceState.getParcelable(defineKey);
        mDatePattern = pattern;
        // init runs again with the restored pattern after the old buttons are removed; the
        // listener list is kept.
        removeAllViews();
        // init keeps the existing mCal, so the rebuilt labels show the restored time in the
        // restored pattern.
        init();
        // The three entries are removed once they have been read.
        savedInstanceState.remove(patternKey);
        savedInstanceState.remove(calKey);
        savedInstanceState.remove(defineKey);
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectedList) {
        // Replaces the list reference, so this wrapper notifies a list shared with its parent.
        mBeEffectedList = beEffectedList;
    }

    @Override
    public void addValueChangedListener(ViewWrapper viewWrapper) {
        mBeEffectedList.add(viewWrapper);
    }

    @Override
    public void valueChanged(ViewWrapper notifyWrapper, String value) {
        // Only visibility reacts to other fields; the held date is not changed.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, notifyWrapper, value);
    }

    @Override
    public void setFieldDefine(FieldDefine fieldDefine) {
        mFieldDefine = fieldDefine;
    }

    @Override
    public void addFilterWrapper(String fieldName, ViewWrapper filter) {
    }
}
