/*
 * Vertical form block with a title area and a camera button, used to attach a photo taken with the
 * device camera. The button starts an image-capture intent that writes to a new timestamped .jpg
 * in the app cache folder. The intent goes through the parent fragment when the fragment is
 * nested. When a result arrives with the matching request code, RESULT_OK and an existing file,
 * the photo is given to a gallery view that stays hidden until then. getValue joins the non-empty
 * values of ViewWrapper views two levels down, each followed by a comma.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.io.File;
import java.util.Arrays;

public class ZJGGAttachmentBar extends LinearLayoutWrapper {

    public static final String TEXT = "text";
    public static final String NUMBER = "number";

    private LinearLayout mButtonBar;
    private LinearLayout mTitleBar;
    protected Resources mRes;
    private InitFragment mFragment;
    /**
     * Request code for the camera intent, taken from BaseApplication.getLoaderId() in init;
     * onActivityResult acts only on this code.
     */
    private int FROM_CAMERA;
    private int FROM_GALLERY;
    private GalleryImageWrapper mGallery;
    /**
     * File the camera was told to write to; it is set on each button press and checked when the
     * result returns.
     */
    private File mTargetFile;

    /**
     * Stored only by the constructor that takes a FieldDefine.
     */
    private FieldDefine define;

    public ZJGGAttachmentBar(InitFragment fragment, AttributeSet attrs) {
        super(fragment.getActivity(), attrs);
        mFragment = fragment;
        init();
    }

    public ZJGGAttachmentBar(InitFragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        init();
    }

    public ZJGGAttachmentBar(FieldDefine mdefine, InitFragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        define=mdefine;
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Resources come from the fragment, so the fragment must already be attached to an
        // activity; the constructors also use fragment.getActivity() as the Context.
        mRes = mFragment.getResources();
        setOrientation(LinearLayout.VERTICAL);
        FROM_CAMERA = BaseApplication.getLoaderId();
        int leftPadding = getResources().getDimensionPixelSize(R.dimen.group_left_padding);
        int rightPadding = getResources().getDimensionPixelSize(R.dimen.group_right_padding);
        setPadding(leftPadding, 0, rightPadding, 0);
        // add title bar
        mButtonBar = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mButtonBar.setLayoutParams(lp);
        addView(mButtonBar);
        mTitleBar = new LinearLayout(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.width = LayoutParams.WRAP_CONTENT;
        flp.height = LayoutParams.WRAP_CONTENT;
        mTitleBar.setLayoutParams(flp);
        mButtonBar.addView(mTitleBar);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayoutWrapper veticalLayout = new LinearLayoutWrapper(getContext());
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.width = LayoutParams.MATCH_PARENT;
        veticalLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        veticalLayout.setLayoutParams(lp);
        veticalLayout.setOrientation(LinearLayout.VERTICAL);
        mButtonBar.addView(veticalLayout);

        Button button = new Button(getContext());
        button.setText(R.string.camera);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication app = (BaseApplication) mFragment.getActivity().getApplication();
                File f = new File(app.getCacheFolder(), "camera_cache");
                // Creates the camera_cache folder under the app cache folder on first use.
                if (!f.exists()){
                    f.mkdirs();
                }
                // The file name is the current time in milliseconds; an existing file with that
                // name is deleted so the camera writes a fresh one.
                File target = new File(f, System.currentTimeMillis()+".jpg");
                if (target.exists()){
                    target.delete();
                }
                // Kept for onActivityResult, because the camera writes the photo to this path
                // rather than returning it.
                mTargetFile = target;
                Uri uri = Uri.fromFile(target);
                Intent itt = new Intent();
                itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityByFragmentOrParent(itt, FROM_CAMERA);
            }
        });
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.zjgg_button_height);
        lp.rightMargin = ScreenUtil.convertDP2PX(5, getResources());
        lp.leftMargin = ScreenUtil.convertDP2PX(5, getResources());
        lp.topMargin =  ScreenUtil.convertDP2PX(5, getResources());
        button.setLayoutParams(lp);
        veticalLayout.addView(button);
        mGallery = new GalleryImageWrapper(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = mRes.getDimensionPixelSize(R.dimen.group_content_min_height);
        lp.topMargin = mRes.getDimensionPixelSize(R.dimen.group_content_left_padding);
        mGallery.setLayoutParams(lp);
        // Hidden until a photo comes back from the camera.
        mGallery.setVisibility(View.GONE);
        mGallery.setGravity(Gravity.CENTER_HORIZONTAL);
        mGallery.setBackgroundColor(mRes.getColor(R.color.write_text_title_color));
        veticalLayout.addView(mGallery);
    }

    /**
     * When the fragment is nested, its parent fragment starts the activity, so the result is
     * delivered to the parent fragment's onActivityResult.
     */
    private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
        if (mFragment.getParentFragment()!=null){
            mFragment.getParentFragment().startActivityForResult(itt, requestCode);
        } else{
            mFragment.startActivityForResult(itt, requestCode);
        }
    }

    /**
     * Views added here sit at the left of the button bar, before the camera column.
     */
    public void addTitleBar(View titleBar) {
        mTitleBar.addView(titleBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first; this bar then handles only its own camera request.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROM_CAMERA && resultCode == Activity.RESULT_OK && mTargetFile != null && mTargetFile.exists()) {
            if (mTargetFile.exists()){
                // The gallery receives a one-item list that describes the photo by absolute path,
                // file name and type "img".
                ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
                item.path = mTargetFile.getAbsolutePath();
                item.description = mTargetFile.getName();
                item.type = "img";
                mGallery.setValue(Arrays.asList(item));
                mGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getValue() {
        // Walks the children of this view that are LinearLayouts and, inside them, their
        // ViewWrapper children. E.g. values "a", "" and "b" give "a,b,", with the trailing comma
        // kept, and no values give an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            if (child instanceof LinearLayout){
                LinearLayout layout = (LinearLayout) child;
                for (int j=0;j<layout.getChildCount();j++){
                    View target = layout.getChildAt(j);
                    if (target instanceof ViewWrapper){
                        String value = ((ViewWrapper)target).getValue();
                        if (!TextUtils.isEmpty(value)){
                            sb.append(value).append(',');
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

}
