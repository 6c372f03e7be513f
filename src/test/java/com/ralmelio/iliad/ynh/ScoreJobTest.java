/*
 * Logs in as admin, opens the decision group and checks the score tiles against the server's
 * records: each rate tile's number, then the overall score and its label.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "辅助决策" group shows the scores loaded at login as tiles. */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void decisionGroupShowsTheScoresOfLogin() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "辅助决策");
        // records: 1 of 3 hazards closed, 1 of 2 checks passed; the total is their mean
        View tile = (View) AppRun.waitForText(home, "隐患整改率").getParent();
        // 33 is 1 closed hazard of 3 as a whole percent, and 50 below is 1 passed check of 2.
        assertEquals("33", ((TextView) tile.findViewById(R.id.score_number)).getText().toString());
        tile = (View) AppRun.findText(home.getWindow().getDecorView(), "检查合格率").getParent();
        assertEquals("50", ((TextView) tile.findViewById(R.id.score_number)).getText().toString());
        // The mean of the two rates is 41.5 (41.67 from the unrounded rates), shown as 41, so the
        // total drops its fraction rather than rounding it.
        assertEquals("41", ((TextView) home.findViewById(R.id.score_comprehensive)).getText().toString());
        assertEquals("安全评分", ((TextView) home.findViewById(R.id.score_flag)).getText().toString());
    }
}
