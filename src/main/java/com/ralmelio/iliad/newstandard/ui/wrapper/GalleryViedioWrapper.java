/*
 * An ImageButton that plays one local audio file through its own MediaPlayer when clicked.
 * setViewVisibity sets the path that play later reads, so it has to be called before the first
 * click. The button is disabled while audio plays and is enabled again when playback completes or
 * fails to start. When the view is detached, playback stops and the player is released.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

import java.io.File;

/**
 * 播放在 Gallery 上显示语音 封装播放 
 */
public class GalleryViedioWrapper extends ImageButton {
	public ImageButton playButton;
	/**
	 * One player per button, reused for every click; play resets it before loading a new source.
	 */
	private MediaPlayer mp;
	public String mSavedPath;

	public GalleryViedioWrapper(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Re-enabling here is what allows a second click to replay the file.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setEnabled(true);
			}
		});
		
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.audio_play_item, null, false);
		// The wrapper itself is the play button shown; it takes the layout button's icon and text.
		ImageButton template = (ImageButton)view.findViewById(R.id.play);
		setImageDrawable(template.getDrawable());
		setContentDescription(template.getContentDescription());
		playButton = this;
		 playButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                play();
	            }
	        });
		
	}
	
	private void play() {
        File audioFile = new File(mSavedPath);
        // If the file is missing, the click does nothing and the button stays enabled.
        if (audioFile.exists()) {
            playButton.setEnabled(false);

            // reset returns the player to idle, which lets setDataSource succeed after an earlier
            // play or error.
            mp.reset();

            try {
                mp.setDataSource(audioFile.getAbsolutePath());
                // prepare is synchronous, so it blocks the calling UI thread until the file is
                // ready.
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                playButton.setEnabled(true);
                Log.e(BaseApplication.TAG, String.format("play %s failed.", mSavedPath), e);
            }
        }
    }
	
	 public void stop() {
	        if (mp != null && mp.isPlaying()) {
	            mp.stop();
	        }
	    }

	    public void release() {
	        mp.release();
	    }

	    @Override
	    protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();

	        stop();
	        release();
	    }

	    
	 // 设置播放按钮的显示及语音文件路径
	public void setViewVisibity(boolean visible, String localUrl) {
		// Hiding the button keeps the previously stored path.
		if (visible) {
			playButton.setVisibility(View.VISIBLE);
			mSavedPath = localUrl;
		
			
		} else {
			playButton.setVisibility(View.GONE);
		}
	}

}
