/*
 * Records a voice clip while the button is held and passes the saved file to whichever report or
 * detail fragment is open. A long press starts recording by showing AudioRecordDialog with a new
 * path under the app cache's amr folder and setting the global VOICE_CHANNEL_USING flag; lifting
 * the finger dismisses the dialog. One second later the flag is cleared and, if the file exists,
 * the first fragment found by tag is registered with a method name and the path on a GoodNotifier,
 * which is then fired. The hosting context must be a FragmentActivity.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.dialog.AudioRecordDialog;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.fragment.NewCreateReportFragment;
import com.ralmelio.iliad.newstandard.fragment.NewQuickReportFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryViedioWrapper;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.yyqutils.GoodNotifier;
import com.ralmelio.iliad.newstandard.yyqutils.Notifier;

import java.io.File;

public class AudioCaptureView extends FrameLayout implements View.OnLongClickListener,View.OnClickListener {
	public static final String DATA = "data";
	public static final String SAVED_PATH = "saved_path";
	private BaseApplication app;
	protected String mSavedPath;
	private LinearLayout audio_latyout;
	private Button recordButton;
	private MediaPlayer mp;
	private Dialog dialog;
	public GalleryViedioWrapper playButton;

	public AudioCaptureView(Context context) {
		super(context);
		if (!isInEditMode()) {
			init(context);
		}
	}
	
	public AudioCaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public AudioCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			init(context);
		}
	}

	
	
	/**
	 * Called from every constructor except in the layout editor, where the application and cache
	 * folder are not available.
	 */
	public void init(Context context) {//init view and the initial record path
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		View view = LayoutInflater.from(getContext()).inflate(R.layout.new_audio_capture_fragment, null,false);
		audio_latyout = (LinearLayout) view.findViewById(R.id.audio_latyout);
		recordButton = (Button) view.findViewById(R.id.press_to_record);
		audio_latyout.setVisibility(View.VISIBLE);
		
		// The cast fails with ClassCastException unless the view lives in a FragmentActivity.
		app = (BaseApplication) ((FragmentActivity)context).getApplication();
		File folder = new File(app.getCacheFolder(), "amr");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File audioFile;
		// Names the file by the current time string and deletes any file of that name so a
		// recording starts from nothing.
		audioFile = new File(folder, MyDateUtil.generateTimeStr() + ".amr");
		if (audioFile.exists()) {
			audioFile.delete();
		}
		mSavedPath = audioFile.getAbsolutePath();
		recordButton.setOnClickListener(this);
		recordButton.setOnLongClickListener(this);
		recordButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finger down keeps parents such as scroll views from stealing the gesture; finger
				// up ends the recording and gives interception back.
				final int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					// Disallow the parent to intercept touch events.
					recordButton.getParent().requestDisallowInterceptTouchEvent(true);

					break;
				}
				case MotionEvent.ACTION_UP: {
					stopRecord();
					recordButton.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				default:
					break;
				}
				// Returning false leaves the event to the button, so its long-click handling still
				// fires and starts the recording.
				return false;
			}
		});
		
		// -1 is MATCH_PARENT, so the inflated layout fills this frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		lp.height = -1;
		lp.width = -1;
		view.setLayoutParams(lp);
		addView(view);
	}

	private void startRecord() {
		File folder = new File(app.getCacheFolder(), "amr");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File audioFile;
		// Each recording gets a fresh time-stamped path, replacing the one computed in init.
		audioFile = new File(folder, MyDateUtil.generateTimeStr() + ".amr");
		if (audioFile.exists()) {
			audioFile.delete();
		}
		mSavedPath = audioFile.getAbsolutePath();
		// stopRecord sets the dialog to null, so each recording normally gets a new dialog bound
		// to the current path.
		if (dialog == null) {
			dialog = new AudioRecordDialog(getContext(), mSavedPath);
		}
		
		// The flag is set after showing, so onLongClick refuses further recordings until
		// stopRecord clears it.
		dialog.show();
		// Global flag blocking a second recorder; it is cleared once the recording has been
		// stopped.
		BaseApplication.VOICE_CHANNEL_USING = true;
	}

	private void stopRecord() {
		// A plain tap lifts the finger with no dialog, so nothing happens and the flag is left
		// untouched.
		if (recordButton.isEnabled() && dialog != null) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			// The one-second delay comes before the file check; the flag is cleared whether or not
			// a file was written.
			recordButton.postDelayed(new Runnable() {
				public void run() {
					recordButton.setEnabled(true);
					File audioFile = new File(mSavedPath);
					BaseApplication.VOICE_CHANNEL_USING = false;
					if (audioFile.exists()) {
						Notifier goodNotifier = new GoodNotifier();
						Fragment reportfragment = ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag("NewQuickReportFragment");
						Fragment CreatreReportfragment = ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag("NewCreateReportFragment");
						Fragment detaiFragment = ((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentByTag("DetailFragment");
						// Only one fragment is notified, checked in the order quick report, create
						// report, detail; if none is found, notifyX fires with no listener added.
						if (reportfragment instanceof NewQuickReportFragment) {
							goodNotifier.addListener(reportfragment, "stopWatchingTV", mSavedPath);
						}else if (CreatreReportfragment instanceof NewCreateReportFragment) {
							goodNotifier.addListener(CreatreReportfragment, "stopWatchingTV", mSavedPath);
						}else if (detaiFragment instanceof DetailFragment) {
							goodNotifier.addListener(detaiFragment, "startDrawView", mSavedPath);
						}
						goodNotifier.notifyX();
					}
				}
			}, 1000L);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onLongClick(View v) {
		if (BaseApplication.VOICE_CHANNEL_USING) {
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getContext(), R.string.current_voice_channel_is_using, 0).show();
		}else {
			startRecord();
		}
		return true;
	}

	/**
	 * Short taps do nothing; recording starts only on a long press.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
