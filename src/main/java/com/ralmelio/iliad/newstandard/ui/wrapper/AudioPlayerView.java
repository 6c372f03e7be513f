/*
 * Plays an audio attachment, identified by an id, inside a form: a play/pause button and a seek
 * bar sit side by side in a horizontal layout. setAudioId fixes a cache file path and enables the
 * button. playAudio builds a fresh MediaPlayer and either plays the cached file at once or submits
 * this object to a shared pool, where call downloads the file over HTTP and posts play back
 * through the handler. Once the player is prepared, an AutoUpdateSeekBar task moves the seek bar
 * every second. The static BaseApplication.VOICE_CHANNEL_USING flag lets only one instance play at
 * a time: play sets it, and completion, error, stop and failed setup clear it.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.AsyncTask;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil.ParamBuilder;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Implements Callable so the instance itself is the download task handed to the thread pool;
 * setAudioId must run before playAudio, because audioFile stays null until then.
 */
public class AudioPlayerView extends LinearLayout implements ViewWrapper, Callable<Void> {
    /**
     * Shared by every instance and used for both downloads and seek-bar updaters; an updater holds
     * one of the three threads until it is cancelled.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AudioPlayer-Thread");
        }
    });
    /**
     * Server-relative path, joined with the application's server ip and port by
     * ConnectionUtil.generateUrl.
     */
    private static final String PATH = "Mobile/Attachment/Download";
    /** 音频播放时进度条值自动更新 */
    private AutoUpdateSeekBar mAutoUpdateSeekBar;

    protected File audioFile;
    /**
     * Set true by playAudio before any download starts, so it also covers the downloading phase; a
     * second click then stops instead of starting again.
     */
    protected boolean isPlaying;
    protected ImageButton mPlayButton;
    private SeekBar mSeekBar;
    /**
     * A new player is created for each playAudio call and set to null by stopAudio.
     */
    private MediaPlayer mp;
    /** 音频ID，下载时作为id参数 */
    private String audioId;
    private Handler handler;
    private BaseApplication mApp;
    private List<ViewWrapper> mBeEffectedList;
    private FieldDefine mFieldDefine;

