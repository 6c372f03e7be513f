// Stand-in for appcompat-v7's ActionBar: hands each call on to the framework android.app.ActionBar
// of the activity's window (nothing happens when the window's theme has no action bar).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

public class ActionBar {

    private final Activity mActivity;

    ActionBar(Activity activity) {
        mActivity = activity;
    }

    private android.app.ActionBar bar() {
        return mActivity.getActionBar();
    }

    public void setTitle(CharSequence title) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(mActivity.getText(resId));
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void show() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.show();
        }
    }

    public void hide() {
        android.app.ActionBar bar = bar();
        if (bar != null) {
            bar.hide();
        }
    }

    /**
     * Only getPosition is declared here, while appcompat's ActionBar.Tab also declares text, icon,
     * tag, tab listener and select methods.
     */
    public abstract static class Tab {
        public abstract int getPosition();
    }

    public interface TabListener {
        void onTabSelected(Tab tab, FragmentTransaction ft);

        void onTabUnselected(Tab tab, FragmentTransaction ft);

        void onTabReselected(Tab tab, FragmentTransaction ft);
    }
}
