/*
 * Turns a form field into a video button: in edit mode a click records with the system camera
 * intent, and in display mode a click opens the stored video in an external player. Recording
 * chooses a target file and keeps it as the pending videoFile, then starts capture through the
 * host fragment. onActivityResult adopts that file's path as the value when the result is OK. The
 * pending file, the value path and the field definition are all persisted in the Bundle, so a
 * capture started before the view is recreated can still be matched. setFragment and
 * setFieldDefine must be called before any click.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.video.CallThirdpartyPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalVideoPlayerView extends Button implements
		OnGeneratorActivityResult, ViewWrapper {

	private FieldDefine fieldDefine;
	private Fragment mFragment;
	/**
	 * Read once when the class loads, so every instance uses the same request code.
	 */
	private static int requestVideoCode = BaseApplication.getLoaderId();
	private static String videoDir = "日照班组会记录/视频";
	/**
	 * The pending capture target: non-null only between launching the camera and handling its
	 * result.
	 */
	private File videoFile;
	private List<ViewWrapper> mBeEffectedList;
	private Map<String, ViewWrapper> mFilterWrapperMap;
	private String videoFilePath;
	private Context context;

	public LocalVideoPlayerView(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public LocalVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Utils.setKeyName(this, attrs);
		initUI();
	}

	private void initUI() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		mFilterWrapperMap = new HashMap<String, ViewWrapper>();
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A busy voice channel blocks both playback and recording.
				if (BaseApplication.VOICE_CHANNEL_USING) {
					Toast.makeText(context,
							R.string.current_voice_channel_is_using,
							Toast.LENGTH_SHORT).show();
				} else {
					if (fieldDefine.fieldOption == FieldOption.Display) {
						playVideo();
					} else if (fieldDefine.fieldOption == FieldOption.Edit) {
						recordVideo();
					}
				}
			}
		});
	}

	/**
	 * The file name combines the display name and a timestamp, for example "Meeting" and "T" give
	 * "Meeting-T.mp4"; with no field definition the name is "-T.mp4". videoFilePath stays
	 * unchanged until a result arrives.
	 */
	protected void recordVideo() {
		String name = "";
		if (fieldDefine != null) {
			name = fieldDefine.displayName;
		}
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File path = FileUtil.generateMySdFilePath(videoDir);
		String timeStr = generateTimeStr();
		videoFile = new File(path, name + "-" + timeStr + ".mp4");
		if (videoFile.exists()) {
			videoFile.delete();
		}
		Uri fileUri = Uri.fromFile(videoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// The camera's result goes back to the fragment that started the activity, which is the
		// parent fragment when one exists.
		startActivityByFragmentOrParent(intent, requestVideoCode);
	}

	/**
	 * Passes the file to an external player only if a path is stored and the file exists;
	 * otherwise it shows a toast and changes no state.
	 */
	private void playVideo() {
		if (!TextUtils.isEmpty(videoFilePath)) {
			File videoFile = new File(videoFilePath);
			if (videoFile.exists()) {
				CallThirdpartyPlayer Player = new CallThirdpartyPlayer();
				Player.playVideo4File(context, videoFile);
			} else {
				Toast.makeText(context, "本地视频可能已经被删除,无法为您播放", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, "服务未能记录您的视频信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startActivityForResult(Bundle extras) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every instance shares requestVideoCode, so only the instance holding a pending
		// videoFile accepts the result, and clears it once handled.
		if (requestVideoCode == requestCode && videoFile != null) {
			// Any result code other than OK or CANCELED gives no toast and keeps the old path, but
			// the pending file is still cleared below.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(context, "视频已录制并保存", Toast.LENGTH_SHORT).show();
				videoFilePath = videoFile.getAbsolutePath();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(context, "视频录制已经取消", Toast.LENGTH_SHORT).show();
			}
			videoFile = null;
		}
	}


	/**
	 * mFragment must already have been set through setFragment.
	 */
	private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
		if (mFragment.getParentFragment() != null) {
			mFragment.getParentFragment().startActivityForResult(itt,
					requestCode);
		} else {
			mFragment.startActivityForResult(itt, requestCode);
		}
	}

	/**
	 * Formats the current time with MyDateUtil.timeToStr and uses it as the unique part of the
	 * file name.
	 */
	protected String generateTimeStr() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String timeStr = MyDateUtil.timeToStr(date);
		return timeStr;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return videoFilePath;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			videoFilePath = String.valueOf(value);
			this.setEnabled(true);
			this.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		String defineKey = Utils.getKeyForSaveState(outState,
				"local_video_play_fielddefine");
		outState.putParcelable(defineKey, fieldDefine);
		String treeKey = Utils.getKeyForSaveState(outState, "videoFilePath");
		outState.putString(treeKey, videoFilePath);
		// Stored as a path string, or null when no capture is pending.
		String pendingKey = Utils.getKeyForSaveState(outState, "videoFile");
		outState.putString(pendingKey,
				videoFile != null ? videoFile.getAbsolutePath() : null);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
				"local_video_play_fielddefine");
		fieldDefine = inState.getParcelable(defineKey);
		inState.remove(defineKey);
		String videoFileKey = Utils.getKeyForRestoreState(inState,
				"videoFilePath");
		videoFilePath = inState.getString(videoFileKey);
		inState.remove(videoFileKey);
		String pendingKey = Utils.getKeyForRestoreState(inState, "videoFile");
		String pendingPath = inState.getString(pendingKey);
		// Rebuilds the pending File from its path so that a result arriving after recreation still
		// passes the check in onActivityResult.
		videoFile = pendingPath != null ? new File(pendingPath) : null;
		inState.remove(pendingKey);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		fieldDefine = define;
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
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

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

}
