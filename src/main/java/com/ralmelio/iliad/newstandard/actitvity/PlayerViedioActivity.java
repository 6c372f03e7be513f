/*
 * Plays a video in a VideoView with the platform's MediaController. onCreate takes the URI from
 * getVideoUri and the headers from getHeaders. Here the URI is a local file named by an intent
 * extra, and there are no headers. A subclass can override these two methods to play from
 * somewhere else. Playback pauses in onPause and is released in onDestroy.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralmelio.iliad.newstandard.R;

import java.io.File;
import java.util.Map;

/**
 * Plays the local video file named by the "viedio_path" extra.
 */
public class PlayerViedioActivity extends InitActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.video_play_activity, getString(R.string.leaf_play_video), false, false, null);
        setProgressBarGone();
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        // Returning true tells MediaPlayer the error is handled, so VideoView shows no dialog of
        // its own and the completion listener is not called. Only this toast appears.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast(R.string.play_failed);
                return true;
            }
        });
        Uri uri = getVideoUri();
        // A missing "viedio_path" extra gives a null URI, so the screen closes at once.
        if (uri == null) {
            showToast(R.string.play_failed);
            finish();
            return;
        }
        // Null headers, as this class returns, are fine for a file URI.
        mVideoView.setVideoURI(uri, getHeaders());
        mVideoView.start();
    }

    /**
     * The video to play: here a local file.
     */
    protected Uri getVideoUri() {
        String path = getIntent().getStringExtra("viedio_path");
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * Request headers for a video on the server; a local file needs none.
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stops playback and releases the player.
            mVideoView.stopPlayback();
        }
    }
}
