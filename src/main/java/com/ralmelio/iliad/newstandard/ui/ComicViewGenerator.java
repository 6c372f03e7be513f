/*
 * Builds a vertical comic section holding only the field title, in display mode only; edit mode
 * returns null. Its generate checks isMatched before delegating to the base generate, so an
 * unmatched define gives null and a comic define with an empty argument throws.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutComic;

/**
 * comic view generator.
 *
 */
public class ComicViewGenerator extends BaseViewGenerator {

    private Fragment mFragment;

    public static final String COMIC = "comic";

    public ComicViewGenerator(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    public ViewWrapper generate(FieldDefine define) {
        if (!isMatched(define)) {
            return null;
        }
        return super.generate(define);
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {
        LinearLayoutComic mainLL = new LinearLayoutComic(mFragment.getActivity());
        setMainUI(mainLL, define);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        // Set after setMainUI so the group sub-title padding replaces its top and bottom padding
        // while its left and right padding are kept.
        int padding = mRes.getDimensionPixelSize(R.dimen.group_sub_title_top_padding);
        mainLL.setPadding(mainLL.getPaddingLeft(), padding, mainLL.getPaddingRight(), padding);

        mainLL.addView(generateTitle(define));
        return mainLL;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        return null;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        // Uses contains rather than equals, so any type with comic in it matches.
        boolean typeMatch = define.setting.type.contains(COMIC);
        boolean argumentCheck = TextUtils.isEmpty(define.setting.typeArgument);
        // An empty typeArgument throws when the type matches. Every comic define must therefore
        // carry an argument.
        if (typeMatch && argumentCheck) {
            throw new IllegalArgumentException("type argument is invalid. argument: "
                    + define.setting.typeArgument);
        }

        return typeMatch && !argumentCheck;
    }
}
