/*
 * Builds the bottom attachment bar and handles its clicks, for fields whose type is exactly
 * attachment and whose argument mentions audio, video or img. generateTitle inflates the bar,
 * points all four buttons at this listener and caches the audio button. onClick then either
 * toggles that audio button or starts an activity for result through the fragment, so the result
 * returns to that fragment keyed by the request codes below. The record branch relies on
 * generateTitle having run first, since only it assigns audioButton.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ViedioActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;

import java.io.File;

public class BottomAttachmentFourButtonGenerator extends BaseViewGenerator implements View.OnClickListener {

    public static final String BOTTOMATTACHMENT = "attachment";

    /**
     * Request codes passed to startActivityForResult; the fragment's result handler tells the
     * camera (0) and gallery (1) results apart by them.
     */
    private static final int FROM_CAMERA = 0;
    private static final int FROM_GALLERY = 1;

    private Fragment mFragment;

    private BaseApplication mApp;

    private AudioButton audioButton;

    /**
     * Request code for the quick video activity, distinct from 0 and 1 so its result is not taken
     * for a photo result.
     */
    private static final int VIEDIO_RETURN_CODE = 1000;
    private static final int RESULT_VIEDIO_CODE = 2000;


    public BottomAttachmentFourButtonGenerator(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mApp = (BaseApplication) mFragment.getActivity().getApplication();
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        // Places the view returned by the base generate for the same define inside a main layout
        // styled by setMainUI; the cast requires that return value to be a View.
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);
        View view = (View) generate(define);
        mainLL.addView(view);
        return mainLL;
    }

    @Override
    protected View generateTitle(FieldDefine define) {

        View view = View.inflate(mContext, R.layout.attachment_button, null);

        Button record_btn = (Button) view.findViewById(R.id.record_btn);
        //音频
        record_btn.setOnClickListener(this);

        //照相
        Button from_camera = (Button) view.findViewById(R.id.from_camera);
        from_camera.setOnClickListener(this);

        //从相册选择
        Button from_gallery = (Button) view.findViewById(R.id.from_gallery);
        from_gallery.setOnClickListener(this);

        Button quick_viedioButton = (Button) view.findViewById(R.id.quick_viedioButton);
        quick_viedioButton.setOnClickListener(this);

        audioButton = (AudioButton) view.findViewById(R.id.audio_btn);

        return view;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        String typeArg = define.setting.typeArgument;
        return (typeArg.contains("audio") || typeArg.contains("video") || typeArg.contains("img")) && define.setting.type.equals(BOTTOMATTACHMENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The record button shows or hides the audio recorder in place rather than starting an
        // activity; each click flips the current visibility.
        if (id == R.id.record_btn) {

            //音频录制处理
            if (audioButton.getVisibility() == View.VISIBLE) {
                audioButton.setVisibility(View.GONE);
            } else {
                audioButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.from_camera) {

            // Creates the camera_cache folder under the app cache folder if needed, then names the
            // photo by timestamp; a leftover file with that name is deleted first so the capture
            // starts from no file.
            File file = new File(mApp.getCacheFolder(), "camera_cache");
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(file, MyDateUtil.generateTimeStr() + ".jpg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            Uri uri = Uri.fromFile(imageFile);
            Intent itt = new Intent();
            itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera app to write the full picture to this file instead of
            // returning only a thumbnail.
            itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mFragment.startActivityForResult(itt, FROM_CAMERA);

        } else if (id == R.id.from_gallery) {
            Intent itt = new Intent(mFragment.getActivity(), ImageMultiSelectActivity.class);
            mFragment.startActivityForResult(itt, FROM_GALLERY);
        } else if (id == R.id.quick_viedioButton) {
            Intent intent = new Intent(mFragment.getActivity(), ViedioActivity.class);
            mFragment.startActivityForResult(intent, VIEDIO_RETURN_CODE);
            // Called right after starting the activity so the scale and fade animations apply to
            // that transition.
            mFragment.getActivity().overridePendingTransition(R.anim.scale_up_fade_in,
                    R.anim.scale_up_fade_out);
        }
    }

}
