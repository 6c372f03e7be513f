/*
 * Builds the edit row for map fields: a vertically centred title and a MapButton bound to both the
 * field and the host InitFragment. isMatched rejects map fields on devices below Honeycomb and
 * otherwise requires the type to equal map exactly.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.MapButton;

public class MapViewGenerator extends BaseViewGenerator{

    public static final String MAP = "map";
    private InitFragment mFragment;
    
    public MapViewGenerator(Fragment fragment) {
        super(fragment.getActivity());
        // The cast throws ClassCastException for any fragment that is not an InitFragment, even
        // though the parameter type accepts any Fragment.
        this.mFragment = (InitFragment) fragment;
    }
  
    @Override
    protected ViewWrapper generateEdit(FieldDefine field) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL,field);
        // Keeps the horizontal padding from setMainUI but drops the top and bottom padding, so the
        // button's fixed height sets the row height.
        mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);
        TextView title = (TextView) generateTitle(field);
        title.setGravity(Gravity.CENTER_VERTICAL);
        mainLL.addView(title);
        
        MapButton mb = new MapButton(mContext);
        mb.setFragment(mFragment);
        mb.setFieldDefine(field);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
        lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
        mb.setLayoutParams(lp);
        mainLL.addView(mb);
        
        return mainLL;
    }

    @Override
    protected boolean isMatched(FieldDefine field) {
        // The version is checked before the type is read, so on older devices no field reaches the
        // map button whatever its type.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            //3.0以下版本无法用
            return false;
        }
        // This is an exact match, unlike the substring checks used for the other field types: map
        // matches, maps does not.
        boolean typeMatched = field.setting.type.equals(MAP);
        return typeMatched;
    }

}
