package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The search dialog, opened by a list's "查询" link or its "搜索" item; its query opens the filtered list. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** Fills the search dialog's field, runs its query and returns the screen of the result. */
    private static TabsActivity query(final TabsActivity screen, String value) throws Exception {
        AppRun.waitFor("the search form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form(screen) != null && AppRun.findShown(form(screen), EditText.class) != null;
            }
        });
        AppRun.findShown(form(screen), EditText.class).setText(value);
        AppRun.tap(AppRun.findText(form(screen), "查询"));
        return AppRun.open(TabsActivity.class, AppRun.waitForStart(screen, TabsActivity.class));
    }

    private static View form(TabsActivity screen) {
        DialogFragment search = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SearchDialogFragment");
        return search == null || search.getDialog() == null ? null : search.getDialog().getWindow().getDecorView();
    }

    @Test
    public void searchLinkQueryOpensTheFilteredList() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "巡检任务");
        AppRun.waitForText(screen, "仓库货架巡查");
        // as on a device: the search module is no activity, so its intent fails and the dialog opens instead
        shadowOf(run.app).checkActivities(true);
        AppRun.tap(screen, "查询");
        shadowOf(run.app).checkActivities(false);
        TabsActivity found = query(screen, "仓库");
        AppRun.waitForText(found, "仓库货架巡查");
        assertEquals(3, ListSteps.rows(AppRun.findShown(found.getWindow().getDecorView(), ListView.class)));
        assertNull(AppRun.findText(found.getWindow().getDecorView(), "配电室巡检"));

        // nothing typed: no condition, the first page of every task; the link chosen from the options menu this time
        shadowOf(run.app).checkActivities(true);
        ListSteps.chooseOption(found, "查询");
        shadowOf(run.app).checkActivities(false);
        TabsActivity all = query(found, "");
        AppRun.waitForText(all, "门卫值班巡查");
        assertEquals(10, ListSteps.rows(AppRun.findShown(all.getWindow().getDecorView(), ListView.class)));
    }

    @Test
    public void searchItemOfAListOpensTheHazardQuery() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "隐患列表");
        AppRun.waitForText(screen, "灭火器过期");
        ListSteps.chooseOption(screen, "搜索");
        TabsActivity found = query(screen, "仓库北门");
        AppRun.waitForText(found, "消防通道堆放杂物");
        assertEquals(1, ListSteps.rows(AppRun.findShown(found.getWindow().getDecorView(), ListView.class)));
    }
}
