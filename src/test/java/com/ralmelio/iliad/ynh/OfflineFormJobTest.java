package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineListActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J12: a form that cannot be sent is kept on the device, listed, reopened and sent later. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFormJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** The database outlives a test: each starts and ends with no saved forms. */
    @Before
    public void setUp() throws Exception {
        localForms().deleteBuilder().delete();
    }

    @After
    public void tearDown() throws Exception {
        localForms().deleteBuilder().delete();
    }

    private Dao<LocalDataEntity, String> localForms() throws Exception {
        return DBFactory.getDBHelper(run.app).getDao(LocalDataEntity.class);
    }

    @Test
    public void unsentFormIsSavedListedReopenedAndSentLater() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity form = AppRun.openMenu(home, "隐患上报");
        AppRun.fill(form, "隐患名称", "配电柜漏电");
        AppRun.fill(form, "地点", "三号楼");
        int port = run.app.getServerPort();
        run.server.stop();
        AppRun.tap(form, "保存");
        AppRun.waitFor("the form to be kept on the device", form::isFinishing);
        assertEquals(1, localForms().countOf());
        run.server.start(port);

        shadowOf(home).clickMenuItem(R.id.menu_offline_forms);
        OfflineListActivity list = AppRun.open(OfflineListActivity.class,
                AppRun.waitForStart(home, OfflineListActivity.class));
        AppRun.tapListItem(list.getWindow().getDecorView(), "配电柜漏电");
        Intent reopen = AppRun.waitForStart(list, OfflineTabsActivity.class);
        final OfflineTabsActivity again = AppRun.open(OfflineTabsActivity.class, reopen);
        EditText title = AppRun.field(again, "隐患名称", EditText.class);
        assertEquals("配电柜漏电", title.getText().toString());
        AppRun.tap(again, "保存");
        AppRun.waitFor("the form to be sent", again::isFinishing);
        assertEquals("隐患已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(0, localForms().countOf());

        TabsActivity hazards = AppRun.openMenu(home, "隐患列表");
        AppRun.waitForText(hazards, "配电柜漏电");
    }

    @Test
    public void withoutNetworkNoMoreThan200FormsAreKept() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        TabsActivity form = AppRun.openMenu(home, "隐患上报");
        Dao<LocalDataEntity, String> dao = localForms();
        for (int i = 0; i < 200; i++) {
            dao.create(new LocalDataEntity(run.app.getUser_2().id, "~/Mobile/Hazard/Edit", "表单" + i,
                    new HashMap<String, String>(), "{}", "~/Mobile/Hazard/Save"));
        }
        AppRun.fill(form, "隐患名称", "配电柜漏电");
        AppRun.fill(form, "地点", "三号楼");
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.tap(form, "保存");
        assertEquals(run.app.getString(R.string.maximum_local_records), ShadowToast.getTextOfLatestToast());
        assertEquals(200, dao.countOf());
        assertFalse(form.isFinishing());
    }
}
