/*
 * Builds a title row plus either a date-time picker button for editing or a text view for display,
 * for any field whose type contains datetime. Both modes start from the same main layout styled by
 * setMainUI. The picker receives the field's type argument, and the display text view is left
 * empty here.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.DateTimeButtonWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

/**
 * 时间选择。日期选择。
 *
 */
public class DateTimeViewGenerator extends BaseViewGenerator {

    public static final String DATETIME = "datetime";

    public DateTimeViewGenerator(Context context) {
        super(context);
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);
        mainLL.addView(generateTitle(define));

        DateTimeButtonWrapper wrapper = new DateTimeButtonWrapper(mContext, define.setting.typeArgument);
        // Fills the width and height of the row, indented from the title by the group content left
        // padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.width = -1;
        lp.height = -1;
        lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
        wrapper.setLayoutParams(lp);
        mainLL.addView(wrapper);

        return mainLL;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {
        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);
        mainLL.addView(generateTitle(define));

        // Same left indent as the edit button, but the height wraps the text; the color matches
        // the group title text.
        TextViewWrapper tv = new TextViewWrapper(mContext);
        tv.setTextColor(mRes.getColor(R.color.group_title_text));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.width = -1;
        lp.height = -2;
        lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.group_content_left_padding);
        tv.setLayoutParams(lp);

        mainLL.addView(tv);
        return mainLL;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.contains(DATETIME);
    }
}
