/*
 * Tests what the home screen's menu opens: a group that opens a sub-menu served by the server, a
 * custom item that starts a module through a VIEW intent carrying the session, a missing or
 * outdated module that is downloaded as an APK for installation, and the download dialog's bar.
 * Each test logs in through the AppRun rule. Started intents are captured and inspected; only the
 * sub-menu's intent is launched to continue the flow.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.NewMenuActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.scan.ReadCardActivity;
import com.ralmelio.iliad.newstandard.widget.HorizontalProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** Sub-menus and plug-in modules, from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {
    /**
     * Supplies the logged-in application, the fake server and the shadow package manager that the
     * module tests change.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void menuGroupOpensItsSubMenuFromTheServer() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "检查管理");
        NewMenuActivity sub = AppRun.open(NewMenuActivity.class, AppRun.waitForStart(home, NewMenuActivity.class));
        AppRun.tap(sub, "检查工作台");
        // The sub-menu item carries its server address in the url extra.
        assertEquals("~/Mobile/Check/Window", AppRun.waitForStart(sub, TabsActivity.class).getStringExtra("url"));
    }

    @Test
    public void customMenuStartsItsModuleInTheUsersSession() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "巡检读卡");
        Intent module = ListSteps.waitForAction(home, Intent.ACTION_VIEW);
        assertEquals("iliad://localhost/rfid_read_card", module.getDataString());
        assertEquals("~/Mobile/Patrol/Point", module.getStringExtra("url"));
        // The module gets the current HTTP session id, so it acts as the logged-in user without
        // another login.
        assertEquals(HttpFactory.getInstance().getSessionId(), module.getStringExtra("session_id"));
        // Resolving the intent shows that this app's own ReadCardActivity answers the module
        // address.
        ResolveInfo target = home.getPackageManager().resolveActivity(module, 0);
        assertEquals(ReadCardActivity.class.getName(), target.activityInfo.name);
    }

    /** A module that no installed app answers is downloaded and handed to the package installer. */
    @Test
    public void missingModuleIsDownloadedAndOfferedForInstall() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        View item = AppRun.waitForText(home, "设备台账");
        // as on a device: an intent that no activity answers fails
        shadowOf(run.app).checkActivities(true);
        AppRun.tap(item);
        shadowOf(run.app).checkActivities(false);
        Intent install = ListSteps.waitForAction(home, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is opened as a zip, and at most the first 200 bytes of its manifest entry are
        // read; n bounds the decoded string, because read may return fewer bytes.
        File apk = new File(install.getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            byte[] manifest = new byte[200];
            int n = zip.getInputStream(zip.getEntry("AndroidManifest.xml")).read(manifest);
            assertTrue(new String(manifest, 0, n, StandardCharsets.UTF_8).contains("com.ralmelio.iliad.deviceledger"));
        }
    }

    /** A module installed at an older version than the app's is downloaded again, not opened. */
    @Test
    public void outdatedModuleIsDownloadedAgain() throws Exception {
        // The package is registered before login with versionCode 0, so the module is found
        // installed but older than required.
        PackageInfo ledger = new PackageInfo();
        ledger.packageName = "com.ralmelio.iliad.deviceledger";
        ledger.versionCode = 0;
        shadowOf(run.app.getPackageManager()).installPackage(ledger);
        HomeActivity home = run.home("admin", "123456");
        AppRun.tap(home, "设备台账");
        Intent next = ListSteps.waitForAction(home, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", next.getType());
    }

    /** The module download's bar redraws for a new label or text size, its progress unchanged. */
    @Test
    public void downloadBarRedrawsForANewLabelAtTheSameProgress() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(home, R.style.FullHeightDialog);
        dialog.show();
        View bar = dialog.findViewById(R.id.progress_horizontal_dialog_progressBar);
        // Clearing the invalidation flag before each setter makes each assertion reflect only that
        // setter's redraw.
        shadowOf(bar).clearWasInvalidated();
        dialog.setProgressBarText("50%");
        assertTrue(shadowOf(bar).wasInvalidated());
        shadowOf(bar).clearWasInvalidated();
        dialog.setProgressBarTextSize(30f);
        assertTrue(shadowOf(bar).wasInvalidated());
    }
}
