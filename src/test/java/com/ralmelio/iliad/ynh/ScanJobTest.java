package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.hardware.uhf.magic.reader;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.scan.NfcReadCardActivity;
import com.ralmelio.iliad.newstandard.scan.RFIDReadCardActivity;
import com.ralmelio.iliad.newstandard.scan.ReadCardActivity;
import com.ralmelio.iliad.newstandard.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * On "巡检读卡" a patrol point's tag - read by the UHF reader, NFC or a QR code - opens that
 * point's form. Each test first picks its reader in "巡检巡查设置", so a setting that does not
 * take effect sends the scan to the wrong reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    @Rule
    public final AppRun run = new AppRun();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in on the home screen.
        home = run.home("admin", "123456");
    }

    @After
    public void tearDown() {
        // Resets the reader's presented tag after each test, so a tag from one test is not read by
        // the next.
        reader.presentTag(null);
    }

    /** From home: the scan mode setting, then "巡检读卡", which forwards to the chosen reader. */
    private <T extends android.app.Activity> ActivityController<T> readCardWith(int mode, Class<T> screen)
            throws Exception {
        // The mode is chosen first; "巡检读卡" forwards according to the saved setting.
        DeviceSteps.chooseScanType(home, mode);
        AppRun.tap(home, "巡检读卡");
        ReadCardActivity read = DeviceSteps.openModule(home, "rfid_read_card", ReadCardActivity.class).get();
        return DeviceSteps.follow(read, screen);
    }

    @Test
    public void rfidTagOpensItsPatrolPoint() throws Exception {
        RFIDReadCardActivity rfid = readCardWith(R.id.rb_rfid, RFIDReadCardActivity.class).get();
        reader.presentTag("E20000172211014418905B7C");
        AppRun.waitForText(DeviceSteps.follow(rfid, TabsActivity.class).get(), "三号水泵房");
    }

    @Test
    public void nfcTagOpensItsPatrolPoint() throws Exception {
        // NFC is switched on before the reading screen starts.
        DeviceSteps.enableNfc(home);
        ActivityController<NfcReadCardActivity> nfc = readCardWith(R.id.rb_nfc, NfcReadCardActivity.class);
        DeviceSteps.touchNfcTag(nfc, new byte[]{0x04, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6});
        AppRun.waitForText(DeviceSteps.follow(nfc.get(), TabsActivity.class).get(), "仓库消防泵");
    }

    @Test
    public void qrCodeOpensItsPatrolPoint() throws Exception {
        // a first start reads QR codes, as ReadCardActivity does without a setting
        assertEquals(2, run.app.getScanType());
        // Granted before the capture screen starts, so it can open the camera.
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = readCardWith(R.id.rb_erweima, CaptureActivity.class).get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates a surface, so each callback is told by hand; the capture
        // screen opens the camera on it.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // The camera shows the point's QR code: a preview frame (its luminance plane) drawn by ZXing's encoder.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // The preview size sets both the code's size and the frame's length.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("04A1B2C3", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 layout: width×height luminance bytes, then half as many chroma bytes. For example
        // 640x480 gives 307200 + 153600 = 460800. The chroma stays zero; only luminance is
        // decoded.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Row-major luminance: dark modules 0, light 255.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Delivers the frame to the capture screen's preview callback as if the camera had
        // produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        AppRun.waitForText(DeviceSteps.follow(capture, TabsActivity.class).get(), "一号配电室");
    }
}
