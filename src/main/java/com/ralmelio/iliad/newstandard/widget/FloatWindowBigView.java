/*
 * Shows the large floating window for a recording whose MediaRecorder, thread pool and Calendar
 * are passed in and then handed on to the small window. The constructor starts three loops on the
 * pool. The first advances the Calendar once a second and displays it as elapsed time. The second
 * samples the microphone every 300 ms into the level bar. The third lowers the bar by one every 62
 * ms. Each loop runs while its boolean flag stays true. The timer asks the UI-thread Handler
 * either to switch to the small window or to stop. stopRecording clears the flags, stops and
 * releases the recorder, removes both windows, stops FloatWindowService and clears the shared
 * recording flags.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.service.FloatWindowService;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.util.AsyncTask;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.FloatWindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

/**
 * 
 * 功能:悬浮窗大窗口
 */

public class FloatWindowBigView extends LinearLayout{

	/** 打开小窗口 **/
	private static final int OPEN_SMALL_WINDOW = 10;

	/** 停止录制 **/
	private static final int STOP_RECORDING = 11;
	
	/** 悬浮窗的宽度 */
	public static int viewWidth;

	/** 悬浮窗的高度 */
	public static int viewHeight;
	
	/**
	 * Loop flags for the three background tasks. OPEN_SMALL_WINDOW and stopRecording set them to
	 * false so each loop ends after its current sleep.
	 */
	private boolean counting = true;
	private boolean samplingVoice = true;
	private boolean reducingVoice = true;
	
	/**
	 * Counts whole seconds since the last message the timer sent, and is reset to 0 after each
	 * one.
	 */
	private int times;
	
	private static final int WAIT_TIME = 3;//延迟隐藏悬浮窗时间
	
	private Context mContext;
	
	/**
	 * 此组建录音时间视图
	 */
	private TextView tv;
	
	/**
	 * 此组建话筒捡视图
	 */
	private ProgressBar voicePB;
	
	private View view;
	
	private MediaRecorder mRecorder;
	
	private Calendar cal;
	
	private AsyncTask<Void, String, Void> timeTask;
	
	private AsyncTask<Void, Integer, Void> voiceAmpTask;
	
	private AsyncTask<Void, Integer, Void> voiceReduceTask;
	
	/**
	 * A Handler created on the UI thread, so work the background timer requests here can remove
	 * windows and show toasts.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_SMALL_WINDOW:
				counting = false;
				samplingVoice = false;
				reducingVoice = false;
				openSmallWindow();
				break;
			case STOP_RECORDING:
				stopRecording();
				break;
			default:
				break;
			}
		}
	};

	private ExecutorService threadPool;
	
	/**
	 * 此组建话筒捡视图扩展类
	 * 
	 */
	private class VoiceAmpAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			int db = 0;
			// The loop ends once stopRecording has set mRecorder to null or samplingVoice is
			// false.
			while (mRecorder !=null && samplingVoice) {
				try {
					// Math.log is the natural log. For example, an amplitude of 27000 gives 20 ×
					// ln(10) ≈ 46.05, cast to 46. An amplitude of 2700 or less gives 0 or less,
					// and 0 gives negative infinity, cast to Integer.MIN_VALUE. If the call
					// throws, db keeps its previous value.
					db = (int)(20 * Math.log(mRecorder.getMaxAmplitude() / 2700.0));
				} catch (IllegalStateException e) {
					
				}
				// Only positive levels reach the bar. The decay task lowers it between samples.
				if(db>0) 
					publishProgress(db);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			voicePB.setProgress(values[0]);
		}
		
	}
	
	private class TimeAsyncTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// HHH pads the hour to three digits, so 65 seconds shows as 000:01:05.
			SimpleDateFormat sdf = new SimpleDateFormat("HHH:mm:ss");
			while (counting) {
				try {
					Thread.sleep(1000);
					times++;
					// Stopping takes priority: once the Calendar's minute field reaches 45 and
					// CommunUtil.isHome holds, a stop is requested each second. Otherwise, after
					// WAIT_TIME (3) ticks, if CommunUtil.isCurrentAppRunning holds, the view asks
					// to collapse into the small window.
					if(cal.get(Calendar.MINUTE) >= 45 && CommunUtil.isHome(mContext)){
						handler.sendEmptyMessage(STOP_RECORDING);
						times = 0;
					}else if(times >= WAIT_TIME && CommunUtil.isCurrentAppRunning(mContext)){
						handler.sendEmptyMessage(OPEN_SMALL_WINDOW);
						times = 0;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The clock advances one second per loop even if the sleep was interrupted.
				cal.add(Calendar.MILLISECOND, 1000);
				publishProgress(sdf.format(cal.getTime()));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			tv.setText(values[0]);
		}
		
	}
	
	private class VoiceReduceAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			while (reducingVoice) {
				if(voicePB.getProgress()>0)
					publishProgress(voicePB.getProgress()-1);
				try {
					// At one step per 62 ms, a level of 46 falls back to 0 in about 2.9 s, unless
					// new samples push it up again.
					Thread.sleep(62);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			voicePB.setProgress(values[0]);
		}
		
	}

	public FloatWindowBigView(Context context, MediaRecorder mRecorder,ExecutorService threadPool, Calendar cal) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.audio_recorder_new, this);
		view = findViewById(R.id.ll_parent);
		// The statics are overwritten by every new instance with the inflated root's layout size.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		tv = (TextView) findViewById(R.id.time_textView);
		voicePB = (ProgressBar) findViewById(R.id.voice_progressBar);
		Button close = (Button) findViewById(R.id.button);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stopRecording();
			}
		});
		// The recorder is not created or started here. This view only samples it and stops it.
		this.mRecorder = mRecorder;
		this.threadPool = threadPool;
		this.cal = cal;
		
		startRecording();
		
	}

	private void openSmallWindow() {
		if(FloatWindowManager.bigWindow != null){
			FloatWindowManager.removeBigWindow(getContext());
			if(mRecorder !=null){
				// The current time goes to the small window as lastTime, so it can add the time
				// that passes before it is built.
				FloatWindowManager.createSmallWindow(getContext(), mRecorder, threadPool, cal, System.currentTimeMillis());
			}
		}
	}

	private void startRecording() {
		// A task is started only if none exists or the previous one was cancelled, and each runs
		// on the supplied pool.
		if(timeTask == null || timeTask.isCancelled()){
			timeTask = new TimeAsyncTask().executeOnExecutor(threadPool);
		}
		if(voiceAmpTask == null || voiceAmpTask.isCancelled()){
			voiceAmpTask = new VoiceAmpAsyncTask().executeOnExecutor(threadPool);
		}
		if(voiceReduceTask == null || voiceReduceTask.isCancelled()){
			voiceReduceTask = new VoiceReduceAsyncTask().executeOnExecutor(threadPool);
		}
	}

	public void stopRecording() {
		counting = false;
		samplingVoice = false;
		reducingVoice = false;
		try{
			// Exceptions from stop() are ignored, so release() and the window cleanup below still
			// run.
			mRecorder.stop();
		}catch (Exception e) {
		}
		mRecorder.release();
		mRecorder=null;
		Toast.makeText(getContext(), "文件已保存", Toast.LENGTH_SHORT).show();
		FloatWindowManager.removeBigWindow(mContext);
		FloatWindowManager.removeSmallWindow(mContext);
		Intent i = new Intent(getContext(), FloatWindowService.class);
		getContext().stopService(i);
		RecordGenerator.RECORDING = false;
		BaseApplication.VOICE_CHANNEL_USING = false;
	}
}
