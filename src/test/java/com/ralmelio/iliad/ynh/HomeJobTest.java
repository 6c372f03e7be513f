package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the home screen shows the server's menu groups and menus, and a menu opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void menuOpensItsScreen() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        View menu = AppRun.waitForText(home, "隐患列表");
        while (!menu.isClickable()) {
            menu = (View) menu.getParent();
        }
        menu.performClick();
        Intent open = AppRun.waitForStart(home, TabsActivity.class);
        assertEquals("~/Mobile/Hazard/List", open.getStringExtra("url"));
    }
}
