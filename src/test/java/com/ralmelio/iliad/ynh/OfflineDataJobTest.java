/*
 * Robolectric tests of the offline-data download and of the screens that read its results. Each
 * test logs in through the rule's home helper. The download tests first call bindDownloadService
 * so that the home screen's bind of NewTotialOfflineService reaches a service built here, then
 * trigger the home menu item and poll the latest toast text. The first test counts the rows
 * written into the local DAOs, stops the server, clears the active network and logs in again to
 * check that the offline form and its pickers read those rows. The last test writes one row
 * straight into the local support table and searches it with no network.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.entity.OfflineDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineOrgEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineUser;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.offline.service.NewTotialOfflineService;
import com.ralmelio.iliad.newstandard.service.KeepAliveService;
import com.ralmelio.iliad.newstandard.ui.wrapper.RLDTSearchViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.SearchViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TreeButton;
import com.ralmelio.iliad.newstandard.widget.ListDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The home screen's "下载离线数据" fills the local tables from the server's offline data, which offline logins work from. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {
    /**
     * Every test goes through this rule: run.app is the application under test and run.server is
     * the server it talks to, which tests stop to take the app offline.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void downloadFillsTheLocalTablesThatOfflineFormsAndPickersRead() throws Exception {
        // This must come before login, so that the home screen's bind already finds the service
        // registered here when it asks for it.
        bindDownloadService();
        HomeActivity home = run.home("admin", "123456");
        // Waiting for a menu label means the home screen is built before the keep-alive service is
        // run and the download is started.
        AppRun.waitForText(home, "隐患列表");
        // The keep-alive started at login shares the session with the download service.
        DialogAndServiceSteps.runStarted(run.app, KeepAliveService.class);
        // The download starts only once both session holders report the same id, so its requests
        // carry the session established at login.
        AppRun.waitFor("the shared session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HttpFactory.getInstance().getSessionId().equals(HttpSessionUCManager.getInstance().getSessionId());
            }
        });
        shadowOf(home).clickMenuItem(R.id.menu_offline_download);
        // The assertions below run only once the latest toast is the completion message; any
        // earlier toast does not end the wait.
        AppRun.waitFor("the end of the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "离线数据下载完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        DBHelper db = DBFactory.getDBHelper(run.app);
        // records-jfields.json: 3 staff, 3 organisations; records.json: 3 hazards
        assertEquals(3, db.getDao(OfflineUser.UserBean.class).countOf());
        assertEquals(3, db.getDao(OfflineOrgEntity.OrgBean.class).countOf());
        // Looking up the hazard whose ID is "3" and checking its name shows that records were
        // stored field by field, not just counted.
        assertEquals("灭火器过期", db.getDao(OfflineShiddengerData.ShiddengerBean.class).queryForEq("ID", "3").get(0).getName());
        // the package of the forms' menus: kept in its file, its support data in the local table
        assertTrue(run.app.getFileStreamPath(OfflineDataEntity.KEY).exists());
        // The three "Organization" rows are what the offline pickers query later in this test.
        assertEquals(3, db.getDao(LocalSupportData.class).queryForEq("name", "Organization").size());

        // logged in with no network, a menu opens its form from the package, and its pickers list the data
        run.server.stop();
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SVLoginActivity login = AppRun.openLogin();
        login.findViewById(R.id.login).performClick();
        HomeActivity offline = AppRun.open(HomeActivity.class, AppRun.waitForStart(login, HomeActivity.class));
        AppRun.tap(offline, "隐患派发");
        // The menu is asserted to start OfflineTabsActivity rather than TabsActivity, which is how
        // offline mode shows up here.
        OfflineTabsActivity form = AppRun.open(OfflineTabsActivity.class, AppRun.waitForStart(offline, OfflineTabsActivity.class));
        SearchViewWrapper staff = AppRun.field(form, "负责人", SearchViewWrapper.class);
        ((EditText) staff.findViewById(R.id.keyword)).setText("张");
        staff.findViewById(R.id.search).performClick();
        FieldSteps.pick(FieldSteps.waitForDialog(ListDialog.class).getWindow().getDecorView(), ListView.class, "张三");
        // "s1" is the id stored with "张三" in the local table, found by the keyword "张".
        assertEquals("s1", staff.getValue());
        TreeButton dept = AppRun.field(form, "责任部门", TreeButton.class);
        AppRun.tap(dept);
        View root = FieldSteps.waitForDialogText("总公司");
        ((View) AppRun.findText(root, "总公司").getParent()).findViewById(R.id.arrow).performClick();
        FieldSteps.pick(root, ListView.class, "一车间");
        assertEquals("o2", dept.getValue());
    }

    @Test
    public void downloadThatCannotReachTheServerSaysSo() throws Exception {
        bindDownloadService();
        HomeActivity home = run.home("admin", "123456");
        AppRun.waitForText(home, "隐患列表");
        // The server is stopped after login but before the menu click, so the download itself is
        // the first request that cannot connect.
        run.server.stop();
        shadowOf(home).clickMenuItem(R.id.menu_offline_download);
        AppRun.waitFor("the download's failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The system's part of binding: the home screen's bind reaches the download service. */
    private void bindDownloadService() {
        // The same intent object is used to build the service, to get its binder and to register
        // the binding, so a bindService call with an equal intent gets this component and binder.
        Intent bind = new Intent(run.app, NewTotialOfflineService.class);
        // create() runs the service's onCreate before onBind is asked for the binder.
        NewTotialOfflineService service = Robolectric.buildService(NewTotialOfflineService.class, bind).create().get();
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(run.app, NewTotialOfflineService.class), service.onBind(bind));
    }

    @Test
    public void checkInfoSearchWithNoNetworkListsTheLocalTable() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患派发");
        // The result is unused; the field is looked up so that the form's fields exist before its
        // first fragment is taken below.
        AppRun.field(form, "负责人", SearchViewWrapper.class);
        // The row's name "SCheckInfo" matches the entity type given to the wrapper below, and its
        // value "c1" is what the pick must return.
        DBFactory.getDBHelper(run.app).getDao(LocalSupportData.class)
                .create(new LocalSupportData("SCheckInfo", "entity", "五月例行检查", "c1", null, null, false));
        // The wrapper is built in code on the form's first fragment rather than taken from the
        // form's own fields.
        RLDTSearchViewWrapper check = new RLDTSearchViewWrapper(form.getSupportFragmentManager().getFragments().get(0));
        check.setFieldDefine(FieldSteps.entity("/SCheckInfoID", "检查", "SCheckInfo"));
        // The network is cleared only after the row and the wrapper exist, so the search click
        // below goes to the local table.
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check.findViewById(R.id.search).performClick();
        FieldSteps.pick(FieldSteps.waitForDialog(ListDialog.class).getWindow().getDecorView(), ListView.class, "五月例行检查");
        assertEquals("c1", check.getValue());
    }
}
