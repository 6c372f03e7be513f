/*
 * An audio player wrapper whose value is the path of a local file. setValue turns a string into
 * that file and shows the player ready to play. getValue returns the file's absolute path, or null
 * before any value has been set. Playback first checks that the file still exists on disk.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

import java.io.File;

public class LocalAudioPlayerView extends AudioPlayerView {

	private Context context;
	private FieldDefine fieldDefine;

	public LocalAudioPlayerView(Context context, BaseApplication app) {
		super(context, app);
		this.context = context;
	}

	public LocalAudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public String getValue() {

		return null != audioFile ? audioFile.getAbsolutePath() : null;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			audioFile = new File(String.valueOf(value));
			mPlayButton.setEnabled(true);
			setVisibility(VISIBLE);
		}

	}

	@Override
	public void playAudio() {
		initPlayer();
		isPlaying = true;
		mPlayButton.setImageResource(R.drawable.menu_pause);
		// The playing flag and the pause icon are set before this check, so they change even when
		// the file is missing and only the toast is shown.
		if (audioFile.exists()) {
			play();
		} else {
			Toast.makeText(context, "本地资源可能已经被删除无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		fieldDefine = define;
	}

	public FieldDefine getFieldDefine() {

		return fieldDefine;
	}
}
