package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen shows the server's menu groups and menus with their icons, and a menu opens its screen below
 * the action bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void menuOpensItsScreen() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        // the icons a menu and a home page group name are fetched after login
        showsIcon(home, "隐患列表");
        showsIcon(home, "待整改隐患");
        AppRun.tap(home, "隐患列表");
        Intent open = AppRun.waitForStart(home, TabsActivity.class);
        // The menu's URL is passed on as the server gave it, with its "~/" prefix.
        assertEquals("~/Mobile/Hazard/List", open.getStringExtra("url"));

        // the screen's own title bar, and so its content, stand below the action bar
        TabsActivity list = AppRun.open(TabsActivity.class, open);
        int[] at = new int[2];
        AppRun.waitForText(list, "隐患列表").getLocationOnScreen(at);
        // The title's top is at or below the action bar's height, so nothing is drawn under the
        // bar.
        assertTrue(at[1] >= list.getActionBar().getHeight());
    }

    /** On a dense screen, past 99 open hazards the tile's badge says "99+" at the size it gives a number. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void badgePastNinetyNineReadsAtTheNumbersSize() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        // With 2 open hazards the badge shows a plain number; its text size is the reference.
        float numberSize = badge(home, "2").getTextSize();
        Map<String, String> open = new HashMap<>();
        open.put("/Status", "0");
        // 98 more open records on top of the 2 make 100, past 99.
        for (int i = 0; i < 98; i++) {
            run.server.putRecord("hazard", open);
        }
        // A new home screen from the same intent fetches the counts again.
        HomeActivity again = AppRun.open(HomeActivity.class, home.getIntent());
        // Sizes are floats, compared within 0.01.
        assertEquals(numberSize, badge(again, "99+").getTextSize(), 0.01f);
    }

    private static TextView badge(HomeActivity home, final String text) throws Exception {
        // The badge is found through the tile: the parent of the menu's label holds tip_textView.
        final TextView tip = (TextView) ((View) AppRun.waitForText(home, "隐患列表").getParent())
                .findViewById(R.id.tip_textView);
        AppRun.waitFor("the badge " + text, () -> tip.getVisibility() == View.VISIBLE
                && text.equals(tip.getText().toString()));
        return tip;
    }

    private static void showsIcon(HomeActivity home, String text) throws Exception {
        final ImageView icon = AppRun.find((View) AppRun.waitForText(home, text).getParent(), ImageView.class);
        // Icons are fetched after login, so the wait lasts until the image view holds a bitmap.
        AppRun.waitFor("the icon of " + text, () -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
    }
}
