/*
 * Builds enum fields whose type is exactly enum, in edit mode only. The enum list comes from
 * SearchEnumWrapper.enumItems using the application. For multi defines the entry whose name equals
 * the type argument supplies one checkbox per item, laid out two per row, while single defines get
 * a search enum wrapper. setMainUI is overridden to style the row.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.EnumItemEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.CheckboxWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchEnumWrapper;

import java.util.List;

/**
 * 枚举生成器
 *
 */
public class EnumViewGenerator extends BaseViewGenerator {

    public static final String ENUM = "enum";

    private BaseApplication mApp;

    public EnumViewGenerator(FragmentActivity act, BaseApplication app) {
        super(act);

        mApp = app;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {

        String arg = define.setting.typeArgument;

        List<EnumItemEntity> list = SearchEnumWrapper.enumItems(mApp);

        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);
        mainLL.addView(generateTitle(define));
        // If the list is null or no entry matches the argument, the vertical layout is still added
        // but stays empty.
        if (define.setting.isMulti) {
            LinearLayoutWrapper layout = new LinearLayoutWrapper(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            CheckboxWrapper cb = new CheckboxWrapper(mContext);
            cb.setFieldDefine(define);
            if (list != null) {
                EnumItemEntity enumItem = null;
                // Stops at the first entry whose name equals the argument, so a duplicate name
                // later in the list is ignored.
                for (EnumItemEntity eie : list) {
                    if (eie.name.equals(arg)) {
                        enumItem = eie;
                        break;
                    }
                }

                LinearLayoutWrapper innerLayout = null;
                // two checkboxes per row
                if (enumItem != null) {
                    for (TextValueEntity tve : enumItem.items) {
                        CheckboxWrapper itemCb = new CheckboxWrapper(mContext);
                        itemCb.setText(tve.Text);
                        itemCb.setValue(tve.value);

                        // Weight 1 on each checkbox splits a row's width equally between its two
                        // boxes, with a right margin after each.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                        lp.height = -1;
                        lp.width = -1;
                        lp.rightMargin = mRes.getDimensionPixelSize(R.dimen.enum_view_text_margin);
                        lp.weight = 1;
                        itemCb.setLayoutParams(lp);

                        // A new row starts when none exists yet or the current one holds an even
                        // count. Example: items A, B, C: A opens row one (0 children), B joins it
                        // (1 child, odd), C opens row two because row one now holds 2.
                        if (innerLayout == null || innerLayout.getChildCount() % 2 == 0) {
                            innerLayout = new LinearLayoutWrapper(mContext);
                            LinearLayout.LayoutParams innerLp = new LinearLayout.LayoutParams(-1, -1);
                            innerLp.width = -1;
                            innerLp.height = -2;
                            innerLp.topMargin = mRes.getDimensionPixelSize(R.dimen.enum_view_inner_layout_margin);
                            innerLayout.setLayoutParams(innerLp);
                            layout.addView(innerLayout);
                        }
                        innerLayout.addView(itemCb);
                    }
                }
            }
            mainLL.addView(layout);
        } else {
            SearchEnumWrapper searchEnumWrapper = new SearchEnumWrapper(mContext);
            searchEnumWrapper.setFieldDefine(define);

            // Full width, with height wrapping the wrapper's content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            searchEnumWrapper.setLayoutParams(layoutParams);
            mainLL.addView(searchEnumWrapper);
        }

        return mainLL;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(ENUM);
    }

    /**
     * The row is horizontal and vertically centred, so the title and content sit side by side; top
     * and bottom padding are zero, and the minimum height keeps short rows at the group content
     * height. Width fills the parent while height wraps.
     */
    @Override
    protected void setMainUI(LinearLayout mainLL, FieldDefine define) {

        int pl = getPixelByDimen(R.dimen.group_left_padding);
        int pr = getPixelByDimen(R.dimen.group_right_padding);
        int minHeight = getPixelByDimen(R.dimen.group_content_min_height);
        mainLL.setMinimumHeight(minHeight);
        mainLL.setPadding(pl,
                0, // pt
                pr,
                0); // pb
        mainLL.setOrientation(LinearLayout.HORIZONTAL);
        mainLL.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.width = -1;
        lp.height = -2;
        mainLL.setLayoutParams(lp);
    }
}
