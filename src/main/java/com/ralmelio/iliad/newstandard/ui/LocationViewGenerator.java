/*
 * Produces the editable row for location fields: a title followed by a LocationTextWrapper bound
 * to the field and indented from it. generate delegates to the base generator only once isMatched
 * accepts the field's type, and returns null otherwise. No display builder is overridden here.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LocationTextWrapper;

public class LocationViewGenerator extends BaseViewGenerator{
    public static final String LOCATION = "location";
    private InitFragment mFragment;
    
    public LocationViewGenerator(InitFragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }

    @Override
    public ViewWrapper generate(FieldDefine field) {
        // Any unmatched field yields null instead of a view, so callers must handle null.
        if(isMatched(field)){
            return super.generate(field);
        }else{
            return null;
        }
    }
    
    @Override
    protected ViewWrapper generateEdit(FieldDefine field) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, field);
        TextView tv = (TextView) generateTitle(field);
        mainLL.addView(tv);
        
        LocationTextWrapper wrapper = new LocationTextWrapper(mContext);
        wrapper.setFieldDefine(field);
        // The wrapper fills the rest of the row and is indented from the title by the group
        // content left padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
        wrapper.setLayoutParams(lp);
        mainLL.addView(wrapper);
        
        return mainLL;
    }

    @Override
    protected boolean isMatched(FieldDefine field) {
        // This uses contains rather than equals, so any type holding location as a substring
        // matches. A null type throws NullPointerException.
        boolean typeMatched = field.setting.type.contains(LOCATION);
        return typeMatched;
    }
}
