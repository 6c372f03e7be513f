/*
 * Takes a string of attachment ids through setValue, fetches their file descriptions from the
 * server with a support-library loader, and hands them out to its child wrappers. onCreateLoader
 * builds the GET request, and onLoadFinished stores the list in mFileInfoList and calls
 * groupFileInfo, which splits the list by type and passes each part to the matching child. The
 * fetched list and the id string are also written to and read back from the saved state, so a
 * recreated view regroups its children without a new request.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainFileInfoListHandler;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片ui管理包装类
 *
 */
public class LinearLayoutImage extends LinearLayoutWrapper implements
        LoaderManager.LoaderCallbacks<Object> {
    private BaseApplication mApp;
    private FragmentActivity mAct;
    private ArrayList<FileInfoEntity> mFileInfoList;
    private String imageIds;
    /**
     * Obtained once in init and used as the id of every load this view starts; it is not saved, so
     * a recreated view gets a fresh one.
     */
    private int loaderId;

    public LinearLayoutImage(Context context) {
        super(context);
        // The context must be a FragmentActivity, since loads go through its support
        // LoaderManager; any other context fails this cast.
        mAct = (FragmentActivity) context;
        mApp = (BaseApplication) mAct.getApplication();
        init();
    }

    public LinearLayoutImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAct = (FragmentActivity) context;
        mApp = (BaseApplication) mAct.getApplication();
        init();
        Utils.setKeyName(this, attrs);
    }

    private void init() {
        loaderId = BaseApplication.getLoaderId();

    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            imageIds = String.valueOf(value);
            Bundle bundle = new Bundle();
            bundle.putString("ids", imageIds);
            // initLoader reuses an existing loader with the same id instead of creating one, which
            // is why onLoadFinished destroys the loader after each result; a non-String value is
            // ignored and starts no load.
            mAct.getSupportLoaderManager().initLoader(loaderId, bundle, this);
        }
    }

    @Override
    public String getValue() {
        // The builder only ever holds the inherited value plus one trailing comma, which is then
        // deleted, so the result is the inherited value unchanged, or null when that value is null
        // or empty.
        String val = super.getValue();

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(val)) {
            sb.append(val).append(',');
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                mApp.getServerPort(), "Mobile/Attachment/FileInfo");
        // The ids string that setValue placed in the bundle becomes the id parameter of the GET
        // request.
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
                .setParam("id", bundle.getString("ids"), true);
        BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
                getContext()).setUrl(url).setParamBuilder(pb).setMethod("GET")
                .setHandler(new PlainFileInfoListHandler());

        return builder.build();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // Only a List result is used; anything else leaves the previous list and children
        // untouched, but the loader is still destroyed so the next setValue starts a fresh
        // request.
        if (entity instanceof List<?>) {
            mFileInfoList = (ArrayList<FileInfoEntity>) ObjectUtil
                    .convertTo(entity);
            groupFileInfo();
        }
        mAct.getSupportLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Sorts entries by their type field: "img" goes to the image list, "audio" to the audio list,
     * and every other value, including null, to the attachment list; types img, doc, audio, img
     * give two images, one audio and one attachment.
     */
    private void groupFileInfo() {
        // 分类群组图片（附件）返回结果
        ArrayList<FileInfoEntity> otherAttachmentList = new ArrayList<>();
        ArrayList<FileInfoEntity> imageList = new ArrayList<>();
        ArrayList<FileInfoEntity> audioList = new ArrayList<>();

        for (Iterator<FileInfoEntity> fieIter = mFileInfoList.iterator(); fieIter
                .hasNext(); ) {
            FileInfoEntity fie = fieIter.next();
            if ("img".equals(fie.type)) {
                imageList.add(fie);
            } else if ("audio".equals(fie.type)) {
                audioList.add(fie);
            } else {
                otherAttachmentList.add(fie);
            }
        }

        // Only direct children are visited; the instanceof checks run in order, the first match
        // wins, and any other ViewWrapper child receives the full unsplit list, while non-wrapper
        // children are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof GalleryAttachmentWrapper) {
                ((ViewWrapper) view).setValue(otherAttachmentList);
            } else if (view instanceof GalleryImageWrapper) {
                ((ViewWrapper) view).setValue(imageList);
            } else if (view instanceof LinearLayoutAudio) {
                ((ViewWrapper) view).setValue(audioList);
            } else if (view instanceof ViewWrapper) {
                ((ViewWrapper) view).setValue(mFileInfoList);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        String fileInfoListKey = Utils.getKeyForSaveState(outState,
                "linearlayout_image_fileinfo");
        // Both entries may be null if no load has finished or no ids were set;
        // restoreInstanceState treats a null list as nothing to regroup.
        outState.putParcelableArrayList(fileInfoListKey, mFileInfoList);
        String imageIdsKey = Utils.getKeyForSaveState(outState,
                "linearlayout_image_ids");
        outState.putString(imageIdsKey, imageIds);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        super.restoreInstanceState(inState);
        String fileInfoListKey = Utils.getKeyForRestoreState(inState,
                "linearlayout_image_fileinfo");
        mFileInfoList = inState.getParcelableArrayList(fileInfoListKey);
        // Each entry is removed right after it is read, so the bundle no longer carries it once
        // this view is restored.
        inState.remove(fileInfoListKey);
        String imageIdsKey = Utils.getKeyForRestoreState(inState,
                "linearlayout_image_ids");
        imageIds = inState.getString(imageIdsKey);
        inState.remove(imageIdsKey);
        // Regrouping the restored list refills the children directly, without another server
        // request.
        if (mFileInfoList != null) {
            groupFileInfo();
        }
    }
}
