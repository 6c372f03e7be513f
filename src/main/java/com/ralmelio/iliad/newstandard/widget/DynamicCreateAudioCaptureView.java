/*
 * Runs a press-and-hold audio recorder and player for the most recent recording. A long press on
 * the record button checks the shared BaseApplication.VOICE_CHANNEL_USING flag; if it is clear,
 * the view picks a new timestamped .amr path under the app cache's "amr" folder, shows an
 * AudioRecordDialog for that path and sets the flag. Lifting the finger dismisses the dialog,
 * shows a wait message, and one second later re-enables the play button if the file now exists.
 * mSavedPath is shared state: recording writes it, playback reads it. onAttachedToWindow and
 * onDetachedFromWindow create and release the MediaPlayer that play() uses.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.dialog.AudioRecordDialog;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;

import java.io.File;

public class DynamicCreateAudioCaptureView extends FrameLayout implements View.OnClickListener, 
		View.OnLongClickListener {
	
	public static final String DATA = "data";
    
	public static final String SAVED_PATH = "saved_path";
    
    /**
     * Absolute path of the current recording target. It is replaced by init and by every
     * startRecord, and read by play() and by the delayed check in stopRecord.
     */
    protected String mSavedPath;
    
    protected ImageButton playButton;
    
    private MediaPlayer mp;
    private BaseApplication app;
    private Button recordButton;
    private Dialog dialog;
	public DynamicCreateAudioCaptureView(Context context) {
		super(context);
		// In the layout editor init is skipped, so the preview never builds a MediaPlayer or casts
		// the context to an activity.
		if (!isInEditMode()) 
			init(context);
	}

	public DynamicCreateAudioCaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) 
			init(context);
	}

	public DynamicCreateAudioCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) 
			init(context);
	}

	// 初始化
	public void init(Context context) {
		// A player is kept while the view is attached; play() resets it before every use,
		// onDetachedFromWindow releases it and onAttachedToWindow creates a new one.
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Playback completion re-enables the play button that play() disabled when it started.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                playButton.setEnabled(true);
            }
        });
		// 初始化View
		View view = LayoutInflater.from(getContext()).inflate(R.layout.audio_capture_fragment, null, false);

		// 播放按钮
		playButton = (ImageButton) view.findViewById(R.id.play);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
			}
		});
		
		// The view must be built with a FragmentActivity context; any other Context makes this
		// cast throw ClassCastException.
		app = (BaseApplication) ((FragmentActivity)context).getApplication();
		
		// 设置存储文件
        File storagePath = new File(app.getCacheFolder(), "amr");
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        
        // The file name comes from MyDateUtil.generateTimeStr(), so each call usually yields a
        // fresh name, and a leftover file with the same name is deleted first.
        File amr = new File(storagePath, MyDateUtil.generateTimeStr() + ".amr");
        if (amr.exists()) {
            amr.delete();
        }
        mSavedPath = amr.getAbsolutePath();
        // Right after the delete the file normally doesn't exist, so the play button starts
        // disabled until a recording has been written.
        playButton.setEnabled(amr.exists());

        recordButton = (Button) view.findViewById(R.id.press_to_record);
        recordButton.setOnClickListener(this);
        // 长按录音
        recordButton.setOnLongClickListener(this);
        // This touch listener runs before the long-click detection and returns false, so the same
        // press can still become the long click that starts recording.
        recordButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    	 // On press, the parent is told not to intercept later events, so a
                    	 // scrolling container can't take over the press-and-hold gesture; lifting
                    	 // the finger lets it intercept again.
                    	 recordButton.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    	stopRecord();
                    	recordButton.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                }
                return false;
            }
        });
 	       
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.height = LayoutParams.FILL_PARENT;
		lp.width = LayoutParams.FILL_PARENT;
		view.setLayoutParams(lp);
		addView(view);
    }
	
    /**
     * Does nothing when no file exists at mSavedPath; otherwise the button stays disabled until
     * the completion listener runs.
     */
    private void play() {
        File storagePath = new File(mSavedPath);
        if (storagePath.exists()) {
            playButton.setEnabled(false);
            // reset() returns the player to its idle state, which setDataSource requires after an
            // earlier playback has started or completed.
            mp.reset();
            try {
                mp.setDataSource(storagePath.getAbsolutePath());
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                playButton.setEnabled(false);
                Log.e(BaseApplication.TAG, String.format("play %s failed.", mSavedPath), e);
            }
        }
    }
    
    public void stop() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }
    
    /**
     * After this the player cannot be reused; a new one is created when the view is attached again.
     */
    public void release() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This replaces the player that onDetachedFromWindow released, with the same stream type
		// and completion handling as init, so play() works again after re-attachment.
		if (mp == null && !isInEditMode()) {
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					playButton.setEnabled(true);
				}
			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Playback is stopped before release, while the player is still valid.
		stop();
		release();
	}

	@Override
	public boolean onLongClick(View v) {
		// The flag is static and shared with the floating recorder windows, so only one of them
		// records at a time. Returning true consumes the long click, so no normal click follows
		// it.
		if (BaseApplication.VOICE_CHANNEL_USING)
			Toast.makeText(getContext(), R.string.current_voice_channel_is_using, Toast.LENGTH_SHORT).show();
		else
			startRecord();
		return true;
	}
	
	private void startRecord() {
        final File storagePath = new File(app.getCacheFolder(), "amr");
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        
        final File amr = new File(storagePath, MyDateUtil.generateTimeStr() + ".amr");
        if (amr.exists()) {
            amr.delete();
        }
        
        mSavedPath = amr.getAbsolutePath();
        playButton.setEnabled(amr.exists());
        // stopRecord sets dialog to null, so each recording gets a new dialog built with the path
        // chosen just above.
        if (dialog == null) {
			dialog = new AudioRecordDialog(getContext(), mSavedPath);
		}
        dialog.show();
        // Cleared in stopRecord's delayed check once this recording ends.
        BaseApplication.VOICE_CHANNEL_USING = true;
    }
	
    
	private void stopRecord() {
        if (recordButton.isEnabled()) {
        	// This is captured before dialog is set to null, because the delayed runnable runs
        	// afterwards and could no longer tell whether a recording dialog had been open.
        	final boolean recorded = dialog != null;
        	if (dialog !=null) {
        		if (dialog.isShowing()) {
        			dialog.dismiss();
        		}
    			dialog = null;
    		}
            recordButton.setText(R.string.please_wait);
            // The runnable is posted to the view's own message queue, so it runs on the UI thread
            // about 1000 ms later and can touch both buttons.
            recordButton.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					 recordButton.setEnabled(true);
					 recordButton.setText(R.string.press_start_recording);
			         File storagePath = new File(mSavedPath);
			        
			         playButton.setEnabled(storagePath.exists());
			         // The channel flag is cleared once this view's recording ends, even if no
			         // file appeared.
			         if(recorded || storagePath.exists())
			        	 BaseApplication.VOICE_CHANNEL_USING = false;
				}
			},1000);
           
        }
    }

}
