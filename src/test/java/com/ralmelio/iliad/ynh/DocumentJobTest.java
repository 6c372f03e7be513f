package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryAttachmentWrapper;
import com.ralmelio.iliad.newstandard.wps.FileReadActivity;
import com.ralmelio.iliad.newstandard.wps.ReadPPTX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** A record's attachments are downloaded and opened by type: PDF, Word and PowerPoint in the app, others by choice. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void attachmentsOpenByTheirType() throws Exception {
        // the device's SD card is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TabsActivity view = AppRun.openMenu(run.home("admin", "123456"), "取证资料");
        final GalleryAttachmentWrapper files = AppRun.waitForView(view, GalleryAttachmentWrapper.class);
        AppRun.waitFor("the record's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All 5 attachments must be listed first, since icon and tap find rows by name and
                // skip a name not yet there.
                return files.getCount() == 5;
            }
        });

        // a PowerPoint file shows the server's 48-pixel icon for its type (not the loading image)
        final ImageView slidesIcon = icon(files, "培训课件.pptx");
        AppRun.waitFor("the pptx icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = slidesIcon.getDrawable();
                // Only a plain BitmapDrawable 48 pixels wide counts; the exact class check
                // excludes subclasses, and the width tells the server's icon from the loading
                // image.
                return d.getClass() == BitmapDrawable.class && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
            }
        });
        Intent pdf = tap(view, files, "检查报告.pdf", MuPDFActivity.class);
        // The file on disk must start with the PDF signature "%PDF", so the download holds the
        // document itself.
        assertEquals("%PDF", new String(Files.readAllBytes(new File(pdf.getData().getPath()).toPath()), "UTF-8").substring(0, 4));

        Intent docx = tap(view, files, "整改通知.docx", FileReadActivity.class);
        FileReadActivity word = AppRun.open(FileReadActivity.class, docx);
        String page = shadowOf((WebView) word.findViewById(R.id.wv_view)).getLastLoadedUrl();
        assertTrue(new String(Files.readAllBytes(new File(page.substring(7)).toPath()), "UTF-8").contains("<p>整改通知：配电房门锁损坏</p>"));
        // opened again, it is the downloaded document, not the page made from it
        assertEquals(docx.getData(), tap(view, files, "整改通知.docx", FileReadActivity.class).getData());

        ReadPPTX slides = AppRun.open(ReadPPTX.class, tap(view, files, "培训课件.pptx", ReadPPTX.class));
        String html = shadowOf((WebView) slides.findViewById(R.id.wv_view))
                .getLastLoadDataWithBaseURL().data;
        // The first text must come before the second in the page, so the slides keep their order;
        // html is the failure message.
        assertTrue(html, html.indexOf("安全培训第一讲") < html.indexOf("灭火器的使用"));

        // the screen's file link: the ledger is downloaded into RiskManage and offered to the apps that open it
        AppRun.waitForText(view, "导出台账").performClick();
        Intent chooser = next(view);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real view intent in EXTRA_INTENT; type and folder are checked on
        // that inner intent.
        Intent other = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", other.getType());
        assertEquals("RiskManage", new File(other.getData().getPath()).getParentFile().getName());
    }

    /** The icon the named attachment shows (the server's file-type icon for a PowerPoint or Excel file). */
    private static ImageView icon(GalleryAttachmentWrapper files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(((WrappedItem) files.getItemAtPosition(i)).description)) {
                // A new row view is built from the adapter, so the icon is found even for a row
                // scrolled out of view; an unknown name gives null.
                return (ImageView) files.getAdapter().getView(i, null, files).findViewById(R.id.photo_list_item_imageView);
            }
        }
        return null;
    }

    /** Taps the named attachment and waits for the activity of the class it opens. */
    private static Intent tap(final Activity from, GalleryAttachmentWrapper files, String name, Class<?> opens)
            throws Exception {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(((WrappedItem) files.getItemAtPosition(i)).description)) {
                // Every row with the name is clicked; the child index is position minus first
                // visible position, so the row must be on screen.
                files.performItemClick(files.getChildAt(i - files.getFirstVisiblePosition()), i, i);
            }
        }
        return AppRun.waitForStart(from, opens);
    }

    /** Waits for the next activity the given one starts. */
    private static Intent next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        AppRun.waitFor("an intent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll consumes one started intent; the first non-null one is returned,
                // whatever screen it targets.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}

