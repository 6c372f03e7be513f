/*
 * Robolectric tests of forms kept on the device when they cannot be sent; these are stored as
 * LocalDataEntity rows through the DAO that localForms returns. The same database survives between
 * tests, so setUp and tearDown empty that table and every count asserted starts from zero. Tests
 * go offline in two ways. One is stopping run.server, after saving its port so that start(port)
 * brings it back where the app expects it. The other is network(null), which returns the previous
 * NetworkInfo so it can be restored. They then check the kept rows, reopen them through
 * OfflineListActivity, and check what the server recorded once a send succeeds, by hand or through
 * AutoPostOfflineDataService.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineListActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.service.AutoPostOfflineDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** A form that cannot be sent is kept on the device, listed (also offline), reopened and sent later, by hand or by the service. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFormJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** The database outlives a test: each starts and ends with no saved forms. */
    @Before
    public void setUp() throws Exception {
        // A delete builder with no where clause removes every row of the table.
        localForms().deleteBuilder().delete();
    }

    @After
    public void tearDown() throws Exception {
        localForms().deleteBuilder().delete();
    }

    /**
     * The DAO is keyed by String and is looked up afresh on each call, so it always reads the
     * current database.
     */
    private Dao<LocalDataEntity, String> localForms() throws Exception {
        return DBFactory.getDBHelper(run.app).getDao(LocalDataEntity.class);
    }

    @Test
    public void unsentFormIsSavedListedReopenedAndSentLater() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity form = AppRun.openMenu(home, "隐患上报");
        AppRun.fill(form, "隐患名称", "配电柜漏电");
        AppRun.fill(form, "地点", "三号楼");
        // The port is read before the server stops, so the restart below listens at the same
        // address the app already uses.
        int port = run.app.getServerPort();
        run.server.stop();
        AppRun.tap(form, "保存");
        // A failed send still closes the form; closing, together with the count of one, shows that
        // the form was kept rather than lost.
        AppRun.waitFor("the form to be kept on the device", form::isFinishing);
        assertEquals(1, localForms().countOf());
        // The server is back before the list is opened, so the list has to come from the local
        // table, while the later send can succeed.
        run.server.start(port);

        shadowOf(home).clickMenuItem(R.id.menu_offline_forms);
        OfflineListActivity list = AppRun.open(OfflineListActivity.class,
                AppRun.waitForStart(home, OfflineListActivity.class));
        // Tapping the kept form's title reopens it as an OfflineTabsActivity filled from its saved
        // values.
        AppRun.tapListItem(list.getWindow().getDecorView(), "配电柜漏电");
        Intent reopen = AppRun.waitForStart(list, OfflineTabsActivity.class);
        final OfflineTabsActivity again = AppRun.open(OfflineTabsActivity.class, reopen);
        EditText title = AppRun.field(again, "隐患名称", EditText.class);
        assertEquals("配电柜漏电", title.getText().toString());
        // saved again without network, it keeps its values and reopens
        NetworkInfo net = network(null);
        AppRun.fill(again, "地点", "四号楼");
        AppRun.tap(again, "保存");
        AppRun.waitFor("the form to be kept again", again::isFinishing);
        // The count is still one: saving a reopened kept form again replaces its row instead of
        // adding one.
        assertEquals(1, localForms().countOf());
        shadowOf(home).clickMenuItem(R.id.menu_offline_forms);
        list = AppRun.open(OfflineListActivity.class, AppRun.waitForStart(home, OfflineListActivity.class));
        AppRun.tapListItem(list.getWindow().getDecorView(), "配电柜漏电");
        final OfflineTabsActivity third = AppRun.open(OfflineTabsActivity.class,
                AppRun.waitForStart(list, OfflineTabsActivity.class));
        // The third opening shows "四号楼", so the second save stored the edited place, not the first
        // one.
        assertEquals("四号楼", AppRun.field(third, "地点", EditText.class).getText().toString());
        network(net);
        AppRun.tap(third, "保存");
        AppRun.waitFor("the form to be sent", third::isFinishing);
        // After a successful send, the row is removed and the server holds the latest place under
        // the id it gave this new hazard.
        assertEquals("隐患已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localForms().countOf());
        assertEquals("四号楼", run.server.recordField("hazard", "4", "/Place"));

        // The sent hazard then appears in the online hazard list.
        TabsActivity hazards = AppRun.openMenu(home, "隐患列表");
        AppRun.waitForText(hazards, "配电柜漏电");
    }

    @Test
    public void hazardReportWhoseModifyTypeIsNotInTheEnumTableIsStillKept() throws Exception {
        Dao<OfflineShiddengerData.ShiddengerBean, ?> hazards =
                DBFactory.getDBHelper(run.app).getDao(OfflineShiddengerData.ShiddengerBean.class);
        // The keys are field paths as the save expects them; "限期整改" is a modify type that has no
        // entry in the enum table.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("/ID", "h9");
        params.put("/Name", "配电柜漏电");
        params.put("/ModifyType", "限期整改");
        // The call returns true and the row is found by "h9", so an unknown enum value neither
        // makes the save fail nor drops the record.
        assertTrue(ChangeJsonArrayToObject.saveTianbaoaToDb(params, "隐患填报", run.app));
        assertEquals("配电柜漏电", hazards.queryForEq("ID", "h9").get(0).getName());
        // The row is removed by hand because setUp and tearDown clear only the kept-forms table.
        hazards.delete(hazards.queryForEq("ID", "h9"));
    }

    @Test
    public void twoFormsKeptOfflineAreListedOfflineAndSentByTheServiceAtTheNextLogin() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity first = AppRun.openMenu(home, "隐患上报");
        // Both forms are open before going offline, so each save below has to keep its own values.
        TabsActivity second = AppRun.openMenu(home, "隐患上报");
        AppRun.fill(first, "隐患名称", "配电柜漏电");
        AppRun.fill(first, "地点", "三号楼");
        AppRun.fill(second, "隐患名称", "消防通道堵塞");
        AppRun.fill(second, "地点", "二号楼");
        int port = run.app.getServerPort();
        run.server.stop();
        // The first form is kept because the server is down, and the second because there is no
        // network, so both offline paths add a row.
        AppRun.tap(first, "保存");
        AppRun.waitFor("the first form to be kept", first::isFinishing);
        NetworkInfo net = network(null);
        AppRun.tap(second, "保存");
        AppRun.waitFor("the second form to be kept", second::isFinishing);
        assertEquals(2, localForms().countOf());

        // the user who kept them sees them after an offline login
        SVLoginActivity login = AppRun.openLogin();
        login.findViewById(R.id.login).performClick();
        HomeActivity offline = AppRun.open(HomeActivity.class, AppRun.waitForStart(login, HomeActivity.class));
        shadowOf(offline).clickMenuItem(R.id.menu_offline_forms);
        OfflineListActivity list = AppRun.open(OfflineListActivity.class,
                AppRun.waitForStart(offline, OfflineListActivity.class));
        AppRun.waitForText(list, "配电柜漏电");
        AppRun.waitForText(list, "消防通道堵塞");

        // online again, the next login starts the service that sends them
        network(net);
        run.server.start(port);
        // The next online login is what starts AutoPostOfflineDataService, which runStarted then
        // runs.
        run.home("admin", "123456");
        DialogAndServiceSteps.runStarted(run.app, AutoPostOfflineDataService.class);
        // The wait ends only when both rows are gone; the server's ids "4" and "5" follow the
        // order in which the forms were saved.
        AppRun.waitFor("both forms to be sent", () -> localForms().countOf() == 0);
        assertEquals("三号楼", run.server.recordField("hazard", "4", "/Place"));
        assertEquals("二号楼", run.server.recordField("hazard", "5", "/Place"));
    }

    @Test
    public void aRecordKeptOfflineTwiceKeepsItsLatestValues() throws Exception {
        TabsActivity hazards = AppRun.openMenu(run.home("admin", "123456"), "隐患列表");
        AppRun.tapListItem(hazards.getWindow().getDecorView(), "灭火器过期");
        // The same intent is opened twice, giving two editors of one existing record.
        Intent open = AppRun.waitForStart(hazards, TabsActivity.class);
        TabsActivity first = AppRun.open(TabsActivity.class, open);
        TabsActivity second = AppRun.open(TabsActivity.class, open);
        network(null);
        AppRun.fill(first, "地点", "一号库");
        AppRun.tap(first, "保存");
        AppRun.fill(second, "地点", "二号库");
        AppRun.tap(second, "保存");
        List<LocalDataEntity> kept = localForms().queryForAll();
        // Two offline saves of the same record leave one row, and it holds the place from the
        // later save, "二号库".
        assertEquals(1, kept.size());
        assertEquals("二号库", kept.get(0).<HashMap<String, String>>get().get("/Place"));
    }

    /** Sets the device's network (null: none) and gives the one it had. */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    @Test
    public void withoutNetworkNoMoreThan200FormsAreKept() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity form = AppRun.openMenu(home, "隐患上报");
        Dao<LocalDataEntity, String> dao = localForms();
        for (int i = 0; i < 200; i++) {
            // Each row belongs to the logged-in user's id and uses the edit and save addresses
            // that a hazard form uses.
            dao.create(new LocalDataEntity(run.app.getUser_2().id, "~/Mobile/Hazard/Edit", "表单" + i,
                    new HashMap<String, String>(), "{}", "~/Mobile/Hazard/Save"));
        }
        AppRun.fill(form, "隐患名称", "配电柜漏电");
        AppRun.fill(form, "地点", "三号楼");
        network(null);
        // Saving the 201st form with no network is refused: the toast is the maximum-records
        // message, the count stays at 200 and the form is not closed.
        AppRun.tap(form, "保存");
        assertEquals(run.app.getString(R.string.maximum_local_records), ShadowToast.getTextOfLatestToast());
        assertEquals(200, dao.countOf());
        assertFalse(form.isFinishing());
    }
}
