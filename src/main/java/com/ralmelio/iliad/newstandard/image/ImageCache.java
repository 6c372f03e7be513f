package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存：内存 LruCache 加应用缓存目录下的磁盘缓存（每张图片一个文件，文件名为键的 MD5）。
 * The disk methods do file IO and must not run on the UI thread.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    /**
     * Above this total the oldest files are removed when the cache is flushed.
     */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    private final ImageCacheParams mCacheParams;
    private LruCache<String, Bitmap> mMemoryCache;
    private boolean mDiskCacheOpen;

    private ImageCache(ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        if (cacheParams.memoryCacheEnabled) {
            // Maximum size in kilobytes, e.g. the default 5120 holds about 5MB of bitmaps.
            mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // In kilobytes, as memCacheSize.
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };
        }
        openDiskCache();
    }

    /**
     * Returns the cache for these params that is kept in a retained fragment of fm, so it
     * survives a configuration change, or creates and retains one.
     */
    public static ImageCache getInstance(FragmentManager fm, ImageCacheParams cacheParams) {
        // Without a manager, each call builds a new cache that isn't retained.
        if (fm == null) {
            return new ImageCache(cacheParams);
        }
        // One retained fragment per disk directory. A later call for the same directory returns
        // the existing cache with its first params and ignores the new ones.
        String tag = TAG + ":" + cacheParams.diskCacheDir.getAbsolutePath();
        RetainFragment retainFragment = (RetainFragment) fm.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fm.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        ImageCache imageCache = retainFragment.mImageCache;
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            retainFragment.mImageCache = imageCache;
        } else {
            // Reopens a disk cache that close() shut.
            imageCache.openDiskCache();
        }
        return imageCache;
    }

    private synchronized void openDiskCache() {
        if (mCacheParams.diskCacheEnabled) {
            mCacheParams.diskCacheDir.mkdirs();
            mDiskCacheOpen = true;
        }
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }
        if (mMemoryCache != null) {
            // Memory keeps the newest bitmap for a key. The disk keeps the first one written,
            // because an existing file is never rewritten.
            mMemoryCache.put(data, bitmap);
        }
        synchronized (this) {
            if (!mDiskCacheOpen) {
                return;
            }
            File file = new File(mCacheParams.diskCacheDir, hashKeyForDisk(data));
            if (file.exists()) {
                return;
            }
            // Written under another name first, so a reader never sees a half-written file.
            File temp = new File(mCacheParams.diskCacheDir, file.getName() + ".tmp");
            OutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                bitmap.compress(mCacheParams.compressFormat, mCacheParams.compressQuality, out);
                out.close();
                out = null;
                temp.renameTo(file);
            } catch (IOException e) {
                Log.e(TAG, "addBitmapToCache - " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
                // Removes a partial file after a failure. After a successful rename, no file is
                // left under this name.
                temp.delete();
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return mMemoryCache == null ? null : mMemoryCache.get(data);
    }

    public synchronized Bitmap getBitmapFromDiskCache(String data) {
        if (!mDiskCacheOpen) {
            return null;
        }
        // Bitmaps read here are not added to the memory cache. decodeFile gives null for a file it
        // can't decode.
        File file = new File(mCacheParams.diskCacheDir, hashKeyForDisk(data));
        if (!file.exists()) {
            return null;
        }
        // Marks the file as recently used for flush.
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Empties the memory cache and deletes every file of the disk cache.
     */
    public synchronized void clearCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
        // Runs even while the disk cache is closed, and also removes leftover .tmp files.
        File[] files = mCacheParams.diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Brings the disk cache back under its size by deleting the least recently used files.
     */
    public synchronized void flush() {
        File[] files = mCacheParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest lastModified first, so the least recently read or written files go first. For
        // example, 12MB of files loses its oldest files until the total is at most 10MB.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > DISK_CACHE_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Flushes the disk cache and stops using it until the cache is taken again through
     * getInstance; the memory cache stays.
     */
    public synchronized void close() {
        flush();
        mDiskCacheOpen = false;
    }

    /**
     * 取得磁盘缓存目录：外部存储可用时用应用的外部缓存目录，否则用内部缓存目录。
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // getExternalCacheDir can still return null when storage is mounted, so the internal
        // directory is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    private static String hashKeyForDisk(String key) {
        try {
            // getBytes uses the platform default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, e.g. byte -1 gives ff, so names are 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * 缓存参数
     */
    public static class ImageCacheParams {
        /**
         * In kilobytes; 5MB unless setMemCacheSizePercent is called.
         */
        public int memCacheSize = 1024 * 5;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;

        /**
         * @param diskCacheDirectoryName folder of the disk cache under the app's cache folder
         */
        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to this share (0.01 to 0.8) of the app's maximum memory, e.g.
         * 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            // For example, 0.25f with 256MB of maximum memory gives 65536 KB.
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Keeps an ImageCache across configuration changes; one added to a nested fragment's manager
     * (a list inside a tab page) can't be retained and lives as long as that fragment.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining a nested fragment throws IllegalStateException, so only top-level
            // fragments are retained.
            setRetainInstance(getParentFragment() == null);
        }
    }
}
