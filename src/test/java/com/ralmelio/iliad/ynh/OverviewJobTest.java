/*
 * One Robolectric test opens the "统计概览" detail and waits for each read-only widget's content:
 * first the listed texts, then the images of the single, field and tabbed charts, and then the
 * comic's picture. waitForChart counts an ImageView as showing a server chart once it holds a
 * plain BitmapDrawable whose top-left pixel is white. waitForTabChart waits for a PhotoView inside
 * the tabbed wrapper, then for that chart, and then for a height above zero.
 */
package com.ralmelio.iliad.ynh;

import static com.ralmelio.iliad.ynh.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartFieldWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartMultipleWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartSingleWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryComicWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/** A detail's read-only widgets show their data: title, text line, card, comic with its picture, and charts drawn by the server. */
@RunWith(RobolectricTestRunner.class)
public class OverviewJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void readOnlyWidgetsShowTheirData() throws Exception {
        TabsActivity detail = AppRun.openMenu(run.home("admin", "123456"), "统计概览");
        for (String text : new String[]{"本月安全概况", "隐患统计", "一号配电室", "一车间", "配电室整改前后", "按等级", "按紧急"}) {
            AppRun.waitForText(detail, text);
        }
        View root = detail.getWindow().getDecorView();
        waitForChart(find(root, ChartSingleWrapper.class));
        waitForChart(find(root, ChartFieldWrapper.class));
        ChartMultipleWrapper tabs = find(root, ChartMultipleWrapper.class);
        waitForTabChart(tabs);
        // a second tabbed chart in the same form shows its own charts, not in the first one's pager
        ViewGroup charts = (ViewGroup) tabs.getParent();
        ChartMultipleWrapper more = null;
        // The scan starts at the next sibling and ends only when a later child of the same parent
        // contains a ChartMultipleWrapper.
        for (int i = charts.indexOfChild(tabs) + 1; more == null; i++) {
            more = find(charts.getChildAt(i), ChartMultipleWrapper.class);
        }
        waitForTabChart(more);
        // new chart addresses replace the tabs and their charts
        tabs.setValue("~/Mobile/Chart/Image?by=/Urgent");
        waitForTabChart(tabs);
        assertEquals(1, find(tabs, ViewPager.class).getAdapter().getCount());
        assertNull(AppRun.findText(tabs, "按紧急"));
        GalleryComicWrapper comic = find(root, GalleryComicWrapper.class);
        AppRun.waitFor("the comic's 64x48 picture", () -> {
            // find is checked for null before getDrawable, because the comic's ImageView may not
            // be built yet when the wait first polls.
            Drawable d = find(comic, ImageView.class) == null ? null : find(comic, ImageView.class).getDrawable();
            // The exact class check leaves out other drawable types, and a width of 64 identifies
            // the server's 64x48 picture.
            return d != null && d.getClass() == BitmapDrawable.class && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });
    }

    private static void waitForTabChart(final ChartMultipleWrapper tabs) throws Exception {
        AppRun.waitFor("the first tab's chart", () -> find(tabs, PhotoView.class) != null);
        waitForChart(find(tabs, PhotoView.class));
        // A height above zero shows that the chart was laid out, not just attached.
        AppRun.waitFor("the chart shown", () -> find(tabs, PhotoView.class).getHeight() > 0);
    }

    /** Waits until the image view shows the server's chart: a picture with a white background. */
    private static void waitForChart(final ImageView chart) throws Exception {
        AppRun.waitFor("a chart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing the exact class rules out any drawable that is not a plain
                // BitmapDrawable, and the white pixel at (0, 0) marks the server's chart
                // background.
                return chart.getDrawable() != null && chart.getDrawable().getClass() == BitmapDrawable.class
                        && ((BitmapDrawable) chart.getDrawable()).getBitmap().getPixel(0, 0) == Color.WHITE;
            }
        });
    }
}
