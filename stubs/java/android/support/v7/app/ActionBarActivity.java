// Stand-in for appcompat-v7's ActionBarActivity (support library <= 22, not served by any registry):
// a support-v4 FragmentActivity whose getSupportActionBar() hands on to the window's framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    /**
     * Never null here, unlike appcompat, which gives null when the theme has no action bar.
     */
    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null) {
            mSupportActionBar = new ActionBar(this);
        }
        return mSupportActionBar;
    }
}
