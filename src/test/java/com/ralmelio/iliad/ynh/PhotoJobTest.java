/*
 * Covers photo attachment and display under Robolectric. The upload test takes two camera shots by
 * writing bytes to the file each capture intent names and answering RESULT_OK. It then picks a
 * third image through the app's picker, which reads MediaStoreStub registered under the media
 * authority, and saving the form must upload all three unchanged. MediaScannerStub replaces the
 * platform scanner for that test only, through @Config. The display test waits for a 64-pixel-wide
 * bitmap thumbnail from the server, taps it and expects the viewer's PhotoView to show a bitmap of
 * the same width.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageViewerActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryImageWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/** Photos taken or picked for a form are uploaded with it; a record's pictures show as thumbnails and open in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {
    @Rule
    public final AppRun run = new AppRun();

    /** The device's media store as the picker reads it: one image file. */
    public static class MediaStoreStub extends ContentProvider {
        /**
         * Static because the provider instance is built by Robolectric; the test sets it before
         * building the provider, and query reads it on each call.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The one row is shaped to the caller's projection and assumes id, path and name in
            // that order; with a projection of another length, MatrixCursor.addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            // 7L is the media id the picker gets for the single image; the file's absolute path
            // and name follow.
            c.addRow(new Object[]{7L, image.getAbsolutePath(), image.getName()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No writes are kept: insert gives no Uri, and delete and update report zero rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media scanner: it gives the scanned picture a media store id and reports back. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScannerStub {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener done) {
            // Completion is reported at once on the calling thread, for the first path only, with
            // the fixed media id 8.
            done.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/8"));
        }
    }

    @Test
    @Config(shadows = MediaScannerStub.class)
    public void photosFromCameraAndGalleryAreUploadedWithTheForm() throws Exception {
        TabsActivity form = AppRun.openMenu(run.home("admin", "123456"), "隐患上报");
        AppRun.tap(form, "选择相机");
        ShadowActivity.IntentForResult camera = AppRun.waitForResultStart(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the picture where the app asked, then answers OK
        final File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The same bytes go to all three pictures, so each upload can be compared byte for byte
        // with this array.
        final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg);
        }
        // A null data intent is sent: with EXTRA_OUTPUT the form must find the picture at the path
        // it chose, not in the result.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the bottom bar's camera fills the form's photo row
        form.findViewById(R.id.from_camera).performClick();
        // The bottom bar's camera starts its own capture with its own output file, so shot and
        // photo count as two uploads.
        ShadowActivity.IntentForResult bar = AppRun.waitForResultStart(form);
        final File shot = new File(((Uri) bar.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg);
        }
        shadowOf(form).receiveResult(bar.intent, Activity.RESULT_OK, null);
        // the gallery: the app's picker lists the device's media store (a stand-in provider here)
        final File picked = new File(run.app.getCacheFolder(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg);
        }
        // Set before the provider is built, since every query reads this field.
        MediaStoreStub.image = picked;
        // Registering under MediaStore.AUTHORITY makes the app's media queries reach this stub
        // instead of an empty store.
        Robolectric.buildContentProvider(MediaStoreStub.class).create(MediaStore.AUTHORITY);
        shadowOf(run.app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        AppRun.tap(form, "选择相册");
        ShadowActivity.IntentForResult gallery = AppRun.waitForResultStart(form);
        ImageMultiSelectActivity picker = AppRun.open(ImageMultiSelectActivity.class, gallery.intent);
        final GridView grid = (GridView) picker.findViewById(R.id.image_grid);
        // The grid fills asynchronously, so the test waits for the single stub row before clicking
        // it.
        AppRun.waitFor("the media store images", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == 1;
            }
        });
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The confirm text is formatted with the selection count, so finding it with 1 both
        // locates the button and shows that the click selected the image.
        AppRun.waitForText(picker, picker.getString(R.string.leaf_ok_count, 1)).performClick();
        // The picker's own result code and intent are passed on unchanged, so the form receives
        // exactly what the picker returned.
        shadowOf(form).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.fill(form, "隐患名称", "门锁损坏");
        AppRun.fill(form, "地点", "配电房");
        AppRun.waitForText(form, "保存").performClick();
        // The three uploads may arrive in any order; all names must be present before their
        // contents are compared below.
        AppRun.waitFor("the photo at the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.server.uploaded(photo.getName()) != null && run.server.uploaded(picked.getName()) != null
                        && run.server.uploaded(shot.getName()) != null;
            }
        });
        assertArrayEquals(jpeg, run.server.uploaded(photo.getName()));
        assertArrayEquals(jpeg, run.server.uploaded(shot.getName()));
        assertArrayEquals(jpeg, run.server.uploaded(picked.getName()));
    }

    @Test
    public void recordPicturesShowAsThumbnailsAndOpenInTheViewer() throws Exception {
        TabsActivity view = AppRun.openMenu(run.home("admin", "123456"), "取证资料");
        final GalleryImageWrapper gallery = AppRun.waitForView(view, GalleryImageWrapper.class);
        AppRun.waitFor("the thumbnail from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A single child holding a 64-wide bitmap means the server's picture has replaced
                // whatever the view showed while loading.
                return gallery.getChildCount() == 1 && isPicture(AppRun.findShown(gallery, ImageView.class));
            }
        });
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent open = AppRun.waitForStart(view, ImageViewerActivity.class);
        final ImageViewerActivity viewer = AppRun.open(ImageViewerActivity.class, open);
        AppRun.waitFor("the picture in the viewer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isPicture(AppRun.findShown(viewer.getWindow().getDecorView(), PhotoView.class));
            }
        });
    }

    /** Shows the record's 64x48 picture (not the loading image). */
    private static boolean isPicture(ImageView v) {
        Drawable d = v == null ? null : v.getDrawable();
        // The exact class match rejects BitmapDrawable subclasses, and the width of 64 tells the
        // record's picture apart from other bitmaps.
        return d != null && d.getClass() == BitmapDrawable.class && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
    }
}
