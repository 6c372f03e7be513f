/*
 * Builds the row views for local audio and video fields. Each row is a title followed by either an
 * audio record/player control or a video player button, chosen by whether the field's type
 * argument contains the audio or the video marker. isMatched decides which fields belong here, and
 * generateDisplay and generateEdit build the read-only and editable rows. Both builders start from
 * a LinearLayoutWrapper prepared by setMainUI and a title from generateTitle. The hosting Fragment
 * is kept so the player views are created on its activity, and the video view is also handed the
 * fragment itself.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LocalAudioRecordPlayerView;
import com.ralmelio.iliad.newstandard.ui.wrapper.LocalVideoPlayerView;

public class LocalFileGenerator extends BaseViewGenerator{
    public static final String LOCAL_FILE = "localFile";
    public static final String AUDIO = "audio";
    /**
     * This value is matched with contains against the type argument exactly as spelled here, both
     * in isMatched and in both view builders.
     */
    public static final String VIDEO = "viedeo";
    /**
     * The host fragment. Its activity is the context for the player views, and the video view also
     * receives the fragment.
     */
    private Fragment mFragment;
    
    /**
     * The fragment's activity becomes the base context, so the fragment must already be attached
     * to an activity when this runs.
     */
    public LocalFileGenerator(Fragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }
    
    @Override
    protected ViewWrapper generateDisplay(FieldDefine field) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL,field);
        View title = generateTitle(field);
        mainLL.addView(title);
        // Audio is tested before video, so a type argument containing both markers gets only the
        // audio control, and one containing neither yields just the title row. typeArgument is
        // dereferenced directly, so a null value throws NullPointerException here.
        if(field.setting.typeArgument.contains(LocalFileGenerator.AUDIO)){
            LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
            rightLL.setGravity(Gravity.RIGHT);
            rightLL.setOrientation(LinearLayout.HORIZONTAL);
            rightLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The getChildAt(1) call below expects this view to hold a TextView at index 1;
            // otherwise the cast fails.
            LocalAudioRecordPlayerView linear = new LocalAudioRecordPlayerView(mFragment.getActivity());
            linear.setFieldDefine(field);
            setLayoutParams(linear);
            ((TextView)linear.getChildAt(1)).setText("播放录音");
            // The cast assumes setLayoutParams installed LinearLayout.LayoutParams on the view.
            // Width and height are then changed on that same params object, so no second
            // setLayoutParams call is needed.
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) linear.getLayoutParams();
            params.width = getPixelByDimen(R.dimen.link_field_button_width);
            params.height = getPixelByDimen(R.dimen.group_sub_content_height);
            linear.setGravity(Gravity.CENTER);
            linear.setBackgroundResource(R.drawable.selector_button);
            rightLL.addView(linear);
            mainLL.addView(rightLL);
        } else if (field.setting.typeArgument.contains(LocalFileGenerator.VIDEO)) {
            LinearLayoutWrapper lw = new LinearLayoutWrapper(mFragment.getActivity());
            // The params are built as MATCH_PARENT both ways, then the height is narrowed to
            // WRAP_CONTENT, so the row fills the width and is only as tall as its button.
            LayoutParams lwp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lwp.width = LayoutParams.MATCH_PARENT;
            lwp.height = LayoutParams.WRAP_CONTENT;
            lw.setGravity(Gravity.CENTER_HORIZONTAL);
            lw.setLayoutParams(lwp);
            
            LocalVideoPlayerView lvpv = new LocalVideoPlayerView(mFragment.getActivity());// button播放视频view
            lvpv.setFragment(mFragment);
            lvpv.setText("播放会议记录");
            lvpv.setFieldDefine(field);
            // The button is full width, takes its height from the button_height dimension, and is
            // centred in its row.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = mRes.getDimensionPixelSize(R.dimen.button_height);
            lp.gravity = Gravity.CENTER;
            lvpv.setLayoutParams(lp);
            
            lw.addView(lvpv);
            mainLL.addView(lw);
        }
        return mainLL;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine field) {
        // Returns null, meaning no edit view, for an audio field whose option is Display and for a
        // type argument with neither marker. A video field gets its row whatever its option.
        LinearLayoutWrapper titleLL = new LinearLayoutWrapper(mFragment.getActivity());
        setMainUI(titleLL,field);
        View title = generateTitle(field);
        titleLL.addView(title);
        
        if(field.setting.typeArgument.contains(LocalFileGenerator.AUDIO)){
            if(field.fieldOption == FieldOption.Display){
                titleLL = null;
            }else{
                LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
                rightLL.setGravity(Gravity.RIGHT);
                rightLL.setOrientation(LinearLayout.HORIZONTAL);
                rightLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LocalAudioRecordPlayerView linear = new LocalAudioRecordPlayerView(mFragment.getActivity());
                linear.setFieldDefine(field);
                setLayoutParams(linear);
                // Same cast rule as in the display row. Unlike the display row, the audio
                // control's label text is not set here.
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) linear.getLayoutParams();
                params.width = getPixelByDimen(R.dimen.link_field_button_width);
                params.height = getPixelByDimen(R.dimen.group_sub_content_height);
                linear.setGravity(Gravity.CENTER);
                linear.setBackgroundResource(R.drawable.selector_button);
                rightLL.addView(linear);
                titleLL.addView(rightLL);
            }
        } else if (field.setting.typeArgument.contains(LocalFileGenerator.VIDEO)) {
            LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
            rightLL.setGravity(Gravity.RIGHT);
            rightLL.setOrientation(LinearLayout.HORIZONTAL);
            rightLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            
            LocalVideoPlayerView lvpv = new LocalVideoPlayerView(mFragment.getActivity());
            lvpv.setFragment(mFragment);
            lvpv.setFieldDefine(field);
            lvpv.setText("开始会议记录");
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The button has a fixed width and height from the link-button and sub-content
            // dimensions and is right-aligned by its row, unlike the full-width display button.
            lp.width = mRes.getDimensionPixelSize(R.dimen.link_field_button_width);
            lp.height = mRes.getDimensionPixelSize(R.dimen.group_sub_content_height);
            lvpv.setLayoutParams(lp);
            rightLL.addView(lvpv);
            
            titleLL.addView(rightLL);
        }else{
            titleLL = null;
        }
       
        return titleLL;
    }

  /**
   * Throws rather than returning false when the type argument is null or empty for a field whose
   * type is "localFile", so every such field offered to this generator must carry a type
   * argument.
   */
  @Override
  protected boolean isMatched(FieldDefine field) {
      // Both checks use contains, so substrings count. For example, type localFile with argument
      // audio returns true, while type localFile with argument text returns false.
      boolean typeMatched = field.setting.type.contains(LocalFileGenerator.LOCAL_FILE);
      boolean typeArgEmpty = TextUtils.isEmpty(field.setting.typeArgument);
      if (typeArgEmpty) {
          if (!typeMatched) {
              return false;
          }
          throw new IllegalArgumentException("type argument is invalid. argument: "
                  + field.setting.typeArgument);
      }
      boolean typeArgMatched = field.setting.typeArgument.contains(LocalFileGenerator.AUDIO)
              || field.setting.typeArgument.contains(LocalFileGenerator.VIDEO);
      // typeArgEmpty is always false at this point because the empty case has already returned or thrown.
      return typeMatched && !typeArgEmpty && typeArgMatched;
  }
  
}
