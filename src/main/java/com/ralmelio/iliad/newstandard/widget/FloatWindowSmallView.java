/*
 * Shows the small floating window that keeps counting recording time after the large window
 * collapses. It shares the Calendar with the large window. The constructor advances the Calendar
 * by the time elapsed since lastTime, then a UI-thread Handler adds one second and reschedules
 * itself every second while counting is true. Clicking stops the count, recreates the large window
 * with the same recorder, pool and Calendar, and removes this one. stopRecord tears the recording
 * down the same way the large window does.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.service.FloatWindowService;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.util.FloatWindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * 
 * 功能:悬浮窗小窗口
 * 
 */

@SuppressLint("ViewConstructor")
public class FloatWindowSmallView extends LinearLayout {
	
	/** 停止计时 **/
	private static final int STOP_INNER = 12;

	private TextView timeRecord;
	private MediaRecorder mRecorder;
	private Calendar cal;
	public boolean counting = true;
	/**
	 * HHH pads the hour to three digits, matching the large window's display.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HHH:mm:ss", Locale.CHINA); 
	 
	/** 悬浮窗的宽度 */
	public static int viewWidth;

	/** 悬浮窗的高度 */
	public static int viewHeight;
	
	/** 计时 **/
	private static final int  UPDATEDATA = 111;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick adds one second, so the shared Calendar keeps advancing even while the
			// large window's timer loop isn't running. Once counting is false the chain stops
			// rescheduling after one more tick.
			case UPDATEDATA:
				cal.add(Calendar.MILLISECOND, 1000);
				timeRecord.setText(sdf.format(cal.getTime()));
				if (counting) {
					handler.sendEmptyMessageDelayed(UPDATEDATA, 1000);
				}else{
					handler.sendEmptyMessage(STOP_INNER);
				}
				break;
			case STOP_INNER:
				counting = false;
				break;
			default:
				break;
			}
		}
	};
	
	public FloatWindowSmallView(Context context, final MediaRecorder mRecorder, final ExecutorService threadPool, final Calendar cal, long lastTime) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		this.mRecorder = mRecorder;
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		timeRecord = (TextView) findViewById(R.id.percent);
		this.cal = cal;
		// This catches the Calendar up for the time since the large window handed over. For
		// example, if lastTime was 1500 ms ago, 1500 ms are added before the first display.
		cal.add(Calendar.MILLISECOND, (int)(System.currentTimeMillis() - lastTime));
		timeRecord.setText(sdf.format(cal.getTime()));
		handler.sendEmptyMessageDelayed(UPDATEDATA, 1000);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counting stops first so this view's tick chain ends before the large window
				// takes over the shared Calendar.
				handler.sendEmptyMessage(STOP_INNER);
				FloatWindowManager.createBigWindow(getContext(), mRecorder, threadPool, cal);
				FloatWindowManager.removeSmallWindow(getContext());
			}
		});
	}
	
	public void stopRecord(){
		try{
			// A failing stop() is ignored so that the recorder is still released and the windows,
			// flags and service are cleared.
			mRecorder.stop();
		}catch (Exception e) {
		}
		mRecorder.release();
		mRecorder=null;
		Toast.makeText(getContext(), "文件已保存", Toast.LENGTH_SHORT).show();
		FloatWindowManager.removeSmallWindow(getContext());
		FloatWindowManager.removeBigWindow(getContext());
		BaseApplication.VOICE_CHANNEL_USING = false;
		RecordGenerator.RECORDING = false;
		Intent i = new Intent(getContext(), FloatWindowService.class);
		getContext().stopService(i);
	}
}
