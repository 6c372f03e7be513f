package com.ralmelio.iliad.newstandard.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.util.FloatWindowManager;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The floating recorder: records from the microphone into the .amr file named by the "path" extra
 * and shows the floating windows (FloatWindowBigView/SmallView), so the recording goes on while
 * the user moves between screens. The windows stop the recording and then this service.
 */
public class FloatWindowService extends Service {

    private ExecutorService mThreadPool;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent == null ? null : intent.getStringExtra("path");
        // One recording at a time: a start while the windows are up is ignored.
        if (path == null || FloatWindowManager.bigWindow != null || FloatWindowManager.smallWindow != null) {
            return START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, R.string.leaf_allow_float_window, Toast.LENGTH_LONG).show();
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settings);
            giveUp();
            return START_NOT_STICKY;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
            recorder.release();
            Toast.makeText(this, R.string.record_failed, Toast.LENGTH_LONG).show();
            giveUp();
            return START_NOT_STICKY;
        }
        BaseApplication.VOICE_CHANNEL_USING = true;
        // The big window runs three loops at once: time, level and level decay.
        mThreadPool = Executors.newFixedThreadPool(3);
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, 0, 0, 0);
        FloatWindowManager.createBigWindow(this, recorder, mThreadPool, cal);
        return START_NOT_STICKY;
    }

    private void giveUp() {
        RecordGenerator.RECORDING = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Stopped from outside the windows: the open window ends the recording first.
        if (FloatWindowManager.bigWindow != null) {
            FloatWindowManager.bigWindow.stopRecording();
        } else if (FloatWindowManager.smallWindow != null) {
            FloatWindowManager.smallWindow.stopRecord();
        }
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
        super.onDestroy();
    }
}
