/*
 * Shows a welcome screen whose skip button counts down once a second before opening the login
 * screen. onResume posts a delayed tick, each tick updates the label and queues a reschedule, and
 * onPause clears pending ticks so the count pauses while hidden. Because index is not reset, the
 * count resumes where it stopped. Pressing skip or reaching zero both start SVLoginActivity,
 * finish this activity and play the same transition.
 */
package com.ralmelio.iliad.ynh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class WelcomeActivity extends Activity {
    /**
     * Seconds left; starting from 2, the label shows 2 and then 1, and navigation happens on the
     * second tick, about two seconds after resume.
     */
    private int index = 2;
    private Button goto_login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        goto_login_button = (Button) findViewById(R.id.goto_login_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only message 0 is delayed here, so the first label appears one second after resume.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }

    public void gotoLogin(View v) {
        if (v.getId() == R.id.goto_login_button) {
            startActivity(new Intent(this, SVLoginActivity.class));
            mHandler.sendEmptyMessage(2);
            finish();
            overridePendingTransition(R.anim.scale_up_fade_in, R.anim.scale_down_fade_out);
        }
    }

    // 0: countdown tick, 1: schedule next tick, 2: stop countdown
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (index >= 0) {
                        goto_login_button.setVisibility(View.VISIBLE);
                        goto_login_button.setText("跳过 " + index);
                        index--;
                        mHandler.sendEmptyMessage(1);
                        if (index == 0) {
                            // Removes the reschedule queued just above so no tick runs after
                            // navigating away.
                            mHandler.removeMessages(0);
                            mHandler.removeMessages(1);
                            startActivity(new Intent(WelcomeActivity.this,
                                    SVLoginActivity.class));
                            finish();
                            overridePendingTransition(R.anim.scale_up_fade_in,
                                    R.anim.scale_down_fade_out);
                        }
                    }
                    break;
                case 1:
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 2:
                    mHandler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };
}
