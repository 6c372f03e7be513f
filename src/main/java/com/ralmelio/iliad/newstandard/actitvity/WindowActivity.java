package com.ralmelio.iliad.newstandard.actitvity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;

/**
 * The tablet screen for a server URL (the callers choose it when util/SystemUtil says the
 * device is a tablet). It shows what {@link TabsActivity} shows; beside the content it has a
 * second pane, so a list's records open next to it instead of in a new screen, and a record that
 * finishes its link leaves the pane and refreshes the list.
 */
public class WindowActivity extends TabsActivity {
    private FrameLayout mDetailPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        parent.removeView(rootLayout);
        LinearLayout split = new LinearLayout(this);
        split.setOrientation(LinearLayout.HORIZONTAL);
        split.addView(rootLayout, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mDetailPane = new FrameLayout(this);
        mDetailPane.setId(R.id.window_detail_pane);
        mDetailPane.setVisibility(View.GONE);
        split.addView(mDetailPane, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        parent.addView(split, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isTabletHost() {
        return true;
    }

    @Override
    protected int findTargetPane(int source) {
        int pane = super.findTargetPane(source);
        if (pane == View.NO_ID && source == R.id.root_layout) {
            // Links of the screen's own list open in the side pane.
            mDetailPane.setVisibility(View.VISIBLE);
            pane = R.id.window_detail_pane;
        }
        return pane;
    }

    @Override
    protected void onPaneCleared(int paneId) {
        super.onPaneCleared(paneId);
        if (paneId == R.id.window_detail_pane) {
            mDetailPane.setVisibility(View.GONE);
        }
    }
}
