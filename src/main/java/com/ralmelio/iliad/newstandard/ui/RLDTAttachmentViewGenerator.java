/*
 * Builds rows for attachment fields whose type contains rldt_attachment. The display row stacks
 * the title, an image gallery and an attachment gallery, both bound to the same field, above an
 * audio container that starts hidden. The edit row is an RLDTAttachmentBar created from the host
 * fragment, with the title passed in through addTitleBar. isMatched accepts any non-empty type
 * argument for such a type and throws when it is empty, and generate returns null for fields it
 * rejects.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryAttachmentWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryImageWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutAudio;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutImage;
import com.ralmelio.iliad.newstandard.ui.wrapper.RLDTAttachmentBar;

public class RLDTAttachmentViewGenerator extends BaseViewGenerator{
    public static final String ATTACHMENT = "rldt_attachment";
    public static final String IMAGE = "image";
    /**
     * The host fragment. Its activity is the context for every view built here, and the attachment
     * bar receives the fragment itself.
     */
    private InitFragment mFragment;
    
    public RLDTAttachmentViewGenerator(InitFragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }

    @Override
    public ViewWrapper generate(FieldDefine field) {
        // Checks isMatched before delegating, so an unmatched field gets null; because isMatched
        // throws on an attachment field with an empty type argument, so does this call.
        if(isMatched(field)){
            return super.generate(field);
        }else{
            return null;
        }
    }
    
    @Override
    protected ViewWrapper generateDisplay(FieldDefine field) {
        LinearLayoutImage mainLL = new LinearLayoutImage(mFragment.getActivity());
        setMainUI(mainLL, field);
        mainLL.setOrientation(LinearLayoutImage.VERTICAL);
        // getLayoutParams would return null without the setMainUI call above, so the order of
        // these calls matters.
        mainLL.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        // The left-and-right padding dimension is reused here as the top and bottom padding.
        int topPadding = mRes.getDimensionPixelSize(R.dimen.content_left_and_right_padding);
        mainLL.setPadding(mainLL.getPaddingLeft(), topPadding,
                mainLL.getPaddingRight(), topPadding);
        mainLL.addView(generateTitle(field));
        
        GalleryImageWrapper gallery1 = new GalleryImageWrapper(mFragment.getActivity());
        gallery1.setFieldDefine(field);
        // Both galleries use the gallery_space dimension as the spacing between items.
        gallery1.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
        setLayoutParams(gallery1);
        mainLL.addView(gallery1);
        
        GalleryAttachmentWrapper gallery2 = new GalleryAttachmentWrapper(mFragment.getActivity());
        gallery2.setFieldDefine(field);
        gallery2.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
        setLayoutParams(gallery2);
        mainLL.addView(gallery2);
        LinearLayoutAudio lla = new LinearLayoutAudio(mFragment.getActivity());
        // The audio container starts GONE and is added last, below both galleries.
        lla.setVisibility(View.GONE);
        lla.setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(lla);
        mainLL.addView(lla);
        return mainLL;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine field) {
        // setMainUI is not used on this path; the bar sets its own minimum height, params and
        // padding instead.
        TextView title = (TextView) generateTitle(field);
        title.setGravity(Gravity.CENTER_VERTICAL);
        RLDTAttachmentBar bar = new RLDTAttachmentBar(mFragment);
        
        int minHeight = getPixelByDimen(R.dimen.group_content_min_height);
        bar.setMinimumHeight(minHeight);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        bar.setLayoutParams(lp);
        
        bar.setOrientation(LinearLayout.VERTICAL);
        int topPadding = mRes.getDimensionPixelSize(R.dimen.group_content_top_padding);
        // Only top padding is applied; the bottom padding is set to zero.
        bar.setPadding(bar.getPaddingLeft(), topPadding, bar.getPaddingRight(), 0);
        bar.addTitleBar(title);
        return bar;
    }

    @Override
    protected boolean isMatched(FieldDefine field) {
        // Examples: type rldt_attachment with argument x returns true, type text with an empty
        // argument returns false, and type rldt_attachment with an empty argument throws.
        boolean typeMatched = field.setting.type.contains(ATTACHMENT);
        boolean typeArgEmpty = TextUtils.isEmpty(field.setting.typeArgument);
        if (typeMatched && typeArgEmpty) {
            throw new IllegalArgumentException("type argument is invalid. argument: "
                    + field.setting.typeArgument);
        }
        // Any non-empty argument passes; the IMAGE constant takes no part in matching.
        return typeMatched && !typeArgEmpty;
    }
}
