/*
 * Plays a stream on a SurfaceView with MediaPlayer and mirrors progress and buffering on a
 * SeekBar, forwarding player events to a PlayerStateCallback. The player is created only in
 * surfaceCreated, which then calls onSurfaceCreated, so playUrl, play and pause need that to have
 * happened and stop not to have run since. playUrl prepares asynchronously; onPrepared starts
 * playback and a handler task that updates the bar once a second until stop removes it.
 * resetMediaPlayer releases the current player and builds a fresh one on the same surface.
 */
package com.ralmelio.iliad.newstandard.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.io.IOException;

public class MyPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback {
	/**
	 * Codes passed as both what and extra to callback.onError when playUrl catches an exception or
	 * the progress task reads a non-positive duration.
	 */
	public static final int	ILLEGAL_ARGUMENT_EX_CODE	= 0xfffffe43;
	public static final int	ILLEGAL_STATE_EX_CODE		= 0xfffffe44;
	public static final int	IO_EX_CODE					= 0xfffffe42;
	public static final int	PLAYIN_ERROR				= 0xfffffe41;

	/**
	 * Created on the constructing thread's looper, so the progress task runs on that thread.
	 */
	Handler					handler						= new Handler();

	private static final int UPDATE_SKB_PROGRESS_TIME = 1000;
	private PlayerStateCallback callback;
	public MediaPlayer mediaPlayer;

	private SeekBar	skbProgress;

	private SurfaceHolder surfaceHolder;
	private int videoHeight;
	private int videoWidth;

	/**
	 * Runs about once a second and always reposts itself, so it keeps running until the handler's
	 * callbacks are removed, as stop() does.
	 */
	Runnable updateSkbProgressTask = new Runnable() {
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// The position is scaled to the bar's range, e.g. max 100, position 30000 ms,
					// duration 120000 ms gives 100 * 30000 / 120000 = 25.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
				}else{
					// A playing stream with no positive duration is reported as a playback error
					// on every tick while it lasts.
					callback.onError(mediaPlayer, PLAYIN_ERROR, PLAYIN_ERROR);
				}
			}
			handler.postDelayed(updateSkbProgressTask, UPDATE_SKB_PROGRESS_TIME);
		}
	};

	/**
	 * Only registers for surface events; mediaPlayer stays null until the surface exists.
	 */
	public MyPlayer(SurfaceView svPlay, SeekBar skbProgress, PlayerStateCallback callback) {
		this.skbProgress = skbProgress;
		this.callback = callback;
		surfaceHolder = svPlay.getHolder();
		surfaceHolder.addCallback(this);
	}

	public void play() {
		mediaPlayer.start();
	}

	/**
	 * reset returns a reused player to the idle state so a new source can be set; playback then
	 * begins in onPrepared, not here.
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			callback.onError(mediaPlayer, ILLEGAL_ARGUMENT_EX_CODE, ILLEGAL_ARGUMENT_EX_CODE);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			callback.onError(mediaPlayer, ILLEGAL_STATE_EX_CODE, ILLEGAL_STATE_EX_CODE);
			e.printStackTrace();
		} catch (IOException e) {
			callback.onError(mediaPlayer, IO_EX_CODE, IO_EX_CODE);
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * The task is removed first so it cannot touch a released player; afterwards mediaPlayer is
	 * null until resetMediaPlayer runs.
	 */
	public void stop() {
		handler.removeCallbacks(updateSkbProgressTask);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i("myPlayer", "surface changed");
	}

	/**
	 * Creating the player before notifying makes onSurfaceCreated the first point where the
	 * callback can call playUrl; failures are only logged.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			inntMediaPlayer();
			callback.onSurfaceCreated();
		} catch (Exception e) {
			Log.e("myPlayer", "error", e);
		}
		Log.i("myPlayer", "surface created");

	}

	public void resetMediaPlayer() {
		inntMediaPlayer();
	}

	/**
	 * Releases any previous player before replacing it, and registers this object for every player
	 * event.
	 */
	private void inntMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnCompletionListener(this);

	}
		
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("myPlayer", "surface destroyed");
	}

	public void onPrepared(MediaPlayer mediaPlayer) {
		videoWidth = this.mediaPlayer.getVideoWidth();
		videoHeight = this.mediaPlayer.getVideoHeight();
		// With no video size, such as audio-only media, nothing starts, the callback is not told
		// and the progress task is not posted.
		if (videoHeight != 0 && videoWidth != 0) {
			mediaPlayer.start();
			callback.onPrepared(mediaPlayer);
			// Removing first keeps a second prepare from leaving two progress tasks posting
			// themselves.
			handler.removeCallbacks(updateSkbProgressTask);
			handler.postDelayed(updateSkbProgressTask, UPDATE_SKB_PROGRESS_TIME);
		}
		Log.i("myPlayer", "onPrepared");
	}

	public void onCompletion(MediaPlayer arg0) {
		Log.i("myPlayer", "onCompletion");
		callback.onCompletion(arg0);

	}

	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		// MediaPlayer reports buffering as a percentage, written as is into the bar's secondary
		// progress.
		skbProgress.setSecondaryProgress(bufferingProgress);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Per MediaPlayer, a false result from the callback makes the player also call
		// onCompletion.
		return callback.onError(mp, what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return callback.onInfo(mp, what, extra);
	}

	public interface PlayerStateCallback {

		public void onPrepared(MediaPlayer mp);

		void onCompletion(MediaPlayer mp);

		boolean onError(MediaPlayer mp, int what, int extra);

		boolean onInfo(MediaPlayer mp, int what, int extra);

		void onSurfaceCreated();
	}

}
