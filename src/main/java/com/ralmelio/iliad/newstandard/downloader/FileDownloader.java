/*
 * Downloads one file from a URL into a folder through a support-library Loader, showing a
 * cancelable progress dialog that runs from 0 to 100 percent. downloadFileByLoader shows the
 * dialog and starts the loader. onCreateLoader builds a GET request whose handler writes the file
 * and reports progress through MyDownloadCallBack. onLoadFinished passes the result to the
 * subclass's onFileDownloaderEd and then tears the loader down, while cancelling the dialog
 * destroys the loader and deletes partial files.
 */
package com.ralmelio.iliad.newstandard.downloader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.DownloadFileHandler;
import com.ralmelio.iliad.newstandard.widget.HorizontalProgressDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FileDownloader implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Each instance has its own counter, decremented once, so loaderId equals hashCode() + 9999; a
     * hash of 100 gives 10099, and a hash near Integer.MAX_VALUE wraps the sum to a negative id.
     */
    private AtomicInteger atomicLoaderId = new AtomicInteger(this.hashCode() + 9999);
    private int loaderId = atomicLoaderId.getAndDecrement();
    private static final String DOWNLOAD_URL = "downloadUrl";
    private HorizontalProgressDialog downloadProgressDialog;
    protected FragmentActivity mActt;
    protected String url;
    protected File filePath;
    protected String fileName;

    public abstract void onFileDownloaderEd(Object obj);

    public FileDownloader(FragmentActivity actt, File filePath, String fileName, String url) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.mActt = actt;
        this.url = url;
    }

    private void initDialog() {
        downloadProgressDialog = new HorizontalProgressDialog(mActt, R.style.FullHeightDialog);
        downloadProgressDialog.setCancelable(true);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.setMessage(R.string.please_wait_for_downloading);
        downloadProgressDialog.setTitle("");
        downloadProgressDialog.setProgress(0);
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.show();
    }

    public void downloadFileByLoader() {
        Bundle bundle = new Bundle();
        bundle.putString(DOWNLOAD_URL, url);

        initDialog();

        // Cancelling stops the loader and removes any partly written file, so a later lookup by
        // name does not take it for a cached copy.
        downloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mActt.getSupportLoaderManager().destroyLoader(loaderId);
                deleteFailedFile();
            }
        });
        // initLoader reuses a live loader with the same id instead of creating a new one, which is
        // why onLoadFinished destroys it.
        mActt.getSupportLoaderManager().initLoader(loaderId, bundle, FileDownloader.this);
    }

    private void deleteFailedFile() {
        // Removes every entry whose name contains fileName, the same substring rule used to find
        // cached copies; a folder that cannot be listed is skipped. When delete fails, the file is
        // queued for deletion when the JVM exits.
        File[] files = filePath.listFiles();
        if (files == null) {
            return;
        }
        for (File myFile : files) {
            String fileName = myFile.getName();
            if (fileName.contains(this.fileName)) {
                if (!myFile.delete()) {
                    myFile.deleteOnExit();
                }
            }
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
        String url = bundle.getString(DOWNLOAD_URL);
        BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(mActt).setUrl(url).setParamBuilder(null).setMethod("GET")
                .setHandler(new DownloadFileHandler(filePath, fileName, new MyDownloadCallBack(), mActt));
        return builder.build();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // The subclass gets the result before the loader is destroyed and the dialog is closed.
        onFileDownloaderEd(entity);
        mActt.getSupportLoaderManager().destroyLoader(loader.getId());
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
        }
    }

    private class MyDownloadCallBack implements DownloadFileHandler.DownloadCallback {

        @Override
        public void onDownloadFileStart() {

        }

        @Override
        public void onDownloadError(String errorStr) {
            ((InitActivity) mActt).showToast(mActt.getResources().getString(R.string.download_failed) + ":" + errorStr);
            downloadProgressDialog.dismiss();
        }

        @Override
        public void onDownloadFileProgress(int percentage) {
            // Percentages map directly onto the bar because initDialog sets its max to 100.
            downloadProgressDialog.setProgressBarText(percentage + "%");
            downloadProgressDialog.setProgress(percentage);
        }

        @Override
        public void onDownloadFileFinish() {
            downloadProgressDialog.setProgressBarText("100%");
            downloadProgressDialog.setProgress(100);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }


}