    public AudioPlayerView(Context context, BaseApplication app) {
        super(context);
        mApp = app;
        initUI();
    }
    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApp = (BaseApplication) context.getApplicationContext();
        initUI();
        Utils.setKeyName(this, attrs);
    }

    protected void initUI() {
        mBeEffectedList = new ArrayList<ViewWrapper>();
        mPlayButton = new ImageButton(getContext());
        mPlayButton.setImageResource(R.drawable.menu_play);
        mPlayButton.setEnabled(false);
        mPlayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopAudio();
                } else {
                    // 语音播放使用同一个通道，因此同时只允许一个语音播放，否则将抛出异常
                    if(BaseApplication.VOICE_CHANNEL_USING){
                        Toast.makeText(mApp, R.string.current_voice_channel_is_using, Toast.LENGTH_SHORT).show();
                    }else{
                        playAudio();
                    }
                }
            }
        });
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setProgress(0);
        mSeekBar.setMax(100);
        mSeekBar.setEnabled(false);
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Target position in milliseconds, computed while the user drags and applied only when
            // the drag ends; it keeps its last value when the user touches without moving.
            private int curMsecPos = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mp.seekTo(curMsecPos);
                mp.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mp.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float percentage = (float) progress / seekBar.getMax();
                    // Example: progress 25 of max 100 on a 200000 ms track gives 0.25 * 200000 =
                    // 50000 ms.
                    curMsecPos = (int) (mp.getDuration() * percentage);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The button ends up wrap-sized and the seek bar fills the remaining width; the
        // MATCH_PARENT values passed to the constructor are overwritten.
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mPlayButton.setLayoutParams(lp);
        addView(mPlayButton);
        lp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mSeekBar.setLayoutParams(lp);
        addView(mSeekBar);
        // Created on the thread that builds the view, so the Runnables that call posts from the
        // pool thread run on that thread and may touch widgets.
        handler = new Handler();
    }

    /**
     * Registers the three listeners; onPrepared starts playback, while completion and error undo
     * the UI state and free the voice channel.
     */
    protected void initPlayer() {
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mAutoUpdateSeekBar != null) {
                    // The updater is cancelled before the player is released, so it no longer
                    // polls a released player.
                    mAutoUpdateSeekBar.cancel(true);
                }
                mPlayButton.setImageResource(R.drawable.menu_play);
                mSeekBar.setProgress(0);
                mSeekBar.setEnabled(false);
                isPlaying = false;
                mp.release();
                // 播放完毕后，释放语音通道
                BaseApplication.VOICE_CHANNEL_USING = false;
            }
        });
        mp.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mAutoUpdateSeekBar != null) {
                    mAutoUpdateSeekBar.cancel(true);
                }
                mPlayButton.setImageResource(R.drawable.menu_play);
                mSeekBar.setProgress(0);
                mSeekBar.setEnabled(false);
                isPlaying = false;
                mp.release();
                Toast.makeText(mApp, R.string.play_failed, Toast.LENGTH_LONG).show();
                // 播放失败后，释放语音通道
                BaseApplication.VOICE_CHANNEL_USING = false;
                // Returning false tells MediaPlayer that the error was not handled, so it also
                // invokes the completion listener.
                return false;
            }
        });
        mp.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mPlayButton.setImageResource(R.drawable.menu_pause);
                mSeekBar.setEnabled(true);
                isPlaying = true;
                // Started only after preparation, so getDuration returns a real length for the
                // percentage the updater computes.
                mAutoUpdateSeekBar = new AutoUpdateSeekBar(mp, mSeekBar);
                mAutoUpdateSeekBar.executeOnExecutor(threadPool);
            }
        });
    }

    /**
     * 播放音频
     */
    protected void play() {
        // 在此设置语音通道为使用中的状态，只要真正使用语音通道，均应设置为true；设置失败时下面的catch再将其释放
        BaseApplication.VOICE_CHANNEL_USING = true;
        // prepareAsync returns at once; playback continues in onPrepared, and errors after this
        // point arrive through the error listener instead of this catch.
        try {
            mp.setDataSource(audioFile.getAbsolutePath());
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
            // 发生异常时语音通道是可用的
            BaseApplication.VOICE_CHANNEL_USING = false;
            Toast.makeText(mApp, R.string.play_failed, Toast.LENGTH_LONG).show();
            // The cached file is deleted so that a broken or partial file is downloaded again on
            // the next attempt rather than failing again.
            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
            }
        }
    }

    @Override
    public Void call() throws Exception {
        HttpResult result = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), PATH);
            ParamBuilder pb = new ParamBuilder().
                    setParam("id", this.audioId, true);
            Log.d(BaseApplication.TAG, "download url---------> " + url);
            Log.d(BaseApplication.TAG, "params---------> " + pb.build());

            IHttpManager httpManager = HttpFactory.getInstance();

            result = httpManager.sendRequest(url, pb.build(), null, null, "GET");
            input = new BufferedInputStream(result.getInputStream(), 8 * 1024);
            // FileOutputStream truncates any existing file at this path, so a retry replaces
            // earlier content.
            output = new BufferedOutputStream(new FileOutputStream(audioFile), 8 * 1024);
            byte[] buffer = new byte[8 * 1024];
            int length = -1;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } catch (IOException e) {
            Log.e(BaseApplication.TAG, "download audio file faield.", e);
            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
            }
            Log.e(BaseApplication.TAG, "", e);
            // 界面相关操作需在主线程执行
            handler.post(new Runnable() {

                @Override
                public void run() {
                    stopAudio();
                    Toast.makeText(mApp, R.string.play_failed, Toast.LENGTH_LONG).show();
                    mPlayButton.setImageResource(R.drawable.menu_play);
                    isPlaying = false;
                }
            });
            // The finally block still closes both streams and the HTTP result before this return
            // takes effect.
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (result != null) {
                result.close();
            }
        }
        // 播放
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Posted so that play, which touches the player and shows toasts, runs on the
                // handler's thread rather than the download thread.
                play();
            }
        });
        return null;
    }

    public void playAudio() {
        // The player must exist before play or the download's posted play uses it, so initPlayer
        // comes first.
        initPlayer();
        isPlaying = true;
        mPlayButton.setImageResource(R.drawable.menu_pause);
        // A cached file from an earlier download or playback is reused; otherwise the download
        // task is queued and playback begins when it finishes.
        if (audioFile.exists()) {
            play();
        } else {
            threadPool.submit(this);
        }
    }

    public void stopAudio() {
        if (mAutoUpdateSeekBar != null) {
            mAutoUpdateSeekBar.cancel(true);
        }
        // stop is only attempted while isPlaying is true, and a failure is logged so that the
        // release below still happens.
        if (mp != null && isPlaying) {
            try {
                mp.stop();
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "stop media player failed.", e);
            }
        }
        // The player is released and dropped, and stop() is only tried while isPlaying is
        // true; a player that is preparing is released before it can start.
        if (mp != null) {
            mp.release();
        }
        mp = null;
        mPlayButton.setImageResource(R.drawable.menu_play);
        mSeekBar.setEnabled(false);
        isPlaying = false;
        // 停止播放时同时释放语音通道
        BaseApplication.VOICE_CHANNEL_USING = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 设置音频ID
     */
    public void setAudioId(String audioId) {
        this.audioId = audioId;
        // The directory is created first and audioFile is then repointed at the file inside it.
        // Example: id "42" gives audio_file/hd_audio_42.mp3 under the cache folder; a null id
        // formats as hd_audio_null.mp3.
        audioFile = new File(mApp.getCacheFolder(), "audio_file");
        if (!audioFile.exists()) {
            audioFile.mkdirs();
        }
        audioFile = new File(audioFile, String.format("hd_audio_%s.mp3", audioId));
        mPlayButton.setEnabled(true);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        return this.audioId;
    }

    @Override
    public void setValue(Object value) {
        // Values that are not Strings, including null, are ignored and leave the current id
        // unchanged.
        if (value instanceof String) {
            String audioId = String.valueOf(value);
            this.setAudioId(audioId);
        }
    }

    @Override
    public void setFieldDefine(FieldDefine mFieldDefine) {
        this.mFieldDefine = mFieldDefine;
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        this.mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(this.mFieldDefine, this, effector, newVal);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Several players may save into one Bundle, so each takes the first free indexed key. With
        // two players, the first writes _0 and the second writes _1.
        String audioIdKeyTemp = "audioplayer_wrapper_audio_id_%d";
        String audioIdKey;
        int index = -1;
        do {
            audioIdKey = String.format(audioIdKeyTemp, ++index);
        } while (outState.containsKey(audioIdKey));
        outState.putString(audioIdKey, this.audioId);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String audioIdKeyTemp = "audioplayer_wrapper_audio_id_%d";
        String audioIdKey;
        int index = -1;
        // Scans upward to the first key still present. Removing it afterward lets the next player
        // restored from the same Bundle take the following index, so ids come back in the order
        // they were saved.
        do {
            audioIdKey = String.format(audioIdKeyTemp, ++index);
        } while (!inState.containsKey(audioIdKey));
        this.audioId = inState.getString(audioIdKey);
        // setAudioId recomputes the cache file and enables the play button for the restored id.
        this.setAudioId(this.audioId);
        inState.remove(audioIdKey);
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        this.mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void addFilterWrapper(String filterKey, ViewWrapper filterWrapper) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops playback and releases the player.
        this.stopAudio();
    }

    /**
     * 自动更新SeekBar的滑块，使SeekBar滑块滑动
     * 
     */
    private static class AutoUpdateSeekBar extends AsyncTask<Void, Integer, Void> {
        /**
         * The class is static, so the task holds only the player and seek bar it was given and no
         * reference to the view.
         */
        private MediaPlayer mp;
        private SeekBar mSeekBar;

        public AutoUpdateSeekBar(MediaPlayer mp, SeekBar seekBar) {
            this.mp = mp;
            this.mSeekBar = seekBar;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Polls about once a second until cancelled. Exceptions, such as those from a player
            // in a bad state, are logged and the loop keeps going.
            while (!isCancelled()) {
                try {
                    // Example: position 30000 ms of a 120000 ms track with max 100 gives 0.25,
                    // which publishes progress 25.
                    float percentage = (float) mp.getCurrentPosition() / mp.getDuration();
                    this.publishProgress((int) (mSeekBar.getMax() * percentage));
                    ThreadUtil.sleep(1000L);
                } catch (Exception e) {
                    Log.e(BaseApplication.TAG, "update progress failed.", e);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Applies the value published by the loop to the seek bar.
            this.mSeekBar.setProgress(values[0]);
        }
    }
}
