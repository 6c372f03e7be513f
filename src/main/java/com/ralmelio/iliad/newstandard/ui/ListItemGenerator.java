/*
 * Builds the widget for one list entry rather than for a single field, matched when the setting
 * type is exactly "listItem". A vertical container holds a ListItemViewWrapper that receives the
 * FieldDefine and fills the container, followed by a thin gray divider. Display and edit modes
 * return the same structure.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ListItemViewWrapper;

/**
 * 和其他所有的Generator不同，ListItemGenerator不是用来为某个字段生成控件，
 * 而是为某个List产生控件
 * */
public class ListItemGenerator extends BaseViewGenerator {
    public static final String LIST_ITEM = "listItem";

    /**
     * Only the fragment's activity is kept; no fragment reference is stored.
     */
    public ListItemGenerator(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        LinearLayoutWrapper centerLL = new LinearLayoutWrapper(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        centerLL.setOrientation(LinearLayout.VERTICAL);
        
        // The wrapper fills the container in both directions and centers its children.
        ListItemViewWrapper mainLL = new ListItemViewWrapper(mContext);
        mainLL.setFieldDefine(define);
        mainLL.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp1.width = LayoutParams.MATCH_PARENT;
        lp1.height = LayoutParams.MATCH_PARENT;
        mainLL.setLayoutParams(lp1);
        
        View line = new View(mContext);
        // Divider is 2 pixels high and full width, gray rgb(202, 202, 202), separated from the
        // item above by the list_top_padding dimension as top margin.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp2.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.list_top_padding);
        line.setLayoutParams(lp2);
        line.setBackgroundColor(Color.rgb(202, 202, 202));
        
        // Item first, then divider, so each entry ends with its own separator line.
        centerLL.addView(mainLL);
        centerLL.addView(line);
        return centerLL;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {
        return generateEdit(define);
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(LIST_ITEM);
    }

}
