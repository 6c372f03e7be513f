package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.uhf.magic.reader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.entity.LabelWriteEntity;
import com.ralmelio.iliad.newstandard.scan.LabelWiteRfidActivity;
import com.ralmelio.iliad.newstandard.scan.LabelWriteNfcActivity;
import com.ralmelio.iliad.newstandard.scan.NfcWriteCardActivity;
import com.ralmelio.iliad.newstandard.scan.RFIDWriteCardActivity;
import com.ralmelio.iliad.newstandard.scan.WriteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J19: "移动绑卡" lists the patrol points; a tag read on the chosen point's write screen is bound to
 * it on the server (bind URL fetched from the settings URL first). J20: a label read on the label
 * screen is bound to its entity; a label bound elsewhere is rebound once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class BindJobTest {
    @Rule
    public final AppRun run = new AppRun();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = run.home("admin", "123456");
    }

    @After
    public void tearDown() {
        reader.presentTag(null);
    }

    private WriteListActivity pointList(int mode) throws Exception {
        DeviceSteps.chooseScanType(home, mode);
        AppRun.tap(home, "移动绑卡");
        return DeviceSteps.openModule(home, "write_list", WriteListActivity.class).get();
    }

    private static void waitForClose(final android.app.Activity screen) throws Exception {
        AppRun.waitFor("the screen to close", () -> screen.isFinishing());
    }

    @Test
    public void nfcTagIsBoundToThePoint() throws Exception {
        DeviceSteps.enableNfc(home);
        WriteListActivity list = pointList(R.id.rb_nfc);
        AppRun.tapListItem((ListView) list.findViewById(R.id.listView), "一号配电室");
        ActivityController<NfcWriteCardActivity> write = DeviceSteps.follow(list, NfcWriteCardActivity.class);
        DeviceSteps.touchNfcTag(write, new byte[]{0x04, 0x11, 0x22, 0x33});
        waitForClose(write.get());
        assertEquals("标签已绑定到一号配电室", ShadowToast.getTextOfLatestToast());
        assertEquals("04112233", run.server.recordField("point", "1", "/CardNo"));
    }

    @Test
    public void uhfTagIsBoundToThePoint() throws Exception {
        // What the vendor's reader set-up (not in the tree) reports once the UHF reader is open.
        run.app.setRFIDDeviceStatus(true);
        WriteListActivity list = pointList(R.id.rb_rfid);
        AppRun.tapListItem((ListView) list.findViewById(R.id.listView), "仓库消防泵");
        reader.presentTag("E2000017221101441890AAAA");
        waitForClose(DeviceSteps.follow(list, RFIDWriteCardActivity.class).get());
        assertEquals("E2000017221101441890AAAA", run.server.recordField("point", "2", "/CardNo"));
    }

    private Intent labelScreen(Class<?> screen, String entityId, String name) {
        LabelWriteEntity entity = new LabelWriteEntity();
        entity.id = entityId;
        entity.name = name;
        return new Intent(home, screen).putExtra("entity", entity).putExtra("bindUrl", "Mobile/Label/Bind")
                .putExtra("type", "device").putExtra("typeName", "设备");
    }

    @Test
    public void nfcLabelOfAnotherEntityIsReboundAfterConfirming() throws Exception {
        DeviceSteps.enableNfc(home);
        ActivityController<LabelWriteNfcActivity> label = Robolectric.buildActivity(LabelWriteNfcActivity.class,
                labelScreen(LabelWriteNfcActivity.class, "2", "2号空压机")).setup();
        DeviceSteps.touchNfcTag(label, new byte[]{0x04, (byte) 0xC0, (byte) 0xFF, (byte) 0xEE});
        AppRun.waitFor("the question", () -> shadowOf(run.app).getLatestPopupWindow() != null);
        View ask = shadowOf(run.app).getLatestPopupWindow().getContentView();
        assertEquals("该标签已绑定到1号空压机，是否改绑？", ((TextView) ask.findViewById(R.id.pop_tv)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        waitForClose(label.get());
        assertEquals("04C0FFEE", run.server.recordField("device", "2", "/LabelNo"));
        assertEquals("", run.server.recordField("device", "1", "/LabelNo"));
    }

    @Test
    public void uhfLabelIsBound() throws Exception {
        reader.presentTag("E2000017221101441890BBBB");
        LabelWiteRfidActivity label = AppRun.open(LabelWiteRfidActivity.class,
                labelScreen(LabelWiteRfidActivity.class, "2", "2号空压机"));
        waitForClose(label);
        assertEquals("标签已绑定到2号空压机", ShadowToast.getTextOfLatestToast());
        assertEquals("E2000017221101441890BBBB", run.server.recordField("device", "2", "/LabelNo"));
    }
}
