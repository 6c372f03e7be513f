/*
 * Helpers for files. They map a file name to a MIME type and compress a stream into a one-entry
 * zip or a gzip file. They find or create a directory on external storage or in the app cache.
 * They store a Parcelable or a Bundle as marshalled Parcel bytes and read it back, copy a file,
 * and delete a file or directory tree. Most helpers log failures and return null or false instead
 * of throwing. The Parcelable and Bundle readers expect exactly the bytes their matching writers
 * produced.
 */
package com.ralmelio.iliad.newstandard.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File相关的工具方法
 */
public class FileUtil {

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    public static String getMimeType(String filename) {
        String mime = "*/*";
        int lastIdx = filename.lastIndexOf('.');
        if (lastIdx >= 0) {
            mime = filename.substring(lastIdx + 1, filename.length());

            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            if (mime.equals("image")) {
                mime = "jpg";
            }
            mime = mtm.getMimeTypeFromExtension(mime);
            if (mime == null) {
                mime = "*/*";
            }
        }

        return mime;
    }

    /**
     * 压缩文件
     *
     * @param source 需要压缩的文件
     * @param target 压缩结果
     */
    public static void zipFile(File source, File target) {
        // Null arguments are ignored silently rather than reported.
        if (source == null || target == null) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(source);
            // The overload below closes the stream it is given, so this opened stream is released
            // there.
            zipFile(fis, source.getName(), target);
        } catch (FileNotFoundException e) {
            Log.e(BaseApplication.TAG, "", e);
        }
    }

    /**
     * 压缩文件
     *
     * @param source   需要压缩的数据源
     * @param filename 需要压缩的文件名
     * @param target   压缩结果
     */
    public static void zipFile(InputStream source, String filename, File target) {
        if (source == null || target == null || filename == null) {
            return;
        }

        // Any existing target is replaced, not appended to.
        if (target.exists()) {
            target.delete();
        }

        ZipOutputStream zipOut = null;
        BufferedInputStream bis = null;
        try {
            target.createNewFile();
            bis = new BufferedInputStream(source, 8196);
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target), 8196));
            zipOut.setMethod(ZipOutputStream.DEFLATED);
            zipOut.setLevel(Deflater.DEFLATED);

            // The archive holds a single entry named by filename, stamped with the current time.
            ZipEntry zipEntry = new ZipEntry(filename);
            zipEntry.setSize(source.available());
            zipEntry.setTime(System.currentTimeMillis());

            // 开始写入数据
            zipOut.putNextEntry(zipEntry);
            byte[] bytes = new byte[8196];
            int length;
            // Copies in 8196-byte chunks until read returns -1.
            while ((length = bis.read(bytes)) > -1) {
                zipOut.write(bytes, 0, length);
            }
            // The entry is closed before the stream; closing zipOut in finally writes the
            // archive's end records.
            zipOut.closeEntry();
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
        } finally {
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "", e);
            }
        }
    }

    /**
     * GZip文件
     *
     * @param source   需要压缩的数据源
     * @param filename 需要压缩的文件名
     * @param target   压缩结果
     */
    public static void gZipFile(InputStream source, String filename, File target) {
        if (source == null || target == null || filename == null) {
            return;
        }

        if (target.exists()) {
            target.delete();
        }

        GZIPOutputStream gzipOs = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(source, 8196);
            // The gzip stream is closed in finally, which writes the gzip trailer; the source
            // stream is closed after it.
            gzipOs = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(target), 8196));

            // 开始写入数据
            byte[] bytes = new byte[8196];
            int length;
            while ((length = bis.read(bytes)) > -1) {
                gzipOs.write(bytes, 0, length);
            }
        } catch (IOException e) {
            Log.e(BaseApplication.TAG, "", e);
        } finally {
            try {
                if (gzipOs != null) {
                    gzipOs.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException ioe) {
                Log.e(BaseApplication.TAG, "", ioe);
            }
        }
    }

    /**
     * 获取SD卡上的指定路径
     * @param dirName 指定路径名称
     * @return SD卡是否存在，如果存在，则返回创建成功的文件路径
     */
    public static File generateMySdFilePath(String dirName) {
        File file = null;
        // Returns null when external storage is not mounted, so callers must check before use.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
            file = new File(sdDir, dirName);
            // mkdirs also creates any missing parent directories of dirName.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File generateMyFilePath(BaseApplication mApp,String dirName) {
        // Unlike generateMySdFilePath this never returns null, since the app cache folder is used
        // instead of external storage.
        File downloadCacheFolder = mApp.getCacheFolder();
        File file = new File(downloadCacheFolder, dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * {@link Parcelable}导出到文件
     * @param parcelable 需要导出{@link Parcelable}
     * @param file {@link File}
     */
    public static void saveParcelableToFile(Parcelable parcelable, File file) {
        if (parcelable == null) {
            throw new IllegalArgumentException("parcelable is null.");
        }

        if (file == null) {
            throw new IllegalArgumentException("file is null.");
        }

        // The parcel is marshalled and recycled before any file I/O, so it is returned to the pool
        // even when writing fails.
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            // A failed write deletes the file, so a reader never finds a half-written one left by
            // this method.
            if (file.exists()) {
                file.delete();
            }
            Log.e(BaseApplication.TAG, "save parcelable to file failed, file: " +
                    file.getAbsolutePath(), e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ee) {
                if (file.exists()) {
                    file.delete();
                }
                Log.e(BaseApplication.TAG, "save parcelable to file failed, file: " +
                        file.getAbsolutePath(), ee);
            }
        }
    }

    /**
     * 从文件读取{@link Parcelable}
     * @param f {@link File}
     * @param creator 对应{@link Parcelable}的类加载器
     * @param <T> {@link Parcelable}类类型
     * @return 返回导出的{@link Parcelable}对象
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readParcelableFromFile(File f, Parcelable.Creator<T> creator) {
        if (f == null) {
            throw new IllegalArgumentException("f is null.");
        }

        if (creator == null) {
            throw new IllegalArgumentException("creator is null.");
        }

        T target = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(f);
            baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int length;
            // Reads the whole file into memory, since Parcel.unmarshall needs the full byte array.
            while ((length = fis.read(bytes)) > -1) {
                baos.write(bytes, 0, length);
            }
            baos.flush();

            Parcel p = Parcel.obtain();
            p.unmarshall(baos.toByteArray(), 0, baos.size());
            // unmarshall leaves the data position at the end, so it is rewound before
            // createFromParcel reads.
            p.setDataPosition(0);
            // The creator must match the type written by saveParcelableToFile; on IOException the
            // method returns null.
            target = creator.createFromParcel(p);
            p.recycle();
        } catch (IOException e) {
            Log.e(BaseApplication.TAG, "read parcelable from file failed, file: " + f.getAbsolutePath() +
                            ", Creator: " + creator + "",
                    e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ioe) {
                Log.e(BaseApplication.TAG, "read parcelable from file failed, file: " + f.getAbsolutePath() +
                                ", Creator: " + creator + "",
                        ioe);
            }
        }

        return target;
    }

    public static void saveBundleToFile(Context ctx, Bundle b, String filePath) {
        // getFileStreamPath resolves filePath as a plain file name in the app's private files
        // directory; readBundleFromFile must be given the same name.
        File target = ctx.getFileStreamPath(filePath);
        if (target.exists()) {
            target.delete();
        }

        Log.i(BaseApplication.TAG, "file absolute path --- " + target.getAbsolutePath());

        FileOutputStream fos = null;
        Parcel parcel = Parcel.obtain();
        try {
            fos = new FileOutputStream(target);
            // writeBundle stores the Bundle in the Parcel format that readBundleFromFile
            // unmarshals.
            parcel.writeBundle(b);

            byte[] bytes = parcel.marshall();
            fos.write(bytes);
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
        } finally {
            try {
                parcel.recycle();

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ee) {
                Log.e(BaseApplication.TAG, "", ee);
            }
        }
    }

    public static Bundle readBundleFromFile(Context ctx, String filePath) {
        Bundle bundle = null;
        File target = ctx.getFileStreamPath(filePath);
        // A missing file yields null rather than an empty Bundle.
        if (!target.exists()) {
            return bundle;
        }

        FileInputStream fis = null;
        Parcel parcel = Parcel.obtain();
        try {
            fis = new FileInputStream(target);
            // The buffer is sized to the file's length, and the whole byte array is passed to
            // unmarshall.
            byte[] bytes = new byte[(int) target.length()];
            fis.read(bytes);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            bundle = parcel.readBundle();
        } catch (Exception e) {
            Log.e(BaseApplication.TAG,"",e);
        } finally {
            try {
                parcel.recycle();

                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ee) {
                Log.e(BaseApplication.TAG, "", ee);
                // A failure while closing also discards the bundle that was read, so the caller
                // gets null.
                bundle = null;
            }
        }

        return bundle;
    }

    /**
     * copy某一个文件夹下的图片
     */
    public static boolean copyPicture(String sourcePath, String destPath) {
        boolean copyResult=false;
        try {
            File source = new File(sourcePath);
            if (source.exists()) {//原文件不存在时 直接返回false
                BufferedInputStream is = new BufferedInputStream(new FileInputStream(source));
                File dest = new File(destPath);
                if (dest.exists()) {//存在时 删除
                    dest.delete();
                }
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(destPath));
                try {
                    int val = 0;
                    while ((val = is.read()) != -1) {
                        os.write(val);
                    }
                    os.flush();
                    os.close();
                    is.close();
                    copyResult= true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return copyResult;
    }

    /**
     * Deletes a plain file directly, or walks a directory depth-first: its children go first, then
     * the directory itself. The result is true once the walk finishes and does not reflect the
     * results of the File.delete calls.
     */
    public static boolean deletefile(String delpath) throws Exception {
        boolean deleteResult = false;
        try {
            File file = new File(delpath);
            // 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] filelist = file.list();
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(delpath + "/" + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deletefile(delpath + "/" + filelist[i]);
                    }
                }
                file.delete();

            }
            deleteResult = true;
        } catch (FileNotFoundException e) {
        }
        return deleteResult;

    }


}
