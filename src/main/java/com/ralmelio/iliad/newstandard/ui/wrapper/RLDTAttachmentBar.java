/*
 * A vertical attachment area. Its top row holds a title area and a camera button, and a gallery
 * below it stays hidden until a photo is taken. Tapping the camera button builds a timestamped
 * .jpg path under the application cache's camera_cache folder, keeps it in mTargetFile and starts
 * an image-capture intent with the FROM_CAMERA request code. It does this through the parent
 * fragment when there is one, otherwise through the fragment itself. When that result comes back
 * and the file exists, the gallery is given just that one image and shown, and the application's
 * location client is stopped if it is running. Callers put their own views into the title area
 * with addTitleBar.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.io.File;
import java.util.Arrays;

public class RLDTAttachmentBar extends LinearLayoutWrapper {

    /**
     * Request code for the camera intent, taken from BaseApplication.getLoaderId() in init.
     */
    private int FROM_CAMERA;

    private InitFragment mFragment;

    private LinearLayout mTitleBar, mButtonBar;

    /**
     * Shows only the most recent capture; onActivityResult clears earlier items.
     */
    private GalleryImageWrapper mGallery;

    /**
     * Set when the camera is launched and read when the result arrives; it is the only link
     * between the two, because the result Intent is never read.
     */
    private File mTargetFile;

    public RLDTAttachmentBar(InitFragment fragment, AttributeSet attrs) {
        // The fragment has to be attached, since its activity supplies the context.
        super(fragment.getActivity(), attrs);
        mFragment = fragment;
        init();
    }

    public RLDTAttachmentBar(InitFragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        FROM_CAMERA = BaseApplication.getLoaderId();
        int padding;
        // Horizontal padding comes from the group dimensions; the top and bottom padding are zero.
        padding = getResources().getDimensionPixelSize(R.dimen.group_left_padding);
        int mPaddingLeft = padding;
        padding = getResources().getDimensionPixelSize(R.dimen.group_right_padding);
        int mPaddingRight = padding;
        setPadding(mPaddingLeft, 0, mPaddingRight, 0);

        // A fixed-height row (group_sub_content_height) holding the title area followed by the
        // camera button.
        mButtonBar = new LinearLayout(getContext());
        LayoutParams param;
        param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.width = LayoutParams.MATCH_PARENT;
        param.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
        mButtonBar.setLayoutParams(param);
        this.addView(mButtonBar);

        mTitleBar = new LinearLayout(getContext());
        android.widget.FrameLayout.LayoutParams titleBarParams;
        titleBarParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        // The title area takes the width of its content at the same height as the row.
        titleBarParams.width = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
        titleBarParams.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
        mTitleBar.setLayoutParams(titleBarParams);
        mButtonBar.addView(mTitleBar);

        Button button = new Button(getContext());
        button.setText(R.string.camera);
        button.setSingleLine();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication ap = (BaseApplication) mFragment.getActivity().getApplication();
                File cacheFolder = new File(ap.getCacheFolder(), "camera_cache");
                if (!cacheFolder.exists())
                    cacheFolder.mkdirs();

                // The file is named after the current millisecond time, so 1234 gives "1234.jpg".
                // A file already at that path is deleted so that it cannot pass the exists check
                // after the capture.
                File targetFile = new File(cacheFolder, System.currentTimeMillis() + ".jpg");
                if (targetFile.exists())
                    targetFile.delete();

                mTargetFile = targetFile;

                Uri uri = Uri.fromFile(targetFile);
                Intent itt = new Intent();
                itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera app to write the image to this file URI.
                itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityByFragmentOrParent(itt, FROM_CAMERA);
            }
        });
        LayoutParams cameraButtonParams;
        cameraButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A width of 0 with weight 1 lets the button fill whatever width the title area leaves.
        // The right margin is 5dp converted to pixels.
        cameraButtonParams.width = 0;
        cameraButtonParams.weight = 1;
        cameraButtonParams.rightMargin = ScreenUtil.convertDP2PX(5, getResources());
        button.setLayoutParams(cameraButtonParams);
        mButtonBar.addView(button);

        mGallery = new GalleryImageWrapper(getContext());
        LayoutParams galleryParams;
        galleryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        galleryParams.width = LayoutParams.MATCH_PARENT;
        galleryParams.height = LayoutParams.WRAP_CONTENT;
        mGallery.setLayoutParams(galleryParams);
        mGallery.setVisibility(View.GONE);
        this.addView(mGallery);
    }

    private void startActivityByFragmentOrParent(final Intent itt, final int requestCode) {
        if (mFragment.getParentFragment() != null)
            mFragment.getParentFragment().startActivityForResult(itt, requestCode);
        else
            mFragment.startActivityForResult(itt, requestCode);
    }

    public void addTitleBar(View titleBar) {
        mTitleBar.addView(titleBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            if (mTargetFile != null && mTargetFile.exists()) {
                if (mTargetFile.exists()) {
                    // Earlier photos are dropped, so the gallery ends up with this single item.
                    mGallery.mItems.clear();

                    WrappedItem item = new WrappedItem();
                    item.path = mTargetFile.getAbsolutePath();
                    item.description = mTargetFile.getName();
                    // The "img" type marks the item as an image for the gallery.
                    item.type = "img";
                    mGallery.setValue(Arrays.asList(item));
                    mGallery.setVisibility(View.VISIBLE);

                    // The application-wide location client is stopped after a successful capture,
                    // and only if it is running.
                    LocationClient mLocationClient = ((BaseApplication) mFragment.getActivity().getApplication()).mLocationClient;
                    if (mLocationClient.isStarted()) {
                        mLocationClient.stop();
                        Log.e("定位是什么状态","现在是否开着:"+mLocationClient.isStarted());
                    }
                }

            }
        }
    }
}
