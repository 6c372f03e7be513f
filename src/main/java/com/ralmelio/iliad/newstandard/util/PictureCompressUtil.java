/*
 * Shrinks image files. compressFile accepts a file whose extension marks it as an image and whose
 * size exceeds 200 KB. getCompressedBitmap decodes it subsampled toward 480x800, and getFile
 * re-encodes it at quality 30 into a file of the same name at the external storage root. Image
 * types come from case-sensitive extension checks, so ".JPG" is not recognized. When getFile
 * returns null, compressFile hands back the original File. The remaining methods are helpers for
 * storage paths, deletion and bitmap byte size.
 */
package com.ralmelio.iliad.newstandard.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCompressUtil {
	
	private static final int QUALITY=30;
	/**
	 * 获取压缩之后的Bitmap对象位置
	 * @param pathString bitmap原路径
	 */
	public static String getCompressedBitmap(String pathString,int reqWidth,int reqHeight,CompressFormat formate,int quality)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;   // 只测量图片，不把它加载到内存中
		BitmapFactory.decodeFile(pathString, options);
		
		options.inSampleSize = setinSampleSize(reqWidth, reqHeight, options);
		options.inJustDecodeBounds = false;  // open之前把inJustDecodeBounds设为false
		Bitmap bitmap=BitmapFactory.decodeFile(pathString, options);
		// The output keeps the source file name but sits at the storage root, so two sources with
		// the same name write to the same file.
		return getFile(bitmap, formate, getRootpath()+"/"+getFileNameString(pathString), quality);
	}
	/**
	 *对Bitmap对象进行压缩并将其保存到一个文件里面,并返回其路径
	 * @param bitmap Bitmap对象
	 * @param format 压缩之后Bitmap编码格式
	 * @param filePathString 将要保存的文件的路径
	 * @param quality 压缩质量
	 * @return 保存后文件的绝对路径，保存失败时为null
	 */
	public static String getFile(Bitmap bitmap,CompressFormat format,String filePathString,int quality)
	{
		// Encodes in memory first. The bytes are written only when external storage is ready and a
		// path is given; otherwise, or when writing or closing fails, the result is null.
		// Bitmap.compress ignores quality for PNG.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, baos);
		File f = null;
		byte[] b = baos.toByteArray();
		if(SDcardUtil.isSDcardReady())
		{
			BufferedOutputStream bos = null;
			if(filePathString != null)
			{
				try {
					f = new File(filePathString);
					FileOutputStream fos = new FileOutputStream(f);
					bos = new BufferedOutputStream(fos);
					bos.write(b);
				} catch (Exception e) {
					e.printStackTrace();
					f = null;
				} finally{
					if(bos != null)
					{
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
							f = null;
						}
					}
					
				}
			}
		}
		
		return f == null ? null : f.getAbsolutePath();
	}
	
	
	/**
	 * 在SD卡根目录下根据传进来的String创建目录
	 * @param pathString 相对于SD卡根目录的路径,如：myName
	 * @return 返回创建的路径，SD卡不可用时为null
	 */
	public static String creatFile(String pathString)
	{
		File f = null;
		String filepath = null;
		if(SDcardUtil.isSDcardReady())
		{
			File file = Environment.getExternalStorageDirectory();
			// The mkdirs result is not checked, so the path is returned even if the directory
			// could not be made.
			filepath = file.getAbsolutePath()+"/"+pathString;
			f = new File(filepath);
			if(!f.exists())
			{
				f.mkdirs();
			}
		}
		return filepath;
	}
	
	/**
	 * 获取SDCard的根目录，SD卡不可用时返回null
	 */
	public static String getRootpath()
	{
		String path = null;
		if(SDcardUtil.isSDcardReady()){
			File file = Environment.getExternalStorageDirectory();
			path = file.getAbsolutePath();
		}
		return path;
	}
	
	// 找到图片的尺寸
	/**
	 * 设置抽样比例
	 */
	public static int setinSampleSize(int reqWidth, int reqHeight, Options options)
	{
		int width = options.outWidth;
		int height = options.outHeight;
		// Example with a target of 480x800: a 3000x4000 image gives ratios round(4000/800)=5 and
		// round(3000/480)=6, so 5 is used; an image already within both bounds keeps 1.
		int inSampleSize = 1;
		if(height>reqHeight ||width>reqWidth)
		{
			// 计算出实际长宽与目标长宽的比例
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float)reqWidth);
			// 选择长宽比例中较小的那一个
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			// A ratio rounds to 0 when its side is under half its target, e.g. a height of 300
			// against 800 while only the width is too large; 0 is lifted to 1.
			if(inSampleSize == 0)
			{
				inSampleSize = 1;
			}
			
		}
		return inSampleSize;
	}
	/**
	 * 获取文件名(包括后缀)
	 */
	public static String getFileNameString(String pathString)
	{
		// With no '/', lastIndexOf gives -1 and the whole string is returned.
		int number = pathString.lastIndexOf("/");
		String s =pathString.substring(number+1);
		return s;
	}


	
	
	public static boolean isPng(String filepath)
	{
		boolean b = false;
		b = filepath.endsWith(".png");
		return b;
	}
	
	public static boolean isJepg(String filepath)
	{
		boolean b = false;
		if(filepath.endsWith(".jpg")||filepath.endsWith(".jpeg")||filepath.endsWith(".jpe")||filepath.endsWith(".jfif"))
		{
			b = true;
		}
		return b;
	}
	
	public static boolean isWebp(String filepath)
	{
		boolean b = false;
		b = filepath.endsWith(".webp");
		return b;
	}
	
	public static boolean isOtherImage(String filepath)
	{
		boolean b = false;
		if(filepath.endsWith(".bmp")||filepath.endsWith(".tif")||filepath.endsWith(".tiff")||filepath.endsWith(".ico")||filepath.endsWith(".dib"))
		{
			b = true;
		}
		return b;
	}
	
	
	@SuppressLint("NewApi")
	public static File compressFile(File file)
	{
	    if(iSCompressed(file))
	    {
	      long start = System.currentTimeMillis();
	      String path = file.getAbsolutePath();
	     if(isPng(path)){
	    	 String compressPath = getCompressedBitmap(file.getAbsolutePath(), 480, 800, CompressFormat.PNG, QUALITY);
	    	 if(compressPath != null)
	    	 {
	    	 File newFile = new File(compressPath);
	    	 file = newFile;
	    	 }
	     } else if (isJepg(path) || isOtherImage(path)) {
	    	 // Types from isOtherImage, such as .bmp and .tif, are re-encoded as JPEG, so the new
	    	 // file keeps the old extension but holds JPEG data.
	    	 String compressPath = getCompressedBitmap(file.getAbsolutePath(), 480, 800, CompressFormat.JPEG, QUALITY);
	    	 long costTime = System.currentTimeMillis() - start;
	    	 Log.v(BaseApplication.TAG, "compress picture cost time >>>>>>>"+costTime);
	    	 if(compressPath != null)
	    	 {
	    	 File newFile = new File(compressPath);
	    	 file = newFile;
	    	 }
	     } else if(isWebp(path)) {
	    	 String compressPath = getCompressedBitmap(file.getAbsolutePath(), 480, 800, CompressFormat.WEBP, QUALITY);
	    	 if(compressPath != null)
	    	 {
	    	 File newFile = new File(compressPath);
	    	 file = newFile;
	    	 }
	     }
	    }
	  return file;
	}
	
	public static void deleteFile(File file)
	{
		// Only an existing regular file gets past this check; a directory or a missing path
		// returns without deleting anything.
		if(!file.exists() || !file.isFile())
		{
			return;
		}
		if(file.isDirectory()){
			File[] childfiles = file.listFiles();
			if(childfiles != null)
			{
				for(File item : childfiles)
				{
					deleteFile(item);
				}
			}
		} else {
			file.delete();
		}
	}
	
	@SuppressLint("NewApi")
	public static int sizeOfBitmap(Bitmap bitmap) {
	    // Before API 12 getByteCount does not exist; row bytes times height gives the same count.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
	        return bitmap.getHeight()*bitmap.getRowBytes();
	    }
	    return bitmap.getByteCount();
	}
	
	public static boolean iSCompressed(File file)
	{
		boolean b = false;
		String path = file.getAbsolutePath();
		if(isPng(path) || isJepg(path) || isOtherImage(path) || isWebp(path))
		{
			if(getFolderSize(file) > 200*1024)
			{
				b = true;
			}
		}
		return b;
	}
	
	public static long getFolderSize(File file){
		long size = 0;
		// Gives the length of a regular file, and 0 for null, a directory or a missing path.
		if(file == null || !file.isFile() || file.isDirectory())
		{
			return size;
		}
		size = file.length();
		return size;
	}
}
