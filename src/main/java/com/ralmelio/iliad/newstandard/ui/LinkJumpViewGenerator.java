/*
 * Builds a row for fields whose setting type is exactly "linkJump": the title followed by a
 * LinkJumpButton styled from the setting's extraData map. Background and text colors are parsed
 * from the map, and a "Url" entry is looked up in local offline data; a hit sets isRemark on the
 * FieldDefine itself. When isRemark is true the button and a save-to-local note split the
 * remaining width equally. Display mode returns the same row as edit mode.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinkJumpButton;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.Map;

public class LinkJumpViewGenerator extends BaseViewGenerator {
    public static final String LINK_JUMP = "linkJump";
    /**
     * Keys read from setting.extraData; both are case-sensitive map keys.
     */
    private final String BACKGROUND_COLOR = "BackgroundColor";
    private final String TEXT_COLOR = "TextColor";

    private Fragment mFragment;

    public LinkJumpViewGenerator(Fragment fragment) {
    	super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);
        mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
        TextView title = (TextView) generateTitle(define);
        if(SystemUtil.isTablet(mContext)){
            title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
        title.setGravity(Gravity.CENTER_VERTICAL);
        mainLL.addView(title);
        LinkJumpButton button = new LinkJumpButton(mContext);
        setLayoutParams(button);
        // Height is set from the sub-content dimension after the base layout params are applied.
        button.getLayoutParams().height = getPixelByDimen(R.dimen.group_sub_content_height);
        if (define.setting != null && define.setting.extraData != null) {
            Map<String, String> map = define.setting.extraData;
            if(map != null) {
                String bgColor = map.get(BACKGROUND_COLOR);
                // The text color applies with or without a background color.
                if(!TextUtils.isEmpty(bgColor)) {
                    try{
                        // Color.parseColor accepts forms such as "#RRGGBB"; an unparseable value
                        // throws and leaves the button transparent instead.
                        button.setBackgroundColor(Color.parseColor(bgColor));
                    }catch(Exception e) {
                        button.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                String textColor = map.get(TEXT_COLOR);
                if(!TextUtils.isEmpty(textColor)) {
                    try{
                        button.setTextColor(Color.parseColor(textColor));
                    }catch(Exception e) {
                        // An unparseable text color falls back to the group title text color.
                        button.setTextColor(mContext.getResources().getColor(R.color.group_title_text));
                    }
                    
                }
                // The fixed width and centered gravity apply only when extraData is present.
                button.getLayoutParams().width = getPixelByDimen(R.dimen.link_field_button_width);
                button.setGravity(Gravity.CENTER);
                String url = map.get("Url");
                if(!TextUtils.isEmpty(url)) {
                	// Any non-null local offline entry for this Url marks the define, and the flag
                	// stays set on the FieldDefine passed in.
                	LocalDataEntity localdata = CommunUtil.getTheLocalOfflineData(mFragment.getActivity(), url);
                    if(localdata != null) {
                    	define.isRemark = true;
                    }
                }
            }
        }
        
        // setFieldDefine runs after the isRemark update, so the button receives the flag already
        // changed.
        button.setFieldDefine(define);
        mainLL.addView(button);
        if(define.isRemark == true) {
            // Replaces the earlier params, so the fixed button width is dropped; button and note
            // each take weight 1, splitting the row's leftover width in two.
            button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getPixelByDimen(R.dimen.group_sub_content_height), 1F));
            TextView tv = new TextView(mContext);
            tv.setText(R.string.save_to_local);
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1F));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            mainLL.addView(tv);
        }
        return mainLL;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {
        return generateEdit(define);
    }    

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(LINK_JUMP);
    }
}
