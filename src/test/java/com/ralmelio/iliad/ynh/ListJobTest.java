package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Lists (pages, refresh, row actions) and Html links, on the patrol task list (14 tasks, 10 a page) and the hazard list. */
@RunWith(RobolectricTestRunner.class)
public class ListJobTest {
    @Rule
    public final AppRun run = new AppRun();

    private static LoadMoreListView listOf(TabsActivity screen) throws Exception {
        AppRun.waitForText(screen, "仓库货架巡查");
        return AppRun.findShown(screen.getWindow().getDecorView(), LoadMoreListView.class);
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        AppRun.waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ListSteps.rows(list) == rows;
            }
        });
    }

    /** The row's view, after the list was scrolled to show it. */
    private static View row(ListView list, int row) {
        list.setSelection(row + list.getHeaderViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A long press on the row, and the choice of its popup's item with the text. */
    private static void longPress(View row, String choice) {
        row.performLongClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (choice.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
    }

    @Test
    public void listPagesOnAndItsRowsOpenAndCloseTasks() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "巡检任务");
        LoadMoreListView list = listOf(screen);
        assertEquals(10, ListSteps.rows(list));
        // the finger pushes the list up to its end: the next page comes
        ListSteps.drag(list, list.getHeight() - 20, -(list.getHeight() - 60));
        ListSteps.drag(list, list.getHeight() - 20, -(list.getHeight() - 60));
        waitForRows(list, 14);

        // long press on the last task, "关闭任务", confirmed: the server closes it and the list reloads
        longPress(row(list, 13), "关闭任务");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitForText(screen, "已关闭");
        assertEquals("任务已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(14, ListSteps.rows(list));

        // a tap on a task opens its detail
        list.performItemClick(row(list, 13), 14, 0);
        Intent open = AppRun.waitForStart(screen, TabsActivity.class);
        TabsActivity detail = AppRun.open(TabsActivity.class, open);
        AppRun.waitForText(detail, "配电室巡检");
        // its read-only date-time, entity, tree and enum show as text
        for (String text : new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1717376400000L)),
                "李四", "仓库", "重大"}) {
            AppRun.waitForText(detail, text);
        }
    }

    /** A row action the server refuses (another phone deleted the record) says why and unblocks the list. */
    @Test
    public void refusedRowActionClosesItsWaitDialog() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "隐患列表");
        AppRun.waitForText(screen, "消防通道堆放杂物");
        ListSteps.asOtherUser(run, "zhangsan", "abc123", "Mobile/Hazard/Delete?id=2");
        longPress(row(AppRun.findShown(screen.getWindow().getDecorView(), LoadMoreListView.class), 1), "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the refusal", () -> "记录不存在：2".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pullingTheListDownShowsOtherUsersChanges() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "巡检任务");
        LoadMoreListView list = listOf(screen);
        ListSteps.asOtherUser(run, "zhangsan", "abc123", "Mobile/PatrolTask/Close?id=14");
        ListSteps.drag(list, 30, 300);
        AppRun.waitForText(screen, "已关闭");
        assertEquals(10, ListSteps.rows(list));
    }

    @Test
    public void pullingTheListDownWithNoNetworkEndsTheRefresh() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "巡检任务");
        LoadMoreListView list = listOf(screen);
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListSteps.drag(list, 30, 300);
        final View progress = list.findViewById(R.id.refreshable_list_progress);
        AppRun.waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(10, ListSteps.rows(list));
    }

    /** An Html link opens the server's page in a web view, in the user's session. */
    @Test
    public void htmlLinkOpensTheServersPageInTheSession() throws Exception {
        TabsActivity screen = AppRun.openMenu(run.home("admin", "123456"), "巡检任务");
        LoadMoreListView list = listOf(screen);
        longPress(row(list, 0), "作业指导");
        WebViewActivity web = AppRun.open(WebViewActivity.class, AppRun.waitForStart(screen, WebViewActivity.class));
        String url = shadowOf((WebView) web.findViewById(com.ralmelio.iliad.newstandard.R.id.wv_view)).getLastLoadedUrl();
        String page = ListSteps.get(url, CookieManager.getInstance().getCookie(url), "GET");
        assertTrue(page, page.contains("<h1>仓库货架巡查</h1>"));
    }
}
