/*
 * Grabs one frame of a video file as a Bitmap, returning null when the file cannot be read or no
 * frame is found.
 */
package com.ralmelio.iliad.newstandard.yyqutils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * 获取视频缩略图
 */
public class VideoThumbnail {
    private static String TAG = "VideoThumbnail";

    public static Bitmap createVideoThumbnail(File newf) {
        Bitmap bitmap = null;
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(newf.getPath());
            // Time is in microseconds, so this asks for a frame at the very start.
            bitmap = retriever.getFrameAtTime(1);
        } catch (IllegalArgumentException ex) {
            L.d(TAG, "createVideoThumbnail - IllegalArgumentException:" + ex);
        } catch (RuntimeException ex) {
            L.d(TAG, "createVideoThumbnail - RuntimeException:" + ex);
        } finally {
            try {
                // Runs on success and failure; release errors are only logged, so the result still
                // returns.
                retriever.release();
            } catch (Exception ex) {
                L.d(TAG, "createVideoThumbnail - RuntimeException:" + ex);
            }
        }
        return bitmap;
    }
}
