package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.uhf.magic.reader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.scan.LabelWiteRfidActivity;
import com.ralmelio.iliad.newstandard.scan.LabelWriteListActivity;
import com.ralmelio.iliad.newstandard.scan.LabelWriteNfcActivity;
import com.ralmelio.iliad.newstandard.scan.NfcWriteCardActivity;
import com.ralmelio.iliad.newstandard.scan.RFIDWriteCardActivity;
import com.ralmelio.iliad.newstandard.scan.WriteListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * "移动绑卡" lists the patrol points; a tag read on the chosen point's write screen is bound to
 * it on the server (bind URL fetched from the settings URL first). "标签绑定" lists the entities;
 * a label read on the chosen one's label screen is bound to it; a label bound elsewhere is rebound once
 * the user confirms.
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
        // The reader's tag is static. Clearing it keeps a tag from one test out of the next.
        reader.presentTag(null);
    }

    /** In the scan mode, the list of the menu (a custom module), with the row of that text tapped. */
    private <T extends Activity> T tapInList(int mode, String menu, String module, Class<T> type, String row)
            throws Exception {
        // The scan mode is chosen before the menu is opened, so the module opens in that mode.
        DeviceSteps.chooseScanType(home, mode);
        AppRun.tap(home, menu);
        T list = DeviceSteps.openModule(home, module, type).get();
        AppRun.tapListItem((ListView) list.findViewById(R.id.listView), row);
        return list;
    }

    private static void waitForClose(final android.app.Activity screen) throws Exception {
        // isFinishing turns true once the screen calls finish, which is where a successful bind
        // ends.
        AppRun.waitFor("the screen to close", () -> screen.isFinishing());
    }

    @Test
    public void nfcTagIsBoundToThePoint() throws Exception {
        DeviceSteps.enableNfc(home);
        WriteListActivity list = tapInList(R.id.rb_nfc, "移动绑卡", "write_list", WriteListActivity.class, "一号配电室");
        ActivityController<NfcWriteCardActivity> write = DeviceSteps.follow(list, NfcWriteCardActivity.class);
        // The tag id is sent up as upper-case hex with no separators, e.g. {0x04,0x11,0x22,0x33}
        // -> "04112233".
        DeviceSteps.touchNfcTag(write, new byte[]{0x04, 0x11, 0x22, 0x33});
        waitForClose(write.get());
        assertEquals("标签已绑定到一号配电室", ShadowToast.getTextOfLatestToast());
        assertEquals("04112233", run.server.recordField("point", "1", "/CardNo"));
    }

    @Test
    public void uhfTagIsBoundToThePoint() throws Exception {
        WriteListActivity list = tapInList(R.id.rb_rfid, "移动绑卡", "write_list", WriteListActivity.class, "仓库消防泵");
        // The tag is in the reader before the write screen opens.
        reader.presentTag("E2000017221101441890AAAA");
        waitForClose(DeviceSteps.follow(list, RFIDWriteCardActivity.class).get());
        assertEquals("E2000017221101441890AAAA", run.server.recordField("point", "2", "/CardNo"));
    }

    @Test
    public void nfcLabelOfAnotherEntityIsReboundAfterConfirming() throws Exception {
        DeviceSteps.enableNfc(home);
        LabelWriteListActivity list = tapInList(R.id.rb_nfc, "标签绑定", "label_write_list",
                LabelWriteListActivity.class, "2号空压机");
        ActivityController<LabelWriteNfcActivity> label = DeviceSteps.follow(list, LabelWriteNfcActivity.class);
        assertEquals("设备", ((TextView) label.get().findViewById(R.id.tv_type)).getText().toString());
        DeviceSteps.touchNfcTag(label, new byte[]{0x04, (byte) 0xC0, (byte) 0xFF, (byte) 0xEE});
        // The question about rebinding arrives as a popup window, not as a dialog.
        AppRun.waitFor("the question", () -> shadowOf(run.app).getLatestPopupWindow() != null);
        View ask = shadowOf(run.app).getLatestPopupWindow().getContentView();
        assertEquals("该标签已绑定到1号空压机，是否改绑？", ((TextView) ask.findViewById(R.id.pop_tv)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        waitForClose(label.get());
        assertEquals("04C0FFEE", run.server.recordField("device", "2", "/LabelNo"));
        // Rebinding clears the label on the old owner, which is left as an empty string.
        assertEquals("", run.server.recordField("device", "1", "/LabelNo"));
    }

    @Test
    public void uhfLabelIsBound() throws Exception {
        LabelWriteListActivity list = tapInList(R.id.rb_rfid, "标签绑定", "label_write_list",
                LabelWriteListActivity.class, "2号空压机");
        reader.presentTag("E2000017221101441890BBBB");
        waitForClose(DeviceSteps.follow(list, LabelWiteRfidActivity.class).get());
        assertEquals("标签已绑定到2号空压机", ShadowToast.getTextOfLatestToast());
        assertEquals("E2000017221101441890BBBB", run.server.recordField("device", "2", "/LabelNo"));
    }
}
