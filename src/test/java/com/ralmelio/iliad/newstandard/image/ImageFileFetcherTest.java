package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageFileFetcherTest {

    @Test
    public void processBitmapSamplesALargeImageDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "large.png");
        ImageIO.write(new BufferedImage(2000, 1600, BufferedImage.TYPE_INT_RGB), "png", file);

        Bitmap bitmap = new ImageFileFetcher(context, 200).processBitmap(file);

        // Sampled by 4, the largest power of two that keeps both sides above 200.
        assertEquals(500, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
    }
}
