/*
 * Drives the app's audio features end to end under Robolectric: recording a voice note on a form,
 * playing a record's downloaded recording, a recording that cannot be played, the voice-note
 * wrappers, and a meeting recorded from the floating window. Each test logs in through the AppRun
 * rule, opens a menu and acts on the real views. No test drives the microphone; each writes the
 * same bytes into the file path that the recorder or service chose, then checks what the server
 * received. Two static flags that the app shares across screens are reset after every test.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.service.FloatWindowService;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioPlayerView;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryViedioWrapper;
import com.ralmelio.iliad.newstandard.util.FloatWindowManager;
import com.ralmelio.iliad.newstandard.widget.AudioCaptureView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** A voice note recorded on a form is uploaded with it; a record's recording is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {
    /**
     * The bytes written wherever a recording is expected; uploads are compared against them byte
     * for byte, and one test also writes them into a cache file that the player is made to reject.
     */
    private static final byte[] AMR = {'#', '!', 'A', 'M', 'R', '\n', 0x3C, 1, 2, 3};
    /**
     * Supplies the application, the fake server and the login helper. JUnit builds a new test
     * instance for each test, so each test gets its own rule.
     */
    @Rule
    public final AppRun run = new AppRun();

    @After
    public void tearDown() {
        // Both flags are static on app classes, so they outlive the test instance; clearing them
        // stops a recording or a claimed sound channel left by one test from affecting the next.
        RecordGenerator.RECORDING = false;
        BaseApplication.VOICE_CHANNEL_USING = false;
    }

    /**
     * Passes only once the server holds a file under the recorder's chosen name that has exactly
     * the written bytes.
     */
    @Test
    public void voiceNoteHeldToRecordIsUploadedWithTheForm() throws Exception {
        final TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "现场取证");
        AppRun.waitForText(form, "取证事项");
        // The form's record button brings up the hold-to-record view; waiting until it is shown
        // keeps the test from touching it before layout.
        form.findViewById(R.id.record_btn).performClick();
        final AudioCaptureView recorder = (AudioCaptureView) form.findViewById(R.id.audio_btn);
        AppRun.waitFor("the hold-to-record button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.isShown();
            }
        });
        View press = recorder.findViewById(R.id.press_to_record);
        // A long click starts the hold; the release is sent later as a raw ACTION_UP touch event
        // to the same view.
        press.performLongClick();
        // the microphone fills the file the recorder was given while the finger is down
        Field saved = AudioCaptureView.class.getDeclaredField("mSavedPath");
        saved.setAccessible(true);
        final File note = new File((String) saved.get(recorder));
        // The try-with-resources block closes the file before the release, so the note holds all
        // of its bytes before the app handles it.
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write(AMR);
        }
        // The down time and the event time are both now, with coordinates 0,0 and no meta state;
        // the ACTION_UP itself is what the view reacts to.
        long now = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The view with id 123 becomes shown only after the release has been handled, and the wait
        // below depends on that.
        final View notes = form.findViewById(123);
        AppRun.waitFor("the recorded note on the form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notes.isShown();
            }
        });
        ((EditText) AppRun.findShown(notes.getRootView(), EditText.class)).setText("配电房噪声");
        AppRun.waitForText(form, "保存").performClick();
        // The upload runs off the test thread, so the server is polled by the file's name before
        // its contents are compared.
        AppRun.waitFor("the note at the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.uploaded(note.getName()) != null;
            }
        });
        assertArrayEquals(AMR, run.server.uploaded(note.getName()));
    }

    /**
     * Plays a record's recording, then checks that stopping it and dragging the bar leaves
     * playback off and the shared channel free.
     */
    @Test
    public void recordingOfARecordIsDownloadedAndPlayed() throws Exception {
        TabsActivity view = AppRun.openMenu(run.home("admin", "123456"), "取证资料");
        AudioPlayerView player = AppRun.waitForView(view, AudioPlayerView.class);
        // the device can decode what the app downloads to its audio cache
        File cached = new File(new File(run.app.getCacheFolder(), "audio_file"), "hd_audio_905.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The player's first shown ImageButton is the play toggle; the same button stops playback
        // further down.
        AppRun.findShown(player, ImageButton.class).performClick();
        final SeekBar progress = AppRun.findShown(player, SeekBar.class);
        // The test takes the enabled seek bar as its sign that playback started.
        AppRun.waitFor("the recording playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.isEnabled();
            }
        });
        // The cached file must match the server's copy of the recording, which proves that the
        // whole body was written to the cache.
        assertArrayEquals(run.server.uploaded("现场录音.amr"), Files.readAllBytes(cached.toPath()));
        assertTrue(player.isPlaying());

        // stopped, then the bar is dragged: nothing plays and the sound channel stays free
        AppRun.findShown(player, ImageButton.class).performClick();
        // The gesture is down, move and up at the bar's centre, moving 10 px right over 200 ms, so
        // the bar's drag handling runs while playback is stopped.
        long now = SystemClock.uptimeMillis();
        float x = progress.getWidth() / 2f, y = progress.getHeight() / 2f;
        progress.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + 10, y, 0));
        assertFalse(player.isPlaying());
        assertFalse(BaseApplication.VOICE_CHANNEL_USING);
    }

    /**
     * The shadow player throws an IOException for the cached path, which forces the failure branch
     * when the button is tapped.
     */
    @Test
    public void recordingThatCannotBePlayedFreesTheSoundChannel() throws Exception {
        TabsActivity view = AppRun.openMenu(run.home("admin", "123456"), "取证资料");
        AudioPlayerView player = AppRun.waitForView(view, AudioPlayerView.class);
        // a cached copy the device cannot read
        File cached = new File(new File(run.app.getCacheFolder(), "audio_file"), "hd_audio_905.mp3");
        Files.write(cached.toPath(), AMR);
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.getAbsolutePath()), new IOException("unreadable"));
        AppRun.findShown(player, ImageButton.class).performClick();
        // The failure must show the play_failed toast and must clear the shared channel flag even
        // though playback never started.
        assertEquals(view.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.VOICE_CHANNEL_USING);
    }

    @Test
    public void voiceNoteWrappersTakeNoFileAndPlayFromTheGallery() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "现场取证");
        AppRun.waitForText(form, "取证事项");
        // the form's voice note, given no file before any was recorded
        ViewWrapper notes = (ViewWrapper) form.findViewById(123);
        // The wrapper must accept null before any note was recorded and read it back as null, with
        // no exception.
        notes.setValue(null);
        assertNull(notes.getValue());
        // a recorded note shown in a gallery plays when its button is tapped
        File note = new File(run.app.getCacheFolder(), "note.amr");
        Files.write(note.toPath(), AMR);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The gallery item is built directly on the form rather than found in a layout.
        GalleryViedioWrapper item = new GalleryViedioWrapper(form);
        item.setViewVisibity(true, note.getAbsolutePath());
        item.performClick();
        // The tap must leave the item disabled once it starts playing the registered file.
        assertFalse(item.isEnabled());
    }

    @Test
    public void meetingRecordedInTheFloatingWindowIsUploadedOnceStopped() throws Exception {
        // External storage is reported as mounted before the form asks for a recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "现场取证");
        AppRun.tap(form, "开始录音");
        // Started services are queued in order; earlier starts, such as those made at login, are
        // skipped until the floating-window service's intent is reached.
        Intent start = shadowOf(run.app).getNextStartedService();
        while (!FloatWindowService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(run.app).getNextStartedService();
        }
        // the user allows the floating window; the microphone fills the file the service records to
        ShadowSettings.setCanDrawOverlays(true);
        // Builds the service from the captured intent and sends it one start command with start id
        // 1, as the system would.
        Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
        // The recording path reaches the test through the intent's path extra.
        final File meeting = new File(start.getStringExtra("path"));
        try (FileOutputStream out = new FileOutputStream(meeting)) {
            out.write(AMR);
        }
        ((EditText) AppRun.findShown(form.getWindow().getDecorView(), EditText.class)).setText("安全例会");
        AppRun.waitForText(form, "保存").performClick();
        // A save made while the recording is still running is refused with the close_recording
        // toast.
        assertEquals(form.getString(R.string.close_recording), ShadowToast.getTextOfLatestToast());
        // The big floating window's button ends the recording, after which the service must appear
        // among the stopped services.
        FloatWindowManager.bigWindow.findViewById(R.id.button).performClick();
        assertTrue(shadowOf(run.app).getNextStoppedService().getComponent().getClassName().endsWith("FloatWindowService"));
        // A second save now goes through and uploads the meeting file.
        AppRun.waitForText(form, "保存").performClick();
        AppRun.waitFor("the meeting recording at the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.uploaded(meeting.getName()) != null;
            }
        });
        assertArrayEquals(AMR, run.server.uploaded(meeting.getName()));
    }
}
