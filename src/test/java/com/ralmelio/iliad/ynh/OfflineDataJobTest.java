package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineOrgEntity;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineShiddengerData;
import com.ralmelio.iliad.newstandard.offline.entity.OfflineUser;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpSessionUCManager;
import com.ralmelio.iliad.newstandard.offline.service.NewTotialOfflineService;
import com.ralmelio.iliad.newstandard.service.KeepAliveService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J13: the home screen's "下载离线数据" fills the local tables from the server's offline package. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void downloadFillsTheLocalTables() throws Exception {
        // The system's part of binding: the home screen's bind reaches the download service.
        Intent bind = new Intent(run.app, NewTotialOfflineService.class);
        NewTotialOfflineService service = Robolectric.buildService(NewTotialOfflineService.class, bind).create().get();
        shadowOf(run.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(run.app, NewTotialOfflineService.class), service.onBind(bind));

        HomeActivity home = run.home("admin", "123456");
        AppRun.waitForText(home, "隐患列表");
        // The keep-alive started at login shares the session with the download service.
        DialogAndServiceSteps.runStarted(run.app, KeepAliveService.class);
        AppRun.waitFor("the shared session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HttpFactory.getInstance().getSessionId().equals(HttpSessionUCManager.getInstance().getSessionId());
            }
        });
        shadowOf(home).clickMenuItem(R.id.menu_offline_download);
        AppRun.waitFor("the end of the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "离线数据下载完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        DBHelper db = DBFactory.getDBHelper(run.app);
        // users.json: 3 users in 2 organisations; records.json: 3 hazards
        assertEquals(3, db.getDao(OfflineUser.UserBean.class).countOf());
        assertEquals(2, db.getDao(OfflineOrgEntity.OrgBean.class).countOf());
        assertEquals("灭火器过期", db.getDao(OfflineShiddengerData.ShiddengerBean.class).queryForEq("ID", "3").get(0).getName());
    }
}
