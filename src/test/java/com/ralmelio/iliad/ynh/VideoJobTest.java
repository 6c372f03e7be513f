/*
 * Follows video through three flows, imitating camera apps by writing a small file and feeding
 * back the result through Robolectric's shadow activities. A hazard form records through the
 * system camera; playing then receives that file's path, and saving uploads the same bytes to the
 * test server. A hazard report records through the app's own recorder activity, which returns the
 * path of a file holding the camera's bytes for the report to play. A record's gallery opens its
 * video in a player whose address streams the bytes the server holds.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.actitvity.PlayVideoActivity;
import com.ralmelio.iliad.newstandard.actitvity.PlayerViedioActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.ViedioActivity;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryAttachmentWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Videos recorded on a form or a report are kept, played and uploaded; a record's video streams from the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    /**
     * Twelve bytes that open like an MP4 file; each check compares these exact bytes, so any
     * change on the way fails it.
     */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void videoRecordedOnAFormPlaysAndIsUploaded() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患上报");
        AppRun.fill(form, "隐患名称", "配电房漏水");
        AppRun.fill(form, "地点", "配电房");
        form.findViewById(R.id.quick_viedioButton).performClick();
        // The form starts the camera for a result, and the test takes that request in place of a
        // real camera.
        ShadowActivity.IntentForResult camera = AppRun.waitForResultStart(form);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // the camera app records into the file the app named, then answers OK
        final File video = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes the bytes to the path the app put in EXTRA_OUTPUT, as a camera would.
        Files.write(video.toPath(), MP4);
        // The answer has no data Intent, so the app must find the video through the EXTRA_OUTPUT
        // path it chose itself.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRun.tap(form, form.getString(R.string.fields_play));
        Intent play = AppRun.waitForStart(form, PlayerViedioActivity.class);
        // The player must be handed the path of that same file.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("viedio_path"));

        AppRun.waitForText(form, "保存").performClick();
        // Saving uploads in the background, so the test polls until the server holds a file under
        // the video's name.
        AppRun.waitFor("the video at the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.uploaded(video.getName()) != null;
            }
        });
        // The uploaded bytes must be exactly the ones the camera wrote.
        assertArrayEquals(MP4, run.server.uploaded(video.getName()));
    }

    @Test
    public void reportVideoIsKeptByTheAppsRecorderAndPlays() throws Exception {
        TabsActivity report = AppRun.openMenu(run.home("admin", "123456"), "隐患快报");
        AppRun.tap(report, report.getString(R.string.fields_video));
        ShadowActivity.IntentForResult film = AppRun.waitForResultStart(report);
        // Robolectric does not launch activities started for a result, so the recorder is built by
        // hand from the request Intent the report sent.
        ActivityController<ViedioActivity> recorder = Robolectric.buildActivity(ViedioActivity.class, film.intent).setup();
        // The recorder, in turn, asks the system camera for a video.
        ShadowActivity.IntentForResult camera = shadowOf(recorder.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // the camera app answers with the video it saved
        File shot = new File(run.app.getCacheDir(), "VID_0001.mp4");
        // Unlike the form's camera, this one answers with the saved file's Uri in the result data.
        Files.write(shot.toPath(), MP4);
        shadowOf(recorder.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        final ViedioActivity done = recorder.get();
        // The recorder finishes on its own after handling the camera's answer; waiting for that
        // keeps its result from being read too early.
        AppRun.waitFor("the recorder to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.isFinishing();
            }
        });
        Intent result = shadowOf(done).getResultIntent();
        // The recorder answers with its own result code, not RESULT_OK.
        assertEquals(ViedioActivity.RESULT_VIEDIO_CODE, shadowOf(done).getResultCode());
        File kept = new File(result.getStringExtra("viedio_path"));
        // The path it returns must hold the camera's bytes, whether it is the same file or a copy.
        assertArrayEquals(MP4, Files.readAllBytes(kept.toPath()));
        // Hands the recorder's result back to the report, as the framework does when the recorder
        // closes.
        shadowOf(report).receiveResult(film.intent, shadowOf(done).getResultCode(), result);
        report.findViewById(R.id.btn_play).performClick();
        assertEquals(kept.getAbsolutePath(), AppRun.waitForStart(report, PlayerViedioActivity.class).getStringExtra("viedio_path"));
    }

    @Test
    public void recordVideoStreamsFromTheServer() throws Exception {
        // Marks external storage as mounted before the record is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabsActivity view = AppRun.openMenu(run.home("admin", "123456"), "取证资料");
        final GalleryAttachmentWrapper files = AppRun.waitForView(view, GalleryAttachmentWrapper.class);
        // Waits until all five of the record's files have loaded into the gallery.
        AppRun.waitFor("the record's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return files.getCount() == 5;
            }
        });
        for (int i = 0; i < files.getCount(); i++) {
            if ("video".equals(((WrappedItem) files.getItemAtPosition(i)).type)) {
                // getChildAt takes an index among the visible children, so the position is offset
                // by the first visible one; for example, item 3 with item 1 first on screen is
                // child 2.
                files.performItemClick(files.getChildAt(i - files.getFirstVisiblePosition()), i, i);
            }
        }
        PlayVideoActivity player = AppRun.open(PlayVideoActivity.class, AppRun.waitForStart(view, PlayVideoActivity.class));
        // VideoView keeps its source in the private field mUri, which is read here by reflection.
        Object uri = ReflectionHelpers.getField(player.findViewById(R.id.video_view), "mUri");
        // Opening that address and matching the server's stored file shows the player streams from
        // the server.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            assertArrayEquals(run.server.uploaded("巡检视频.mp4"), readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at the end of the stream; a return of 0 would also stop it,
        // but read gives 0 only for an empty buffer, never for this 4096-byte one.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
