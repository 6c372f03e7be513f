/*
 * Builds a vertical panel whose top row holds a title container, a camera entry and a gallery
 * entry, with an image gallery view underneath. Tapping the camera entry creates a timestamped jpg
 * in the app cache and launches an image-capture intent that writes to it. Tapping the gallery
 * entry opens ImageMultiSelectActivity. Both launches use request codes taken in init and go
 * through the parent fragment when there is one. onActivityResult matches those codes and fills
 * the gallery with either the captured file or the returned list; mTargetFile carries the camera's
 * file from the click to the result.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AttachmentBar extends LinearLayoutWrapper {
    /**
     * Each code comes from its own getLoaderId call in init, and onActivityResult tells camera
     * results from gallery results only by comparing against them, so the two must differ.
     */
    private int FROM_CAMERA;
    private int FROM_GALLERY;

    private InitFragment mFragment;
    private LinearLayout mTitleBar, mButtonBar;
    private GalleryImageWrapper mGallery;
    /**
     * Holds the file the camera was told to write; each camera tap overwrites it, so only the
     * latest capture can be picked up.
     */
    private File mTargetFile;

    /**
     * The context comes from fragment.getActivity(), so the fragment must already be attached to
     * an activity when the bar is built.
     */
    public AttachmentBar(InitFragment fragment, AttributeSet attrs) {
        super(fragment.getActivity(), attrs);

        mFragment = fragment;

        init();
    }

    public AttachmentBar(InitFragment fragment) {
        super(fragment.getActivity());

        mFragment = fragment;

        init();
    }

    @SuppressLint("NewApi")
	private void init() {
        this.setOrientation(VERTICAL);
        // Both codes are fixed here, before any click listener can use them.
        FROM_CAMERA = BaseApplication.getLoaderId();
        FROM_GALLERY = BaseApplication.getLoaderId();

        // Horizontal padding comes from dimension resources; vertical padding is zero.
        int mleft = getResources().getDimensionPixelSize(R.dimen.group_left_padding);
        int mright = getResources().getDimensionPixelSize(R.dimen.group_right_padding);
        setPadding(mleft, 0, mright, 0);
        mButtonBar = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The button row has a fixed height from a dimension resource, the same height given to
        // the title container.
        lp.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);

        mButtonBar.setLayoutParams(lp);
        this.addView(mButtonBar);

        mTitleBar = new LinearLayout(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The title container wraps its width, so the camera and gallery entries follow right
        // after whatever title views are added.
        flp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        flp.height = getResources().getDimensionPixelSize(R.dimen.group_sub_content_height);
        mTitleBar.setLayoutParams(flp);

        // The title container is added first, so views passed to addTitleBar appear to the left of
        // the camera and gallery entries.
        mButtonBar.addView(mTitleBar);

        LinearLayout cameraEntry = new LinearLayout(getContext());
        cameraEntry.setOrientation(LinearLayout.HORIZONTAL);
        cameraEntry.setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixel values, not dp, so their visual size varies with screen
        // density.
        cameraEntry.setPadding(10, 10, 20, 10);

        TextView cameraLabel = new TextView(getContext());
        cameraLabel.setText("选择相机");
        cameraLabel.setTextColor(getResources().getColor(R.color.menus_unchoice_text));
        cameraLabel.setTextSize(14);
        cameraLabel.setPadding(0, 5, 10, 0);
        ImageView cameraIcon = new ImageView(getContext());
        cameraIcon.setPadding(0, 5, 10, 0);
        cameraIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_carme_image));
        cameraEntry.addView(cameraIcon);
        cameraEntry.addView(cameraLabel);
        cameraEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication mApp = (BaseApplication) mFragment.getActivity().getApplication();
                // Captures go into a camera_cache subfolder of the app cache folder, which is
                // created on first use.
                File cacheDir = new File(mApp.getCacheFolder(), "camera_cache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                // The name is the click time in milliseconds plus .jpg, so a tap at millisecond
                // value 1234 gives 1234.jpg. Any existing file of that name is removed first so
                // the result check finds only the new capture.
                File targetFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                // The file is stored before the launch so onActivityResult can find it after the
                // camera returns.
                mTargetFile = targetFile;
                Uri mUri = Uri.fromFile(targetFile);
                Intent itt = new Intent();
                itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Passing a file Uri as EXTRA_OUTPUT asks the camera app to write the full image
                // to that file.
                itt.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityByFragmentOrParent(itt, FROM_CAMERA);
            }
        });
        LinearLayout.LayoutParams cameraIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cameraIconParams.rightMargin = ScreenUtil.convertDP2PX(5, getResources());
        cameraIcon.setLayoutParams(cameraIconParams);
        LinearLayout galleryEntry = new LinearLayout(getContext());
        galleryEntry.setOrientation(LinearLayout.HORIZONTAL);
        galleryEntry.setGravity(Gravity.CENTER_VERTICAL);
        galleryEntry.setPadding(40, 10, 20, 10);
        TextView galleryLabel = new TextView(getContext());
        galleryLabel.setText("选择相册");
        galleryLabel.setTextColor(getResources().getColor(R.color.menus_unchoice_text));
        galleryLabel.setTextSize(14);
        galleryLabel.setPadding(10, 5, 10, 0);
        ImageView galleryIcon = new ImageView(getContext());
        galleryIcon.setPadding(0, 5, 10, 0);
        galleryIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_gallery_image));
        galleryEntry.addView(galleryIcon);
        galleryEntry.addView(galleryLabel);
        // The camera entry is added here and the gallery entry further down, giving the row order:
        // title, camera, gallery.
        mButtonBar.addView(cameraEntry);
        galleryEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(getContext(), ImageMultiSelectActivity.class);
                startActivityByFragmentOrParent(itt, FROM_GALLERY);
            }
        });
        LinearLayout.LayoutParams galleryIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        galleryIconParams.leftMargin = ScreenUtil.convertDP2PX(5, getResources());
        galleryIcon.setLayoutParams(galleryIconParams);
        mButtonBar.addView(galleryEntry);

        // The gallery sits below the button row and is set visible only once a result arrives.
        mGallery = new GalleryImageWrapper(getContext());
        LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        galleryParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        galleryParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mGallery.setLayoutParams(galleryParams);
        addView(mGallery);
    }

    /**
     * For a nested fragment, the launch goes through the parent, so the result reaches the
     * parent's onActivityResult. Whichever fragment receives it must pass it on to this bar for
     * the request codes to match.
     */
    private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
        if (mFragment.getParentFragment() != null) {
            mFragment.getParentFragment().startActivityForResult(itt, requestCode);
        } else {
            mFragment.startActivityForResult(itt, requestCode);
        }
    }

    /**
     * 增加标题按钮
     *
     * @param titleBar view
     */
    public void addTitleBar(View titleBar) {
        // Views are appended in call order inside the title container.
        mTitleBar.addView(titleBar);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result replaces the gallery contents with one item: its path is the captured
        // file, its description is the file name and its type is "img".
        if (requestCode == FROM_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTargetFile != null && mTargetFile.exists() && mTargetFile.exists()) {
                    ImageMultiSelectActivity.WrappedItem pic = new ImageMultiSelectActivity.WrappedItem();
                    pic.path = mTargetFile.getAbsolutePath();
                    pic.description = mTargetFile.getName();
                    pic.type = "img";
                    mGallery.setValue(Arrays.asList(pic));
                    mGallery.setVisibility(VISIBLE);
                }
            }
        } else if (requestCode == FROM_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result reads the picked items from the "data" extra and replaces the
                // gallery contents with that list.
                ArrayList<ImageMultiSelectActivity.WrappedItem> paths = data.getParcelableArrayListExtra("data");
                mGallery.setValue(paths);
                mGallery.setVisibility(VISIBLE);
            }
        }
    }
}
