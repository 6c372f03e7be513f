package com.ralmelio.iliad.newstandard.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.util.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 图片加载基类：在后台线程中取得图片（先查缓存，再由子类的 processBitmap 解码到需要的尺寸）并显示到
 * ImageView，加载期间显示 loading 图片。
 */
public abstract class ImageResizer {
    private static final String TAG = "ImageResizer";

    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_FLUSH = 1;
    private static final int MESSAGE_CLOSE = 2;

    protected int mImageWidth;
    protected int mImageHeight;
    private Resources mResources;

    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    /**
     * Written on the UI thread and read by running tasks on worker threads, so it must stay
     * volatile.
     */
    private volatile boolean mExitTasksEarly = false;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mResources = context.getResources();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * Runs on a background thread; returns the bitmap for data, decoded to about
     * mImageWidth x mImageHeight, or null.
     */
    protected abstract Bitmap processBitmap(Object data);

    public void setImageSize(int size) {
        mImageWidth = size;
        mImageHeight = size;
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * While true, running loads stop before decoding and set nothing into their views.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /**
     * Shows the image for data in imageView: at once from the memory cache, otherwise the loading
     * image while a background task reads the disk cache or calls processBitmap. The string form of
     * data is the cache key.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null) {
            return;
        }
        // A memory hit is shown at once, with no task and no loading image.
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (cancelPotentialWork(data, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
            // The loading drawable must be set before the task starts, or the task's first
            // getAttachedImageView would see no task on the view and give up.
            imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
            // The thread pool lets several images load at once, while cache file work in
            // runCacheTask runs one job at a time.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels the load running for imageView, if any.
     */
    public static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Returns false when imageView is already loading data; cancels a load of other data.
     */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            // Same data (by equals) means the running task is kept and no second one is started.
            if (data.equals(task.mData)) {
                return false;
            }
            // cancel(true) may interrupt the worker thread; the old task then sets nothing.
            task.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                // The drawable holds the task weakly, so this can be null once the task is gone.
                return ((AsyncDrawable) drawable).mTaskReference.get();
            }
        }
        return null;
    }

    public void clearCache() {
        runCacheTask(MESSAGE_CLEAR);
    }

    public void flushCache() {
        runCacheTask(MESSAGE_FLUSH);
    }

    public void closeCache() {
        runCacheTask(MESSAGE_CLOSE);
    }

    /**
     * Cache file work runs off the UI thread, in the order it was asked for.
     */
    private void runCacheTask(final int message) {
        // Copied to a final local so the queued job uses the cache present when it was asked for.
        final ImageCache cache = mImageCache;
        if (cache == null) {
            return;
        }
        // One job at a time in call order, so e.g. a flush asked for before close runs before it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (message == MESSAGE_CLEAR) {
                    cache.clearCache();
                } else if (message == MESSAGE_FLUSH) {
                    cache.flush();
                } else {
                    cache.close();
                }
            }
        });
    }

    /**
     * Decodes the file with the largest power-of-two sampling that keeps both sides above the
     * requested size, e.g. 2000x1500 asked at 200x200 gives 500x375.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Second pass decodes the pixels at the computed sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * As decodeSampledBitmapFromFile, for a content Uri; null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmapFromUri(ContentResolver cr, Uri uri, int reqWidth, int reqHeight, ImageCache cache) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it.
            InputStream in = cr.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = cr.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // A failure in either pass gives null, so callers must handle a missing bitmap.
            Log.e(TAG, "decodeSampledBitmapFromUri - " + uri, e);
            return null;
        }
    }

    /**
     * The MediaStore thumbnail of an image: the micro one (96x96) for sizes up to 96, else the mini
     * one (512x384).
     */
    public static Bitmap decodeSampledBitmapFromThumb(ContentResolver cr, long imageId, int reqWidth, int reqHeight, ImageCache cache) {
        // E.g. 96x64 gives the micro thumbnail and 100x100 the mini one.
        int kind = Math.max(reqWidth, reqHeight) <= 96 ? MediaStore.Images.Thumbnails.MICRO_KIND
                : MediaStore.Images.Thumbnails.MINI_KIND;
        return MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, kind, null);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative requested size gives 1, so the image is decoded at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // E.g. 2000x1500 at 200x200: halves are 1000x750; 2 passes (500>200, 375>200), 4 fails
            // (187 is not >200), so the result is 4. Always a power of two.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final Object mData;
        /**
         * Held weakly so a pending load does not keep a destroyed view in memory.
         */
        private final WeakReference<ImageView> mImageViewReference;

        BitmapWorkerTask(Object data, ImageView imageView) {
            mData = data;
            mImageViewReference = new WeakReference<ImageView>(imageView);
        }

        private boolean isWanted() {
            return !isCancelled() && !mExitTasksEarly && getAttachedImageView() != null;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String key = String.valueOf(mData);
            Bitmap bitmap = null;
            // Checked before each slow step, so a cancelled load, a paused loader or a recycled
            // view skips the work.
            if (mImageCache != null && isWanted()) {
                bitmap = mImageCache.getBitmapFromDiskCache(key);
            }
            if (bitmap == null && isWanted()) {
                try {
                    bitmap = processBitmap(mData);
                } catch (RuntimeException e) {
                    // A fetcher may throw for data it cannot load; the view keeps the loading image.
                    Log.e(TAG, "processBitmap - " + key, e);
                }
            }
            // Stored even if the view is no longer waiting, so the decode is not wasted for the
            // next loadImage.
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(key, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = getAttachedImageView();
            // Checked again on the UI thread, since a cancel or exit-early may come after
            // doInBackground ended.
            if (bitmap != null && imageView != null && !isCancelled() && !mExitTasksEarly) {
                imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * The view, while it still shows this task's loading drawable.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = mImageViewReference.get();
            // A recycled view may now show another task's loading drawable; returning null then
            // keeps this task from writing into a view it no longer owns.
            return getBitmapWorkerTask(imageView) == this ? imageView : null;
        }
    }

    /**
     * The loading image, holding the task that loads into its view.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the loading drawable does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> mTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
            super(res, bitmap);
            mTaskReference = new WeakReference<BitmapWorkerTask>(task);
        }
    }
}
