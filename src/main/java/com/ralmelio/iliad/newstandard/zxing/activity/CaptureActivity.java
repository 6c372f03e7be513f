/*
 * Shows a camera preview on a SurfaceView and hands one preview frame at a time to a background QR
 * decode; a frame with text opens the matching form and closes the screen, a frame without asks
 * the camera for the next single frame. The camera opens only once the surface exists and, on API
 * 23 and above, the permission is granted, so openCamera is called from surfaceCreated, onResume
 * and the permission result, and returns early unless all hold. It is released in surfaceDestroyed
 * and onPause.
 */
package com.ralmelio.iliad.newstandard.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The QR scanner of a patrol point: decodes the camera's preview frames until a QR code is read,
 * then opens the form at "url" for the code's text, as the RFID and NFC readers do with a tag
 * (online: param &lt;%rFID=text%&gt;; offline: the cached form at url?rFID=text).
 */
public class CaptureActivity extends InitActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;
    /**
     * Query key for the scanned text, used in both the offline url and the online param.
     */
    private static final String RFID = "rFID";
    /**
     * TRY_HARDER makes the reader spend more time on each frame for a better chance of finding a
     * code.
     */
    private static final Map<DecodeHintType, Object> HINTS =
            Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    /**
     * One reader is shared by the decode threads; mDecoding keeps their decodes from overlapping,
     * and the reader is reset after each one.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private String url;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private boolean mDecoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.capture_activity, getString(R.string.leaf_scan_qr), false, false, null);
        setProgressBarGone();
        // A missing url does not stop scanning; onDecoded then shows a toast instead of opening a
        // form.
        url = getIntent().getStringExtra("url");
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        // Below API 23 the permission is granted at install; otherwise this request leads to
        // onRequestPermissionsResult, which opens the camera.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast(R.string.leaf_no_camera);
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept before openCamera, which returns early without it.
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // Returns early when a camera is already open, so the calls from surfaceCreated, onResume
        // and the permission result open it once.
        if (mCamera != null || mHolder == null || (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera; throwing sends that
            // to the same close-and-finish path as other failures.
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only where the camera lists it.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Turns the shown preview for portrait; the frame bytes stay in sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so frames are requested one at a time
            // rather than streamed.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
            closeCamera();
            showToast(R.string.leaf_no_camera);
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Decodes one frame off the main thread; a frame without a code asks for the next one. A QR
     * code reads at any rotation, so the frame is decoded as the sensor gives it.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame that arrives while a decode runs is dropped.
        if (mDecoding) {
            return;
        }
        mDecoding = true;
        // Preview frames are NV21 by default, whose first width*height bytes are the luminance
        // plane that PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // The crop is the whole frame from 0,0, e.g. a 1280x720 preview reads its
                    // 921600 luminance bytes.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                            0, 0, width, height, false);
                    text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // Resetting clears the reader's state for the next frame whether or not this
                    // one decoded.
                    mReader.reset();
                }
                final String result = text;
                // mDecoding and the camera are touched only on the main thread, so the result is
                // posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        onDecoded(result);
                    }
                });
            }
        }).start();
    }

    private void onDecoded(String text) {
        // No code and an empty text both count as no result; the next frame is asked for only if
        // the camera is still open, since onPause may have released it.
        if (TextUtils.isEmpty(text)) {
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.leaf_no_url);
        } else {
            gotoRelativePage(text);
        }
        // The scanner closes after any read, with or without a url.
        finish();
    }

    private void gotoRelativePage(String id) {
        Intent itt;
        Bundle bundle = new Bundle();
        // Offline, the form is the cached page whose Url is url?rFID=text, e.g. form.html and 42
        // give form.html?rFID=42; updateSelf is passed on only when the stored form has it set.
        if (mApp.isOfflineMode()) {
            // Tablets get the window activity and phones the tabs activity, in both modes.
            itt = new Intent(this, SystemUtil.isTablet(this) ? OfflineWindowActivity.class : OfflineTabsActivity.class);
            String offlineUrl = url + "?" + RFID + "=" + id;
            bundle.putString("url", offlineUrl);
            try {
                LocalOfflineForm local = DBFactory.getDBHelper(this).getDao(LocalOfflineForm.class)
                        .queryBuilder().where().eq("Url", offlineUrl).queryForFirst();
                if (local != null && local.updateSelf) {
                    bundle.putBoolean("updateSelf", true);
                }
            } catch (SQLException e) {
                // A database error is logged and the form still opens, without updateSelf.
                Log.e(BaseApplication.TAG, "", e);
            }
        } else {
            // Online, the form opens at url itself and the text goes as the param <%rFID=text%>,
            // with updateSelf set.
            itt = new Intent(this, SystemUtil.isTablet(this) ? WindowActivity.class : TabsActivity.class);
            bundle.putString("url", url);
            bundle.putBoolean("updateSelf", true);
            bundle.putString("param", "<%" + RFID + "=" + id + "%>");
        }
        itt.putExtras(bundle);
        startActivity(itt);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is hidden; onResume reopens it if the
        // surface still exists.
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }
}
