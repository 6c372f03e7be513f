/*
 * A horizontal row of an icon and a rounded text button that plays or records an AMR audio clip
 * for a form field, depending on the field's option. In Display mode a click plays the clip cached
 * under a local directory, named by audioFilePath; if the clip is not cached, this view is
 * submitted as a Callable to a shared three-thread pool, and call() downloads the clip and then
 * posts playback to the UI thread. A further click while playing stops playback. In Edit mode a
 * click starts a recording in FloatWindowService into a time-stamped file, asking for confirmation
 * first when a path already exists. The static BaseApplication.VOICE_CHANNEL_USING flag blocks
 * both actions while set; playAudio sets it, and completion, playback errors and stopPlayAudio
 * clear it.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.service.FloatWindowService;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.util.SDcardUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * play audio based on the given audio file path.
 */
public class AudioRecordPlayerViewWrapper extends LinearLayout implements
		ViewWrapper, Callable<Void> {
	/**
	 * Relative server path that call() appends to the server address and port to build the
	 * download URL.
	 */
	private static final String PATH = "Mobile/Attachment/Download";
	private FieldDefine fieldDefine;
	/**
	 * Static, so all instances share it; each initUI overwrites it with the same resource string.
	 */
	private static String audioDir = "";
	/**
	 * In Display mode this holds the id that names the cached file and is sent as the download
	 * "id" parameter. After startRecordAudio it holds the recording's absolute path. An empty
	 * value means there is nothing to play.
	 */
	private String audioFilePath = "";
	private BaseApplication mApp;
	private InitActivity context;
	/**
	 * True from playAudio until completion, a playback error or stopPlayAudio; the Display click
	 * toggles between starting and stopping on it.
	 */
	private boolean isPlaying = false;
	private List<ViewWrapper> mBeEffectedList;
	private Map<String, ViewWrapper> mFilterWrapperMap;
	/**
	 * Created on the constructing thread, so runnables that call() posts from the pool run on that
	 * thread.
	 */
	private Handler handler;
	private MediaPlayer mp;
	private File audioFile;
	/**
	 * Shared by every instance, so at most three downloads run at once; every thread gets the same
	 * name.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3,
			new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "AudioRecordPlayer-Thread");
				}
			});

	public AudioRecordPlayerViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the view is inflated inside an InitActivity;
		// mApp is taken from that activity's application on this path.
		this.context = (InitActivity) context;
		this.mApp = (BaseApplication) this.context.getApplication();
		Utils.setKeyName(this, attrs);
		initUI();
	}

	public AudioRecordPlayerViewWrapper(InitActivity context, BaseApplication app) {
		super(context);
		this.context = context;
		this.mApp = app;
		initUI();
	}

	@SuppressLint("NewApi")
	private void initUI() {
		this.setOrientation(LinearLayout.HORIZONTAL);

		final TextView textview = new TextView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.height = this.getResources().getDimensionPixelSize(
				R.dimen.button_height);
		params.leftMargin = this.getResources().getDimensionPixelSize(
				R.dimen.local_audio_left_margin);
		textview.setLayoutParams(params);
		textview.setTextColor(Color.WHITE);
		textview.setBackground(this.getResources().getDrawable(
				R.drawable.sv_round_button_background));
		textview.setGravity(Gravity.CENTER);

		final ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(this.getResources()
				.getDimensionPixelSize(R.dimen.audio_height), this
				.getResources().getDimensionPixelSize(R.dimen.audio_height)));
		iv.setImageResource(R.drawable.audio_bg);

		this.addView(iv);
		this.addView(textview);
		audioDir = this.getResources().getString(
				R.string.local_video_file_path);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		mFilterWrapperMap = new HashMap<String, ViewWrapper>();
		handler = new Handler();
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only Display and Edit react to clicks; any other option leaves the click without
				// effect.
				if (fieldDefine.fieldOption == FieldDefine.FieldOption.Display) {
					if (!isPlaying) {
						if (BaseApplication.VOICE_CHANNEL_USING) {
							Toast.makeText(context,
									R.string.current_voice_channel_is_using, Toast.LENGTH_SHORT)
									.show();
						} else {
							if (!TextUtils.isEmpty(audioFilePath)) {
								File file = FileUtil
										.generateMySdFilePath(audioDir);
								if (!file.exists()) {
									file.mkdirs();
								}
								// Example: audioFilePath "abc" gives "abc.amr" inside the audio
								// directory; the same name is later the download target.
								audioFile = new File(file, audioFilePath
										+ ".amr");
								// A cached clip plays at once; otherwise the download starts, and
								// call() begins playback once the file exists.
								if (audioFile.exists()) {
									BaseApplication.VOICE_CHANNEL_USING = true;
									playAudio();
								} else {
									getFileFromServer();
								}
							} else {
								// Disabled until setValue() supplies a path.
								setEnabled(false);
								Toast.makeText(context, "服务未能记录您的音频信息",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						stopPlayAudio();
					}
				}else if (fieldDefine.fieldOption == FieldDefine.FieldOption.Edit) {
					if (BaseApplication.VOICE_CHANNEL_USING) {
						Toast.makeText(context,
								R.string.current_voice_channel_is_using, Toast.LENGTH_SHORT)
								.show();
					} else {
						if (!TextUtils.isEmpty(audioFilePath)) {
							// Asks before replacing the existing recording; Cancel keeps the
							// current path.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setCancelable(true)
									.setMessage(R.string.sure_rerecord)
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													startRecordAudio();
												}
											})
									.setNegativeButton(
											android.R.string.cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();
						} else {
							startRecordAudio();
						}
					}
				}
			}
		});
	}

	/**
	 * Acts only while a player exists and is still playing. A failing stop() is logged, and the
	 * player is still released and both flags cleared.
	 */
	private void stopPlayAudio() {
		if (mp != null && mp.isPlaying()) {
			try {
				mp.stop();
			} catch (Exception e) {
				Log.e(BaseApplication.TAG, "", e);
			}
			mp.release();
			mp = null;
			BaseApplication.VOICE_CHANNEL_USING = false;
			isPlaying = false;
		}
	}

	/**
	 * Each play builds a new MediaPlayer; prepare() is synchronous, so it blocks the calling
	 * thread. If setDataSource, prepare or start throws, both flags are cleared, so the next click
	 * can try again.
	 */
	private void playAudio() {
		isPlaying = true;
		BaseApplication.VOICE_CHANNEL_USING = true;
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				BaseApplication.VOICE_CHANNEL_USING = false;
				isPlaying = false;
			}
		});
		mp.reset();
		try {
			mp.setDataSource(audioFile.getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			BaseApplication.VOICE_CHANNEL_USING = false;
			isPlaying = false;
		}
	}

	private void getFileFromServer() {
		// The download is submitted only when SDcardUtil.readSDCard() returns more than 50;
		// otherwise a toast is shown and nothing is fetched.
		if (SDcardUtil.readSDCard() > 50) {
			threadPool.submit(AudioRecordPlayerViewWrapper.this);
		} else {
			Toast.makeText(context, R.string.sd_unaliaviable, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Adds the "localfile--" prefix that AudioWrapper.setValue strips off. Returns null when
		// no path is set.
		if (!TextUtils.isEmpty(audioFilePath)) {
			return "localfile--" + audioFilePath;
		}
		return null;
	}

	@Override
	public void setValue(Object value) {
		// Values that are not Strings, including null, are ignored. A String re-enables the view
		// after a click found no path.
		if (value instanceof String) {
			audioFilePath = String.valueOf(value);
			setEnabled(true);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Both keys come from Utils with these base names; restoreInstanceState looks them up with
		// the same base names.
		String key = Utils.getKeyForSaveState(outState,
				"local_audio_record_play_fielddefine");
		outState.putParcelable(key, fieldDefine);
		String key2 = Utils.getKeyForSaveState(outState,
				"aideoRecordFilePath");
		outState.putString(key2, audioFilePath);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key = Utils.getKeyForRestoreState(inState,
				"local_audio_record_play_fielddefine");
		fieldDefine = inState.getParcelable(key);
		inState.remove(key);

		String key2 = Utils.getKeyForRestoreState(inState,
				"aideoRecordFilePath");
		audioFilePath = inState.getString(key2);
		inState.remove(key2);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		fieldDefine = define;
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Adds the given dependents to this view's own list rather than adopting the list object.
		mBeEffectedList.addAll(beEffectors);
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Only this view's visibility reacts; nothing is forwarded.
		Utils.determineVisibilityByWrapper(fieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		mFilterWrapperMap.put(name, wrapper);
	}

	public FieldDefine getFieldDefine() {
		return fieldDefine;
	}

	/**
	 * Sets the global RecordGenerator.RECORDING flag, then picks a file named by
	 * MyDateUtil.generateTimeStr(). Any file already at that name is deleted, so the recording
	 * starts from an empty file.
	 */
	private void startRecordAudio() {
		RecordGenerator.RECORDING = true;
		File path = FileUtil.generateMySdFilePath(audioDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		audioFile = new File(path, MyDateUtil.generateTimeStr() + ".amr");
		if (audioFile.exists()) {
			audioFile.delete();
		}
		// From here on audioFilePath is an absolute path, and getValue reports it with the
		// "localfile--" prefix.
		audioFilePath = audioFile.getAbsolutePath();
		Log.i(BaseApplication.TAG, "audioFilePath---" + audioFilePath);
		// The recording itself runs in FloatWindowService, which receives the target file as the
		// "path" extra.
		Intent intent = new Intent(context, FloatWindowService.class);
		intent.putExtra("path", audioFilePath);
		context.startService(intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping here releases the player and clears VOICE_CHANNEL_USING when the view leaves
		// the window in the middle of playback.
		stopPlayAudio();
	}

	@Override
	public Void call() throws Exception {
		// Runs on a pool thread and writes the response body for audioFilePath into audioFile, the
		// file chosen by the click that started the download.
		context.showProgressDialog(R.string.please_wait_for_downloading, true);
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpResult result = null;
		try {
			String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), PATH);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
					.setParam("id", audioFilePath, true);
			Log.d(BaseApplication.TAG, "download url---------> " + url);
			Log.d(BaseApplication.TAG, "params---------> " + pb.build());
			IHttpManager httpManager = HttpFactory.getInstance();
			// GET request whose only parameter is "id", set to audioFilePath.
			result = httpManager.sendRequest(url, pb.build(), null, null, "GET");
			bis = new BufferedInputStream(result.getInputStream(), 8192);
			bos = new BufferedOutputStream(new FileOutputStream(audioFile),
					8192);
			byte[] buffer = new byte[8192];
			int len = 0;
			// Copies in 8 KB chunks until read() returns -1; the loop also stops on a read of 0.
			while ((len = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
		} catch (IOException e) {
			Log.e(BaseApplication.TAG, "download audio file faield.", e);
			context.dismissProgressDialog();
			stopPlayAudio();
			if (audioFile != null && audioFile.exists()) {
				audioFile.delete();
			}
			Log.e(BaseApplication.TAG, "", e);
			// runs on a worker thread, so the toast is shown through the UI handler
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.play_failed, Toast.LENGTH_LONG).show();
					isPlaying = false;					
				}
			});
			return null;
		} finally {
			// Runs on both the success and the failure path; exceptions from close() propagate out
			// of call().
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
			if (result != null) {
				result.close();
			}
		}
		context.dismissProgressDialog();
		// Playback has to start on the handler's thread. The existence check covers a download
		// that produced no file.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (audioFile.exists()) {
					playAudio();
				} else {
					Toast.makeText(mApp, "文件下载失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return null;
	}
}
