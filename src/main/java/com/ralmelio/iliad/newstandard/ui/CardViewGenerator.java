/*
 * Produces a card wrapper built from the fragment, the same in display and edit mode, for fields
 * whose type is exactly card.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.CardViewWrapper;

/**
 * card view generator.
 */
public class CardViewGenerator extends BaseViewGenerator {

    private Fragment mFragment;

    public static final String CARD_FILED = "card";

    public CardViewGenerator(Fragment fragment) {

        super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {

        // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the card fills the parent's width and takes
        // only the height of its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.width = -1;
        lp.height = -2;

        CardViewWrapper cw = new CardViewWrapper(mFragment);
        cw.setLayoutParams(lp);

        return cw;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        return generateDisplay(define);
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(CARD_FILED);
    }

}
