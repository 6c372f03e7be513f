/*
 * Shows evaluation scores. The overall score goes in a headline and each evaluated item gets its
 * own inflated text row. Every score is coloured by one of four bands.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.ScoreEntity;

/**
 * Shows the evaluation scores: the overall score of the Intent's "ScoreEntity" (or the one the
 * app keeps from the login) and one row per evaluated item, each coloured by its score band.
 */
public class ScoreActivity extends InitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_score, getString(R.string.base_score_title), false, false, null);

        ScoreEntity score = getIntent().getParcelableExtra("ScoreEntity");
        // With no entity in the intent, the score kept by the application is used instead.
        if (score == null) {
            score = mApp.getScoreEntity();
        }
        TextView title = (TextView) findViewById(R.id.score_big_title);
        TextView total = (TextView) findViewById(R.id.score_big_value);
        // With no overall score, the title shows the "none" text and the total keeps its layout
        // text. Item rows are still added below if present.
        if (score == null || score.EvaluateBig == null) {
            title.setText(R.string.base_score_none);
        } else {
            title.setText(score.EvaluateBig.Title);
            total.setText(score.EvaluateBig.Name + "  " + score.EvaluateBig.Socre);
            total.setTextColor(getScoreColor(score.EvaluateBig.Socre));
        }
        if (score != null && score.Evaluateitem != null) {
            LinearLayout items = (LinearLayout) findViewById(R.id.score_items);
            for (ScoreEntity.EvaluateitemBean item : score.Evaluateitem) {
                // The row is inflated against the container with attachToRoot false, so it gets
                // the container's layout params but is added explicitly.
                TextView row = (TextView) getLayoutInflater().inflate(
                        R.layout.score_activity_item, items, false);
                row.setText(item.Name + "  " + item.Socre);
                row.setTextColor(getScoreColor(item.Socre));
                items.addView(row);
            }
        }
    }

    /**
     * Picks a colour band. Below 60 gives score_40, 60–79 gives score_60, 80–89 gives score_80,
     * and 90 or more gives score_90. For example, 85 fails the first two tests, passes the third
     * and returns score_80.
     */
    private int getScoreColor(int score) {
        int colorId = score < 60 ? R.color.score_40 : score < 80 ? R.color.score_60
                : score < 90 ? R.color.score_80 : R.color.score_90;
        return getResources().getColor(colorId);
    }
}
