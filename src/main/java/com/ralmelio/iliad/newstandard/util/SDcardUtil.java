package com.ralmelio.iliad.newstandard.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡(外部存储)的状态
 */
public class SDcardUtil {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isSDcardReady() {
        // MEDIA_MOUNTED means mounted read-write; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space of external storage in MB; 0 when it is not ready.
     */
    public static long readSDCard() {
        if (!isSDcardReady()) {
            return 0;
        }
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division rounds down, e.g. 1.9 MB free gives 1.
        return sf.getAvailableBytes() / (1024 * 1024);
    }
}
