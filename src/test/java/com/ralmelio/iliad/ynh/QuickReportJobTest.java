package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.HomeActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.ViedioActivity;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.fragment.NewQuickReportFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** J11: the quick hazard report (a URL the layout mapping gives its own screen) with text, a photo and a video. */
@RunWith(RobolectricTestRunner.class)
public class QuickReportJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** Taps the button and returns what it started for a result once its click animation has ended. */
    private static IntentForResult tapAndTakeStart(final Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        return AppRun.waitForResultStart(a);
    }

    @Test
    public void reportWithPhotoAndVideoIsUploaded() throws Exception {
        // as on a device, shared storage is mounted: the report copies picked photos there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity report = AppRun.openMenu(home, "隐患快报");
        AppRun.waitFor("the quick report", () -> report.getSupportFragmentManager()
                .findFragmentByTag(NewQuickReportFragment.class.getSimpleName()) != null);
        ((EditText) report.findViewById(R.id.edittext)).setText("脚手架未设护栏");

        File photo = new File(run.app.getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IntentForResult pick = tapAndTakeStart(report, R.id.from_gallery);
        assertEquals(ImageMultiSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
        item.id = 7;
        item.path = photo.getAbsolutePath();
        item.type = "img";
        ArrayList<ImageMultiSelectActivity.WrappedItem> picked = new ArrayList<>();
        picked.add(item);
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", picked));
        final ImageAdapter photos = (ImageAdapter) ((GalleryWrapper) report.findViewById(R.id.gallery)).getAdapter();
        AppRun.waitFor("the copied photo", () -> photos.getItems().size() == 1);
        String copied = new File(photos.getItems().get(0).path).getName();

        File video = new File(run.app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        IntentForResult film = tapAndTakeStart(report, R.id.quick_viedioButton);
        assertEquals(ViedioActivity.class.getName(), film.intent.getComponent().getClassName());
        shadowOf(report).receiveResult(film.intent, ViedioActivity.RESULT_VIEDIO_CODE,
                new Intent().putExtra("viedio_path", video.getAbsolutePath()));

        AppRun.tap(report, "上报");
        AppRun.waitFor("the report to close", report::isFinishing);
        assertEquals("隐患已上报", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), run.server.uploaded(copied));
        assertNotNull(run.server.uploaded("clip.mp4"));
    }

    @Test
    public void accidentReportOpensWithTheReporterFilledIn() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity report = AppRun.openMenu(home, "事故快报");
        AppRun.waitFor("the accident report", () -> report.findViewById(R.id.defaultUser) != null);
        assertEquals("admin", ((EditText) report.findViewById(R.id.defaultUser)).getText().toString());
    }
}
