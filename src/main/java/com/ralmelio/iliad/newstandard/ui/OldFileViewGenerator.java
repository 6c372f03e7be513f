/*
 * Builds rows for file fields whose type contains oldfile, in two flavours chosen by the type
 * argument. Audio fields are shown with an AudioPlayerView and edited with an AudioButton. Image
 * fields are shown as a fixed-size avatar with a hidden audio player and edited as an editable
 * avatar. isMatched admits only type arguments containing audio or image and throws for a file
 * field with an empty argument. The application, cast to BaseApplication once in the constructor,
 * is passed into every AudioPlayerView.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioPlayerView;
import com.ralmelio.iliad.newstandard.ui.wrapper.ImageViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutAudio;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;

@SuppressLint("NewApi")
public class OldFileViewGenerator extends BaseViewGenerator{
    public static final String FILE = "oldfile";
    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String UNKNOW = "unknow";
    private Fragment mFragment;
    private BaseApplication mApp;
    
    public OldFileViewGenerator(Fragment fragment) {
        super(fragment.getActivity());
        // The cast throws ClassCastException if the application is not a BaseApplication. The
        // fragment must be attached, since getActivity is dereferenced.
        this.mApp = (BaseApplication) fragment.getActivity().getApplication();
        this.mFragment = fragment;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine field) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, field);
        // getLayoutParams returns null for a view never given params, so this line depends on
        // setMainUI running first.
        mainLL.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        int toppading = getPixelByDimen(R.dimen.group_content_top_padding);
        mainLL.setPadding(mainLL.getPaddingLeft(), toppading, mainLL.getPaddingRight(), toppading);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setGravity(Gravity.CENTER_HORIZONTAL);
        // Audio wins over image when both markers appear. With neither marker, the padded, centred
        // container is returned empty, without even a title.
        if (field.setting.typeArgument.contains(AUDIO)) {
            AudioPlayerView player = new AudioPlayerView(mContext, mApp);
            // The params are built as MATCH_PARENT, then narrowed to wrap-content height, with a
            // left margin from file_view_margin.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.file_view_margin);
            player.setLayoutParams(lp);

            LinearLayoutAudio lla = new LinearLayoutAudio(mFragment.getActivity());
            lla.setOrientation(LinearLayout.HORIZONTAL);
            lla.addView(player);

            setLayoutParams(lla);
            mainLL.addView(lla);
        }else  if (field.setting.typeArgument.contains(IMAGE)) {
            ImageViewWrapper wrapper = new ImageViewWrapper(mFragment);
            wrapper.setImageResource(R.drawable.img_avatar_default_no_word);
            wrapper.setLoadingImage(R.drawable.img_avatar_default_no_word);
            wrapper.setScaleType(ImageView.ScaleType.FIT_XY);
            int width = mRes.getDimensionPixelSize(R.dimen.avatar_width);
            int height = mRes.getDimensionPixelSize(R.dimen.avatar_height);
            
            // Passing width and height to addView gives the avatar a fixed size from the avatar
            // dimensions.
            mainLL.addView(wrapper,width,height);
            AudioPlayerView player = new AudioPlayerView(mContext, mApp);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.file_view_margin);
            player.setLayoutParams(lp);

            LinearLayoutAudio lla = new LinearLayoutAudio(mFragment.getActivity());
            // This audio container starts GONE, so only the avatar is visible at first.
            lla.setVisibility(View.GONE);
            lla.setOrientation(LinearLayout.HORIZONTAL);
            lla.addView(player);

            setLayoutParams(lla);
            mainLL.addView(lla);
        }
        return mainLL;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine field) {
        // Returns null for an audio field whose option is Display and for any type argument
        // without audio or image, so callers get no edit view in those cases.
        LinearLayoutWrapper titleLL = new LinearLayoutWrapper(mFragment.getActivity());
        setMainUI(titleLL,field);
        View title = generateTitle(field);
        titleLL.addView(title);
        
        if(field.setting.typeArgument.contains(AUDIO)){
            if(field.fieldOption == FieldOption.Display){
                titleLL = null;
            }else{
               AudioButton button = new AudioButton(mFragment.getActivity());
                setLayoutParams(button);
                titleLL.addView(button);
            }
        }else if (field.setting.typeArgument.contains(IMAGE)) {
            // Stretches the row to full height so the avatar fits. Like the display builder, this
            // needs setMainUI to have set the params already.
            titleLL.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            ImageViewWrapper wrapper = new ImageViewWrapper(mFragment);
            wrapper.setEditable(true);
            wrapper.setImageResource(R.drawable.img_avatar_default);
            int width = mRes.getDimensionPixelSize(R.dimen.avatar_width);
            int height = mRes.getDimensionPixelSize(R.dimen.avatar_height);
            
            titleLL.addView(wrapper,width,height);
        }else{
            titleLL = null;
        }
        return titleLL;
    }

    /**
     * Throws when the type argument of a file-type field is null or empty.
     */
    @Override
    protected boolean isMatched(FieldDefine field) {
        boolean typeMatched = field.setting.type.contains(FILE);
        boolean typeArgEmpty = TextUtils.isEmpty(field.setting.typeArgument);
        // The type is tested before emptiness, so a non-file field with an empty argument returns
        // false instead of throwing.
        if (!typeMatched) {
            return false;
        }
        if (typeArgEmpty) {
            throw new IllegalArgumentException("type argument is invalid. argument: "
                    + field.setting.typeArgument);
        }
        // For example, argument audio or image returns true, and argument text returns false.
        boolean typeArgMatched = field.setting.typeArgument.contains(AUDIO)
                || field.setting.typeArgument.contains(IMAGE);
        // The first two terms are already true here, so the result equals typeArgMatched.
        return typeMatched && !typeArgEmpty && typeArgMatched;
    }
}
