/*
 * Records microphone audio to a given file path as AMR-NB in a 3GPP container while the dialog is
 * visible, starting on show and stopping on dismiss. Three background loops share the dialog's
 * fields: one counts elapsed seconds into the time label, one samples the recorder's peak
 * amplitude into the progress bar, and one lowers that bar one step at a time so it decays between
 * samples. The isRecording flag keeps start and stop from running twice. stopRecording shuts the
 * pool down, so startRecording builds a new pool on the next show.
 */
package com.ralmelio.iliad.newstandard.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.util.AsyncTask;
import com.ralmelio.iliad.newstandard.util.LogUtil;
import com.ralmelio.iliad.newstandard.util.ThreadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *         录音对话框
 */
public class AudioRecordDialog extends Dialog {
    /**
     * Three threads, one per background loop; each loop runs until cancelled, so a smaller pool
     * would leave a task queued and never run.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);
    private TextView timeLabel;
    private ProgressBar voicePB;

    private MediaRecorder mRecorder;
    private boolean isRecording;
    private String savedPath;

    private AsyncTask<Void, String, Void> timeTask;
    private AsyncTask<Void, Integer, Void> voiceAmpTask;
    private AsyncTask<Void, Integer, Void> voiceReduceTask;

    public AudioRecordDialog(Context context, String savedPath){
        super(context, R.style.DialogTheme_AudioRecorder);

        this.savedPath = savedPath;

        // Any earlier file at the path is deleted so a new recording never mixes with an old one.
        File audioFile = new File(savedPath);
        if (audioFile.exists()) {
            audioFile.delete();
        }

        setContentView(R.layout.audio_recorder);
        timeLabel = findViewById(R.id.time_textView);
        voicePB = findViewById(R.id.voice_progressBar);
    }

    @Override
    public void show() {
        super.show();
        startRecording();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopRecording();
    }

    private void startRecording() {
        if (!isRecording) {
            isRecording = true;
            // A pool shut down by an earlier stopRecording cannot take tasks, so it is replaced
            // before the loops are submitted.
            if (threadPool.isShutdown()) {
                threadPool = Executors.newFixedThreadPool(3);
            }

            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(savedPath);
            // Recorder errors after start go through dismiss, which runs stopRecording to stop and
            // release the recorder.
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Toast.makeText(getContext(), R.string.record_failed, Toast.LENGTH_LONG).show();
                    dismiss();
                }
            });
            try {
                // The loops start before prepare and start, so if either throws, the dismiss below
                // must cancel them; isRecording is already true, which lets stopRecording do that.
                timeTask = new TimeAsyncTask().executeOnExecutor(threadPool);
                voiceAmpTask = new VoiceAmpAsyncTask().executeOnExecutor(threadPool);
                voiceReduceTask = new VoiceReduceAsyncTask().executeOnExecutor(threadPool);
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "", e);
                Toast.makeText(getContext(), R.string.record_failed, Toast.LENGTH_LONG).show();
                dismiss();
                LogUtil.sendLog(e);
            }
        }
    }

    private void stopRecording() {
        if (isRecording) {
            timeTask.cancel(true);
            voiceAmpTask.cancel(true);
            voiceReduceTask.cancel(true);
            threadPool.shutdown();

            isRecording = false;

            try {
                // stop can throw, for example when prepare failed and recording never began; the
                // error is only logged so release still runs.
                mRecorder.stop();
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "", e);
            }

            mRecorder.release();
            // Nulling the recorder also ends the amplitude loop, whose condition checks for null.
            mRecorder = null;

            // Clears the application-wide static flag only after the recorder has been released.
            BaseApplication.VOICE_CHANNEL_USING = false;
        }
    }

    private class TimeAsyncTask extends AsyncTask<Void, String, Void> {

        @SuppressLint("SimpleDateFormat") @Override
        protected Void doInBackground(Void... params) {
            // "HHH" pads the hour to at least three digits, so 65 elapsed seconds format as
            // 000:01:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HHH:mm:ss");
            Calendar cal = Calendar.getInstance();
            // The clock starts at midnight and only the time of day is formatted, so the date
            // fields do not matter; each tick adds one second after a one-second sleep.
            cal.set(0, 0, 0, 0, 0, 0);

            while (!isCancelled()) {
                ThreadUtil.sleep(1000);
                cal.add(Calendar.SECOND, 1);
                publishProgress(sdf.format(cal.getTime()));

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            timeLabel.setText(values[0]);
        }
    }

    private class VoiceAmpAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            int db = 0;
            while (mRecorder != null && !isCancelled()) {
                try {
                    // Math.log is the natural log: an amplitude of 27000 gives 20*ln(10), about
                    // 46; 2700 or less gives 0 or below and is not published; 0 gives negative
                    // infinity, which casts to Integer.MIN_VALUE. If getMaxAmplitude throws, db
                    // keeps its previous value and that value is published again.
                    db = (int) (20 * Math.log(mRecorder.getMaxAmplitude() / 2700.0));
                } catch (IllegalStateException e) {
                }
                if (db > 0) {
                    publishProgress(db);
                }
                ThreadUtil.sleep(300);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            voicePB.setProgress(values[0]);
        }
    }

    private class VoiceReduceAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
                // Lowers the bar by one every 62 ms, so a peak of 46 falls back to 0 in about 2.9
                // seconds unless a new sample raises it.
                if (voicePB.getProgress() > 0) {
                    publishProgress(voicePB.getProgress() - 1);
                }
                ThreadUtil.sleep(62);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            voicePB.setProgress(values[0]);
        }
    }
}
