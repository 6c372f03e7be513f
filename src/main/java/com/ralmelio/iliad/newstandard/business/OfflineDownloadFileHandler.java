/*
 * Streams a 200 response body into a file and returns that File. It returns an ExceptionDetail,
 * with its message taken from the Activity's strings, when the server marks an error or the copy
 * fails. Callbacks go through a Handler made with the no-argument constructor, so they run on the
 * looper of the thread that built this object, and building it on a thread without a Looper
 * throws. parse posts the start event, resolves the output file from the headers if none was
 * given, and records Content-Length. It then copies the body in reads of up to 1024 bytes, with
 * one progress event per read.
 */
package com.ralmelio.iliad.newstandard.business;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OfflineDownloadFileHandler extends BusinessHandler {
    /**
     * Set by the first constructor, or left null for parse to build from filePath, fileName and a
     * header extension. Once set, later parse calls keep it.
     */
    private File mTargetFile;
    private DownloadCallback mCallback;
    /**
     * Total from Content-Length; stays -1 if that header is absent or not a number.
     */
    private long mTotalSize = -1L;
    private Handler handler;
    private Activity mActt;
    private File filePath;
    private String fileName;
    
    public OfflineDownloadFileHandler(File targetFile, DownloadCallback callBack, Activity mActt) {
        this.mCallback = callBack;
        this.mTargetFile = targetFile;
        this.mActt = mActt;
        // Callbacks run on this constructing thread's looper, whatever thread later calls parse.
        handler = new Handler();
    }
    
    public OfflineDownloadFileHandler(File filePath, String fileName, DownloadCallback callBack, Activity mActt) {
        this.mCallback = callBack;
        this.mActt = mActt;
        this.filePath = filePath;
        this.fileName = fileName;
        handler = new Handler();
    }
    
    @Override
    protected Object parse(IJSONParser parser, HttpResult response) {
        if (mCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onDownloadFileStart();
                }
            });
        }
        // Any status other than 200 skips file creation and goes to the else branch, which logs
        // the body and reports it through onDownloadError.
        if (response.getResponseCode() == 200) {
            // 判断是否为后台报错
            String content_Type = response.getHeaderValue("Content-Type");
            // Content-Type:application/otect为异常的情况
            if ("application/otect".equals(content_Type)) {
                return createExceptionDetail(R.string.server_data_error);
            }
            if (mTargetFile == null) {
                String originalStr = response.getHeaderValue("Content-Disposition");
                // 优先使用file-type请求头确定扩展名
                String fileType = response.getHeaderValue("file-type");
                // A non-empty file-type header is used as the whole extension; Content-Disposition
                // is only parsed when file-type is empty or missing. For example, file-type "zip"
                // with a disposition ending in .pdf gives fileName.zip.
                if (!TextUtils.isEmpty(fileType)) {
                    generateFileNameByMime(fileType);
                } else if (!TextUtils.isEmpty(originalStr)) {
                    generateFileName(originalStr);
                }
            }
            String contentLength = null;
            try {
                contentLength = response.getHeaderValue("Content-Length");
                // A NumberFormatException here is logged and ignored, so a download without a
                // numeric Content-Length still runs.
                mTotalSize = Long.parseLong(contentLength);
            } catch (NumberFormatException nfe) {
                Log.e(BaseApplication.TAG, "can not parse Content-Length: " + contentLength, nfe);
            }
            try {
                try {
                    // Any IOException from saving reaches the catch below, after the finally has
                    // already closed the response.
                    saveData(response.getInputStream(), mTargetFile);
                    if (mCallback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onDownloadFileFinish();
                            }
                        });
                    }
                } finally {
                    response.close();
                }
                return mTargetFile;
            } catch (IOException ioe) {
                Log.e(BaseApplication.TAG, "download  failed.", ioe);
                if (mCallback != null) {
                    final IOException error = ioe;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onDownloadError(error.toString());
                        }
                    });
                }
                // exists() covers the case where saveData failed before the file was ever created.
                if (mTargetFile != null && mTargetFile.exists()) {
                    //下载失败时，要删除掉已经下载的内容
                    mTargetFile.delete();
                }
                ExceptionDetail exDetail = new ExceptionDetail();
                exDetail.message = mActt.getString(R.string.download_failed);
                return exDetail;
            }
        }
        else {
            Log.e(BaseApplication.TAG, "download  failed, http response code is " + response.getResponseCode());
            HttpResult result = response;
            try {
                Log.e(BaseApplication.TAG, response.getContent());
            } finally {
                response.close();
            }
            if (mCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onDownloadError(result.getContent());
                    }
                });
            }
        }
        // Only the non-200 path falls through to here.
        ExceptionDetail ed = new ExceptionDetail();
        ed.message = mActt.getString(R.string.download_failed);
        return ed;
        
    }

    /**
     * Takes the header value unchanged as the extension, so "csv" gives fileName.csv. A value
     * containing separators or NUL is ignored.
     */
    private void generateFileNameByMime(String mime) {
        if (!TextUtils.isEmpty(mime) && isPlainExtension(mime)) {
            mTargetFile = new File(filePath, fileName + "." + mime);
        }
    }

    /**
     * Rejects slashes, backslashes, the platform separator and NUL, so the extension cannot turn
     * the name into a path below or outside filePath.
     */
    private static boolean isPlainExtension(String extension) {
        return extension.indexOf('/') < 0 && extension.indexOf('\\') < 0
                && extension.indexOf(File.separatorChar) < 0 && extension.indexOf('\0') < 0;
    }
    
    /**
     * Uses the text after the last dot in the header text, with double quotes removed. For
     * example, "filename=data.csv" gives "csv". No dot leaves the target null.
     */
    private void generateFileName(String originalStr) {
        int lastIdx = originalStr.lastIndexOf('.');
        if (lastIdx >= 0) {
            String mime = originalStr.substring(lastIdx + 1, originalStr.length()).replace("\"", "");
            if (!TextUtils.isEmpty(mime) && isPlainExtension(mime)) {
                mTargetFile = new File(filePath, fileName + "." + mime);
            }
        }
    }
    
    /**
     * Each read is written straight to the buffered output. The percent is cSize / mTotalSize *
     * 100, so 512 of 2048 bytes posts 25.
     */
    private void saveData(InputStream input, File targetFile) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(input, 8192);
        BufferedOutputStream bos = null;
        try {
            if (targetFile == null) {
                throw new FileNotFoundException(mActt.getResources().getString(R.string.create_file_failed));
            }
            bos = new BufferedOutputStream(new FileOutputStream(targetFile), 8192);
            byte[] buffer = new byte[1024];
            int readBytes = -1;
            int currentSize = 0;
            while ((readBytes = bis.read(buffer)) > -1) {
                bos.write(buffer, 0, readBytes);
                currentSize = currentSize + readBytes;
                final int cSize = currentSize;
                if (mCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onDownloadFileProgress((int) ((float) cSize / (float) mTotalSize * 100));
                        }
                    });
                }
            }
            // Flushes buffered bytes before the finally closes both streams.
            bos.flush();
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }
    
    /**
     * Builds an ExceptionDetail carrying the Activity string for resId.
     */
    private ExceptionDetail createExceptionDetail(int resId) {
        ExceptionDetail ed = new ExceptionDetail();
        ed.message = mActt.getString(resId);
        return ed;
    }
    
    /**
     * Implemented by the caller. Its methods run on the looper the handler was bound to at
     * construction.
     */
    public static interface DownloadCallback {
        void onDownloadFileStart();
        
        void onDownloadFileProgress(int progess);
        
        void onDownloadFileFinish();
        
        void onDownloadError(String error);
    }
    
}
