package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tab screen: its pages are the server's lists under their titles, and the screen's own links are its options. */
@RunWith(RobolectricTestRunner.class)
public class TabScreenJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void tabPagesShowTheirListsAndTheScreensLinkOpensItsForm() throws Exception {
        TabsActivity tabs = AppRun.openMenu(run.home("admin", "123456"), "隐患分类");
        // Waits for the page titles, which show that the tabs are built.
        AppRun.waitForText(tabs, "已整改");
        // each page lists only its own records: the open and the closed hazard stand in different lists
        assertNotSame(listOf(AppRun.waitForText(tabs, "配电箱未上锁")), listOf(AppRun.waitForText(tabs, "灭火器过期")));

        ListSteps.chooseOption(tabs, "上报");
        // The screen's 上报 link starts another TabsActivity that carries the form's url in the
        // extra "url".
        assertEquals("~/Mobile/Hazard/Edit",
                AppRun.waitForStart(tabs, TabsActivity.class).getStringExtra("url"));
    }

    private static ListView listOf(View row) {
        View v = row;
        // Climbs to the enclosing ListView. A row outside any list ends in an exception at the top
        // of the tree.
        while (!(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        return (ListView) v;
    }
}
