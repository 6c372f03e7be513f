/*
 * Runs the three quick report screens and the accident report from the home menu. openReport
 * mounts shared storage, opens the menu entry, waits until the expected fragment is attached under
 * its simple class name and types the description. pickPhoto writes an 8x8 JPEG, gives it to the
 * report as the gallery picker's result and waits for the report's copy. reportAndCheck submits,
 * waits for the screen to finish and compares the server's upload of the copy with the original's
 * bytes, so it must follow pickPhoto, which alone yields the copy's name.
 */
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
import com.ralmelio.iliad.newstandard.fragment.NewCreateReportFragment;
import com.ralmelio.iliad.newstandard.fragment.NewQuickReportFragment;
import com.ralmelio.iliad.newstandard.fragment.QuickReportFragment;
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

/** The quick hazard reports (URLs the layout mapping gives their own screens) with text, photos and a video. */
@RunWith(RobolectricTestRunner.class)
public class QuickReportJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** Taps the button and returns what it started for a result once its click animation has ended. */
    private static IntentForResult tapAndTakeStart(final Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        // waitForResultStart polls, so a start that comes only after the click's animation is
        // still caught.
        return AppRun.waitForResultStart(a);
    }

    /** From the home menu to the report screen the mapping gives the URL, with the description typed in. */
    private TabsActivity openReport(String menu, Class<?> fragment) throws Exception {
        // as on a device, shared storage is mounted: the report copies picked photos there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final TabsActivity report = AppRun.openMenu(run.home("admin", "123456"), menu);
        // The fragment is looked up with its simple class name as tag, so this wait fails if the
        // menu entry maps to another screen.
        AppRun.waitFor(menu, () -> report.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()) != null);
        ((EditText) report.findViewById(R.id.edittext)).setText("脚手架未设护栏");
        return report;
    }

    /** Picks a photo in the gallery for the report; gives the photo and the copy the report keeps. */
    private File[] pickPhoto(TabsActivity report) throws Exception {
        // The original is written to the cache dir; the report keeps a separate copy, which is
        // returned as the second file.
        File photo = new File(run.app.getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IntentForResult pick = tapAndTakeStart(report, R.id.from_gallery);
        assertEquals(ImageMultiSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The item has the shape of one picker row: id 7, the file's absolute path and the type
        // "img".
        ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
        item.id = 7;
        item.path = photo.getAbsolutePath();
        item.type = "img";
        ArrayList<ImageMultiSelectActivity.WrappedItem> picked = new ArrayList<>();
        picked.add(item);
        // RESULT_OK with a parcelable list under "data" is the shape in which the report receives
        // the picker's answer.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", picked));
        final ImageAdapter photos = (ImageAdapter) ((GalleryWrapper) report.findViewById(R.id.gallery)).getAdapter();
        // The copy is made asynchronously, and the adapter holds its single item only once the
        // copy exists.
        AppRun.waitFor("the copied photo", () -> photos.getItems().size() == 1);
        // The second file is the report's copy, and its name is the one the server stores the
        // upload under.
        return new File[] {photo, new File(photos.getItems().get(0).path)};
    }

    /** Reports and checks the photo arrived at the server as it was picked. */
    private void reportAndCheck(TabsActivity report, File[] photo) throws Exception {
        AppRun.tap(report, "上报");
        AppRun.waitFor("the report to close", report::isFinishing);
        assertEquals("隐患已上报", ShadowToast.getTextOfLatestToast());
        // The original's bytes must equal the upload stored under the copy's name, so the copy
        // step must leave the content unchanged.
        assertArrayEquals(Files.readAllBytes(photo[0].toPath()), run.server.uploaded(photo[1].getName()));
    }

    @Test
    public void reportWithPhotoAndVideoIsUploaded() throws Exception {
        TabsActivity report = openReport("隐患快报", NewQuickReportFragment.class);
        File[] photo = pickPhoto(report);

        File video = new File(run.app.getCacheDir(), "clip.mp4");
        // A few bytes suffice, because only the arrival of clip.mp4 at the server is checked.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        IntentForResult film = tapAndTakeStart(report, R.id.quick_viedioButton);
        assertEquals(ViedioActivity.class.getName(), film.intent.getComponent().getClassName());
        // The video screen answers with its own RESULT_VIEDIO_CODE rather than RESULT_OK, and
        // gives the path under "viedio_path".
        shadowOf(report).receiveResult(film.intent, ViedioActivity.RESULT_VIEDIO_CODE,
                new Intent().putExtra("viedio_path", video.getAbsolutePath()));

        reportAndCheck(report, photo);
        // Only the presence of the video is checked, looked up by its original name.
        assertNotNull(run.server.uploaded("clip.mp4"));
    }

    @Test
    public void quickReportWithAPhotoIsUploaded() throws Exception {
        TabsActivity report = openReport("快速上报", QuickReportFragment.class);
        reportAndCheck(report, pickPhoto(report));
    }

    @Test
    public void newReportWithAPhotoIsUploaded() throws Exception {
        TabsActivity report = openReport("新建快报", NewCreateReportFragment.class);
        reportAndCheck(report, pickPhoto(report));
    }

    @Test
    public void accidentReportOpensWithTheReporterFilledIn() throws Exception {
        HomeActivity home = run.home("admin", "123456");
        final TabsActivity report = AppRun.openMenu(home, "事故快报");
        // No fragment tag is checked here; the wait is for the defaultUser field, which should
        // already hold the logged-in name.
        AppRun.waitFor("the accident report", () -> report.findViewById(R.id.defaultUser) != null);
        assertEquals("admin", ((EditText) report.findViewById(R.id.defaultUser)).getText().toString());
    }
}
