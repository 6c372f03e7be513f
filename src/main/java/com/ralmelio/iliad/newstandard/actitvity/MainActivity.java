package com.ralmelio.iliad.newstandard.actitvity;

import android.view.View;

/**
 * Holds the click-animation callback that the report fragments (NewQuickReportFragment,
 * NewCreateReportFragment) pass to their own animateClickView. It is a type of its own, apart from
 * InitActivity.ClickAnimation, which InitFragment.animateClickView takes.
 */
public class MainActivity extends InitActivity {

    /**
     * It has the same method as InitActivity.ClickAnimation, yet an implementation of one cannot
     * be passed as the other.
     */
    public interface ClickAnimation {
        void onClick(View v);
    }
}
