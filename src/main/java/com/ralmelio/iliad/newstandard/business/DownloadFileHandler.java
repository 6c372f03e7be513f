/*
 * Saves an HTTP download as one BusinessHandler parse step and reports its progress through
 * DownloadCallback: start first, then one progress event per chunk read, then finish or error.
 * parse checks the status and Content-Type, settles the target file, and reads Content-Length into
 * mTotalSize. Only then does it call saveData, because the progress events divide by that total.
 * The target is either fixed by the first constructor or built from filePath, fileName and an
 * extension taken from the file-type or Content-Disposition header. mTargetFile is only derived
 * while it is still null, so a second parse call on the same instance writes to the file chosen
 * the first time.
 */
package com.ralmelio.iliad.newstandard.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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

/**
 * Writes an HTTP response body to a file and returns that File, or an ExceptionDetail on failure.
 * Callback events are posted to the main thread, not run on the thread calling parse.
 */
public class DownloadFileHandler extends BusinessHandler {
    /**
     * Output file. With the second constructor it stays null until parse derives it from the
     * response headers.
     */
    private File mTargetFile;
    private DownloadCallback mCallback;
    /**
     * Byte total from Content-Length, used as the divisor for progress. It stays -1 when that
     * header cannot be parsed.
     */
    private long mTotalSize = -1L;
    private Handler handler;
    private Activity mActt;
    private File filePath;
    private String fileName;
    
    public DownloadFileHandler(File targetFile, DownloadCallback callBack, Activity mActt) {
        this.mCallback = callBack;
        this.mTargetFile = targetFile;
        this.mActt = mActt;
        handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * filePath is the directory and fileName the base name; parse appends the extension later from
     * the headers.
     */
    public DownloadFileHandler(File filePath, String fileName, DownloadCallback callBack, Activity mActt) {
        this.mCallback = callBack;
        this.mActt = mActt;
        this.filePath = filePath;
        this.fileName = fileName;
        handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    protected Object parse(IJSONParser parser, HttpResult response) {
        // Posted before the status check, so the caller gets a start event even for responses that
        // end in an error.
        if (mCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onDownloadFileStart();
                }
            });
        }
        if (response.getResponseCode() == 200) {
            // 判断是否为后台报错
            String content_Type = response.getHeaderValue("Content-Type");
            // Content-Type:application/otect为异常的情况
            if ("application/otect".equals(content_Type)) {
                // Returns before any file is opened, so neither a finish nor an error event is
                // posted in this case.
                return createExceptionDetail(R.string.server_data_error);
            }
            if (mTargetFile == null) {
                String originalStr = response.getHeaderValue("Content-Disposition");
                // 优先使用file-type请求头确定扩展名
                String fileType = response.getHeaderValue("file-type");
                // The file-type header wins: "pdf" yields fileName.pdf inside filePath. A value
                // such as "application/pdf" fails the extension check, and Content-Disposition is
                // then not consulted. mTargetFile stays null, and saveData raises
                // FileNotFoundException, which the IOException branch below handles.
                if (!TextUtils.isEmpty(fileType)) {
                    generateFileNameByMime(fileType);
                } else if (!TextUtils.isEmpty(originalStr)) {
                    generateFileName(originalStr);
                }
            }
            // A missing header makes Long.parseLong(null) throw NumberFormatException, which is
            // only logged, so the download still proceeds.
            String contentLength = null;
            try {
                contentLength = response.getHeaderValue("Content-Length");
                mTotalSize = Long.parseLong(contentLength);
            } catch (NumberFormatException nfe) {
                Log.e(BaseApplication.TAG, "can not parse Content-Length: " + contentLength, nfe);
            }
            // The inner finally closes the response whether or not saving succeeds. The outer
            // catch turns any IOException, including one from close, into an error callback and an
            // ExceptionDetail.
            try {
                try {
                    saveData(response.getInputStream(), mTargetFile);
                    // Posted only after saveData has flushed and closed the file.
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
                // Removes the partly written file so a failed download leaves nothing at the
                // target path.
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
        // Reached only from the non-200 branch; the 200 branch returns or throws inside its own
        // blocks.
        ExceptionDetail ed = new ExceptionDetail();
        ed.message = mActt.getString(R.string.download_failed);
        return ed;
        
    }

    /**
     * Uses the header value verbatim as the extension, so "docx" gives fileName.docx. A value
     * failing isPlainExtension leaves the target unchanged.
     */
    private void generateFileNameByMime(String mime) {
        if (!TextUtils.isEmpty(mime) && isPlainExtension(mime)) {
            mTargetFile = new File(filePath, fileName + "." + mime);
        }
    }

    /**
     * Rejects slashes, backslashes, the platform separator and NUL, so the appended extension
     * cannot add a directory part to the name under filePath.
     */
    private static boolean isPlainExtension(String extension) {
        return extension.indexOf('/') < 0 && extension.indexOf('\\') < 0
                && extension.indexOf(File.separatorChar) < 0 && extension.indexOf('\0') < 0;
    }
    
    /**
     * Takes the text after the last dot of the raw header, with double quotes removed. For example,
     * "attachment;filename=report.xlsx" gives "xlsx". With no dot, the target stays unset.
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
     * Copies input into targetFile, creating or truncating it. A null target gives
     * FileNotFoundException with the create_file_failed text, and the finally block closes both
     * streams.
     */
    private void saveData(InputStream input, File targetFile) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(input, 8192);
        BufferedOutputStream bos = null;
        try {
            if (targetFile == null) {
                throw new FileNotFoundException(mActt.getResources().getString(R.string.create_file_failed));
            }
            bos = new BufferedOutputStream(new FileOutputStream(targetFile), 8192);
            byte[] buffer = new byte[8192];
            int readBytes = -1;
            int currentSize = 0;
            while ((readBytes = bis.read(buffer)) > -1) {
                bos.write(buffer, 0, readBytes);
                currentSize = currentSize + readBytes;
                // Snapshot of the running total for the posted runnable: with 4096 of 16384 bytes
                // read, the callback gets 25. Float division keeps the fraction from truncating to
                // 0 before the multiply.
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
    
    private ExceptionDetail createExceptionDetail(int resId) {
        ExceptionDetail ed = new ExceptionDetail();
        ed.message = mActt.getString(resId);
        return ed;
    }
    
    /**
     * Events arrive through the main-looper handler, in the order they were posted.
     */
    public static interface DownloadCallback {
        void onDownloadFileStart();
        
        void onDownloadFileProgress(int progess);
        
        void onDownloadFileFinish();
        
        void onDownloadError(String error);
    }
    
}
