/*
 * Opens a downloaded attachment, reusing a copy already in the target folder when one matches by
 * name and otherwise downloading it through the inherited loader-based download. Either way the
 * file ends up in openFile, which maps its MIME type to an intent: four types go to in-app
 * viewers, other known types to a system chooser, and unknown types are marked unsupported.
 * goStartActivity reads the two extras set by openFile to choose between starting directly,
 * showing the chooser, or showing a toast. The hosting activity must be an InitActivity, since
 * toasts are shown through a cast to it.
 */
package com.ralmelio.iliad.newstandard.downloader;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.io.File;

public class AttachmentDownloadOpener extends FileDownloader {
    /**
     * Extra key marking an intent as unsupported; goStartActivity defaults it to true, so only
     * intents that set it to false are refused.
     */
    private static final String FILE_TYPE_ISSUPPORT = "isSupport";
    /**
     * These fields hold the same values the superclass keeps in its own protected fields of the
     * same names.
     */
    private File filePath;
    private String fileName;
    public AttachmentDownloadOpener(FragmentActivity actt, File filePath, String fileName, String url) {
        super(actt, filePath, fileName, url);
        this.fileName=fileName;
        this.filePath=filePath;
    }

    /**
     * Matches by substring, so the first file whose name contains fileName is used. When filePath
     * does not exist, nothing happens; a folder that cannot be listed counts as empty.
     */
    public void openFileByName(){
        File myFile = null;
        if(filePath.exists()){
            File[] files = filePath.listFiles();
            // An empty or unlisted folder means no cached copy, so the file is downloaded.
            if(files != null && files.length>0){
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String fName= f.getName();
                   if(fName.contains(fileName)){
                       myFile=f;
                       break;
                   }
                }

                if(myFile!=null){
                    // A matching entry that is a directory yields a null intent and the not-found
                    // toast rather than a download.
                    Intent i= openFile(myFile);
                    if(i!=null){
                        goStartActivity(i);
                    }
                    else {
                        ((InitActivity)mActt).showToast(R.string.download_file_not_found);
                    }
                }else{
                    downloadFileByLoader();
                }
            }else{
                downloadFileByLoader();
            }
        }
    }

    private void goStartActivity(Intent intent){
        // "KEY" true marks an explicit in-app viewer, which is started without a chooser.
        Boolean isSupport=intent.getBooleanExtra(FILE_TYPE_ISSUPPORT,true);
        if(isSupport){
            if(intent.getBooleanExtra("KEY",false))
                mActt.startActivity(intent);
            else
              mActt.startActivity(Intent.createChooser(intent, mActt.getResources().getString(R.string.choose_openapp)));
        }else{
            ((InitActivity)mActt).showToast(R.string.unsupport_filetype);
        }
    }

    private Intent openFile(File targetFile) {
        Intent intent;
        if(targetFile == null || !targetFile.exists()){
            intent=null;
        }
        else if(targetFile.isDirectory()){
            intent=null;
        }else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String mime = FileUtil.getMimeType(targetFile);
            if (mime != null) {
                if ("*/*".equals(mime)) {
                    intent = new Intent().putExtra(FILE_TYPE_ISSUPPORT, false);
                } else {
                    // setClass below keeps this data and type, so the in-app viewers receive the
                    // file URI.
                    intent.setDataAndType(Uri.fromFile(targetFile), mime);
                    Log.e("MIME",mime);
                    if(mime.equals("application/pdf")){
                        intent.setClass((InitActivity) mActt,com.artifex.mupdfdemo.MuPDFActivity.class);
                        intent.putExtra("KEY",true);
                    }
                    else if(mime.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
                    {
                        intent.putExtra("KEY",true);
                        intent.setClass((InitActivity) mActt,com.ralmelio.iliad.newstandard.wps.FileReadActivity.class);
                    }
                    else if(mime.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
                    {
                        intent.putExtra("KEY",true);
                        intent.setClass((InitActivity) mActt,com.ralmelio.iliad.newstandard.wps.ReadPPTX.class);
                    }
                    else if (mime.equals("image/jpeg"))
                    {
                        intent.putExtra("KEY",true);
                        intent.setClass((InitActivity) mActt,com.ralmelio.iliad.newstandard.actitvity.ImageViewerActivity.class);
                    }
                }
            } else {
                intent = new Intent().putExtra(FILE_TYPE_ISSUPPORT, false);
            }
        }
        return intent;
    }

    @Override
    public void onFileDownloaderEd(Object obj) {
        // The loader result is either an ExceptionDetail, whose message is shown, or the
        // downloaded File; any other value is ignored.
        if(obj instanceof ExceptionDetail){
            ExceptionDetail ed = (ExceptionDetail) ObjectUtil.convertTo(obj);
            ((InitActivity)mActt).showToast(ed.message);
        }else if(obj instanceof File){
            File file = (File) ObjectUtil.convertTo(obj);
            Intent i= openFile(file);
            if(i!=null){
                goStartActivity(i);
            }
            else {
                ((InitActivity)mActt).showToast(R.string.download_file_not_found);
            }
        }
    }
}
