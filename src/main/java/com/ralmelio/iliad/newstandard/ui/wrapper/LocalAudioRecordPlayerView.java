/*
 * Turns a form field into an audio control: in edit mode a click records through a separate
 * service, and in display mode a click plays or stops the stored recording. The click handler
 * picks the action from fieldDefine.fieldOption, so setFieldDefine must be called before the first
 * click. The application-wide BaseApplication.VOICE_CHANNEL_USING flag is checked before either
 * action and is set and cleared around playback, which keeps voice use to one at a time. The
 * recorded file path is the field's value, and it is saved to and restored from a Bundle together
 * with the field definition.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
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
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.service.FloatWindowService;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioRecordPlayerView extends LinearLayout implements ViewWrapper {
	/**
	 * Static, so all instances share it, and it is overwritten from the same string resource each
	 * time initUI runs.
	 */
	private static String audioDir = "";
	private FieldDefine fieldDefine;
	private File audioFile;
	private List<ViewWrapper> mBeEffectedList;
	private Map<String, ViewWrapper> mFilterWrapperMap;
	/**
	 * The field value; null or empty means nothing has been recorded, which selects direct
	 * recording rather than the re-record confirmation.
	 */
	private String audioFilePath;
	private Context context;

	public LocalAudioRecordPlayerView(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public LocalAudioRecordPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Utils.setKeyName(this, attrs);
		initUI();
	}

	/**
	 * A new player is built for each playback start; isPlaying is set by the click handler and
	 * cleared by completion, stopPlayAudio or a failed start.
	 */
	private MediaPlayer mp;
	private boolean isPlaying = false;

	/**
	 * Adds the image before the label, so in the horizontal layout the image sits on the left.
	 */
	private void initUI() {
		setOrientation(LinearLayout.HORIZONTAL);
		TextView textview = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = getResources().getDimensionPixelSize(
				R.dimen.button_height);
		params.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.local_audio_left_margin);
		textview.setLayoutParams(params);
		textview.setText("开始录音");
		textview.setTextColor(Color.WHITE);
		textview.setGravity(Gravity.CENTER);
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.audio_height),
				getResources().getDimensionPixelSize(R.dimen.audio_height)));
		iv.setImageResource(R.drawable.audio_bg);
		addView(iv);
		addView(textview);
		audioDir = getResources().getString(R.string.local_video_file_path);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		mFilterWrapperMap = new HashMap<String, ViewWrapper>();

		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In display mode a click toggles between starting playback and stopping the
				// current one.
				if (fieldDefine.fieldOption == FieldOption.Display) {// 已经录制过
					if (!isPlaying) {// 开始播放
						if (BaseApplication.VOICE_CHANNEL_USING) {
							Toast.makeText(context,
									R.string.current_voice_channel_is_using,
									Toast.LENGTH_SHORT).show();
						} else {
							isPlaying = true;
							mp = new MediaPlayer();
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							// On natural completion the shared flag and isPlaying are cleared, so
							// the next click starts playback again instead of calling
							// stopPlayAudio.
							mp.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									BaseApplication.VOICE_CHANNEL_USING = false;
									isPlaying = false;
								}
							});
							// playAudio needs mp to be non-null, which is why the player is
							// created just above.
							playAudio();
						}
					} else {// 正在播放时,停止播放
						stopPlayAudio();
					}
				} else if (fieldDefine.fieldOption == FieldOption.Edit) {// 编辑状态,录音
					if (BaseApplication.VOICE_CHANNEL_USING) {
						Toast.makeText(context,
								R.string.current_voice_channel_is_using,
								Toast.LENGTH_SHORT).show();
					} else {
						// An existing path means a recording would be replaced, so the user is
						// asked to confirm first.
						if (TextUtils.isEmpty(audioFilePath)) {// 没有录制过,开始录音
							startRecordAudio();
						} else {// 已经录制过,确认后重新录音
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setCancelable(true)
									.setMessage(R.string.sure_rerecord)
									.setPositiveButton(android.R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
													startRecordAudio();
												}
											})
									.setNegativeButton(android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											}).create().show();
						}
					}
				}
			}
		});
	}

	/**
	 * Names the file by timestamp, for example "<time>.amr", and deletes any file already at that
	 * name. The path becomes the field value before the service has written anything, so getValue
	 * returns it even if recording never finishes.
	 */
	private void startRecordAudio() {
		File path = FileUtil.generateMySdFilePath(audioDir);
		audioFile = new File(path, MyDateUtil.generateTimeStr() + ".amr");
		if (audioFile.exists()) {
			audioFile.delete();
		}
		audioFilePath = audioFile.getAbsolutePath();
		// 录音交给悬浮窗服务完成
		Intent intent = new Intent(context, FloatWindowService.class);
		intent.putExtra("path", audioFilePath);
		context.startService(intent);
	}

	/**
	 * Has three outcomes: the file plays; the file is missing; or no path is stored. In the last
	 * two cases the view is disabled and stays disabled until setValue receives a String.
	 */
	private void playAudio() {
		if (!TextUtils.isEmpty(audioFilePath)) {
			File videoFile = new File(audioFilePath);
			if (videoFile.exists()) {
				BaseApplication.VOICE_CHANNEL_USING = true;
				// Returns the player to its idle state so that setDataSource is allowed.
				mp.reset();
				try {
					mp.setDataSource(audioFilePath);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					Log.e(BaseApplication.TAG, "", e);
					mp.release();
					mp = null;
					BaseApplication.VOICE_CHANNEL_USING = false;
					isPlaying = false;
				}
			} else {
				BaseApplication.VOICE_CHANNEL_USING = false;
				setEnabled(false);
				Toast.makeText(context, "本地音频可能已经被删除,无法为您播放",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			BaseApplication.VOICE_CHANNEL_USING = false;
			setEnabled(false);
			Toast.makeText(context, "服务未能记录您的音频信息", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void stopPlayAudio() {
		// Stops the player if it is playing, releases it, and always clears the flags. After
		// natural completion, isPlaying is already false, so the click handler never reaches this.
		if (mp != null) {
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
			} catch (Exception e) {
				Log.e(BaseApplication.TAG, "", e);
			}
			mp.release();
			mp = null;
		}
		BaseApplication.VOICE_CHANNEL_USING = false;
		isPlaying = false;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return audioFilePath;
	}

	@Override
	public void setValue(Object value) {
		// Only String values are taken; null and other types leave the path and the enabled state
		// as they were.
		if (value instanceof String) {
			audioFilePath = String.valueOf(value);
			setEnabled(true);
			this.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Restore must use the same base key names ("local_audio_record_play_fielddefine" and
		// "aideoRecordFilePath") for the Utils helpers to find these entries.
		String defineKey = Utils.getKeyForSaveState(outState,
				"local_audio_record_play_fielddefine");
		outState.putParcelable(defineKey, fieldDefine);
		String treeKey = Utils.getKeyForSaveState(outState, "aideoRecordFilePath");
		outState.putString(treeKey, audioFilePath);

	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
				"local_audio_record_play_fielddefine");
		fieldDefine = inState.getParcelable(defineKey);
		// Each entry is removed from the Bundle once it has been read.
		inState.remove(defineKey);
		String videoFileKey = Utils.getKeyForRestoreState(inState,
				"aideoRecordFilePath");
		audioFilePath = inState.getString(videoFileKey);
		inState.remove(videoFileKey);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		fieldDefine = define;
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Appends, so calling this again with the same wrappers leaves duplicates in the list.
		mBeEffectedList.addAll(beEffectors);
	}

	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(fieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		mFilterWrapperMap.put(name, wrapper);

	}

	public FieldDefine getFieldDefine() {
		return fieldDefine;
	}

}
