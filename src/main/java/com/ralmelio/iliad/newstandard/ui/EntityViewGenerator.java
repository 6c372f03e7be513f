/*
 * Builds an entity selection row for fields whose type is exactly entity, with only edit mode
 * defined here. The row is the title followed by one of three wrappers: a search entity button for
 * multi defines, a dedicated search wrapper for the check info field under four listed app codes,
 * and a plain search wrapper otherwise. The first two receive the fragment itself, the plain
 * search wrapper only its activity.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.RLDTSearchViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchEntityButtonWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchViewWrapper;

/**
 * 实体选择生成器.
 *
 */
public class EntityViewGenerator extends BaseViewGenerator {

    public static final String ENTITY = "entity";

    private Fragment mFragment;

    private BaseApplication mApp;

    public EntityViewGenerator(Fragment fragment) {
        super(fragment.getActivity());

        mFragment = fragment;
        mApp = (BaseApplication) fragment.getActivity().getApplication();
    }

    @SuppressLint("NewApi")
    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {

        LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
        setMainUI(mainLL, define);

        // The cast requires generateTitle to return a TextView, whose gravity is changed for multi
        // defines. Vertical padding is zeroed after setMainUI so the row hugs its content.
        TextView title = (TextView) generateTitle(define);
        mainLL.addView(title);
        mainLL.setPadding(mainLL.getPaddingLeft(), 0, mainLL.getPaddingRight(), 0);

        if (define.setting.isMulti) {
            title.setGravity(Gravity.CENTER_VERTICAL);

            SearchEntityButtonWrapper view = new SearchEntityButtonWrapper(mFragment.getActivity());
            // The view is tagged with the id from BaseApplication.getLoaderId() and given the
            // fragment and define before it is added.
            view.setTag(BaseApplication.getLoaderId());
            view.setFragment(mFragment);
            view.setFieldDefine(define);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
            lp.width = -1;
            // Fills the width with a fixed height from the group sub-content dimension, unlike the
            // single-value wrappers, which fill both ways with a left indent.
            lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
            view.setLayoutParams(lp);

            mainLL.addView(view);
        } else {
            // Both the app code and the field name must match; any other app code or field falls
            // through to the plain search wrapper below.
            if ((mApp.getAppCode().equals("iliad-rldt-test") || mApp.getAppCode().equals("iliad-rldt")
                    || mApp.getAppCode().equals("iliad-hdsw-test") || mApp.getAppCode().equals("iliad-hdsw")) && define.name.equals("/SCheckInfoID")) {
                RLDTSearchViewWrapper wrapper = new RLDTSearchViewWrapper(mFragment);
                wrapper.setFieldDefine(define);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.width = -1;
                lp.height = -1;
                lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
                wrapper.setLayoutParams(lp);

                mainLL.addView(wrapper);
            } else {
                SearchViewWrapper wrapper = new SearchViewWrapper(mFragment.getActivity());
                wrapper.setFieldDefine(define);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.width = -1;
                lp.height = -1;
                lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
                wrapper.setLayoutParams(lp);

                mainLL.addView(wrapper);
            }
        }

        return mainLL;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(ENTITY);
    }
}
