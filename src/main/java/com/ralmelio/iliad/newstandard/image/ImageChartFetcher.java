/*
 * Downloads chart images from the application's server. The data string, minus its first two
 * characters, is the path, sent with width and height parameters and a User-Agent header taken
 * from the device_type string. The body is written to a temp file in the "temp" disk cache folder,
 * decoded and sampled to the fetcher's size, and the temp file is deleted. An IOException,
 * including a decode that yields no bitmap, is logged with the URL and gives null.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpResult;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ImageChartFetcher extends ImageResizer {
	/**
	 * Provides the server IP and port used to build every request URL.
	 */
	private BaseApplication mApp;
	
	public ImageChartFetcher(Context context, BaseApplication baseApplication,int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		// init only reads its parameter, so it can run before mContext is assigned.
		init(context);
		mContext = context;
		mApp = baseApplication;
	}
	
	public ImageChartFetcher(Context context, BaseApplication baseApplication,
			int imageSize) {
		// A single size is used for both width and height, so charts are sampled towards a square
		// bound.
		super(context, imageSize, imageSize);
		init(context);
		mContext = context;
		mApp = baseApplication;
	}
	
	private Context mContext;
	private void init(Context context){
		checkConnection(context);
	}
	/**
	 * A missing network is only logged; construction goes on and the later request is where
	 * loading actually fails.
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Log.e(BaseApplication.TAG, "checkConnection - no connection found");
		}
	}
	/**
	 * The keep-alive property is system-wide, so on releases before Froyo it turns off connection
	 * reuse for the whole process; on later releases this does nothing.
	 */
	public static void disableConnectionReuseIfNecessary() {
	    // Froyo 之前的版本关闭 HTTP 连接复用
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	        System.setProperty("http.keepAlive", "false");
	    }
	}
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	
	@Override
	protected Bitmap processBitmap(Object data) {
		// The data object is turned into its string form, so any type whose toString is the chart
		// path works.
		return processBitmap(String.valueOf(data));
	}
	
	private Bitmap processBitmap(String data) {
		return decodeSampledBitmapFromURL(data, mImageWidth, mImageHeight, getImageCache());
	}
	
	public Bitmap decodeSampledBitmapFromURL(String url, int reqWidth,
			int reqHeight, ImageCache cache) {
		disableConnectionReuseIfNecessary();
		FileOutputStream out = null;
		Bitmap bmp = null;
		BufferedInputStream in = null;
		File tempFile = null;
		HttpResult result = null;
		try {
			try {
				// The first two characters are dropped, e.g. "xyChart/1" becomes "Chart/1"; a
				// string shorter than two characters throws StringIndexOutOfBoundsException, which
				// the IOException handler does not catch.
				String imageUrl = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), url.substring(2));
				Map<String, String> params = null;
				Map<String, String> headers = null;
				final BusinessLogicUtil.ParamBuilder paramBuilder = new BusinessLogicUtil.ParamBuilder().setParam("width", reqWidth, true).setParam("height", reqHeight, true);
				final BusinessLogicUtil.ParamBuilder headerBuilder = new BusinessLogicUtil.ParamBuilder().setParam("User-Agent", mContext.getResources().getString(R.string.device_type), true);
				if (paramBuilder == null) {
					params = null;
				} else {
					params = paramBuilder.build();
				}
				if (headerBuilder == null) {
					headers = null;
				} else {
					headers = headerBuilder.build();
				}
				result = HttpFactory.getInstance().sendRequest(imageUrl, params, headers, null, "GET");
				InputStream is = result.getInputStream();
				
				in = new BufferedInputStream(is, IO_BUFFER_SIZE);
				
				File cacheFolder = ImageCache.getDiskCacheDir(mContext, "temp");
				if(!cacheFolder.exists()){//如果不存在就创建
					cacheFolder.mkdirs();
				}
				// Using the URL's hash keeps characters of the path, such as '/', out of the file
				// name; e.g. hash 12345 at 200x150 gives the prefix "12345-200-150".
				String fileName = String.format("%s-%d-%d", url.hashCode(), reqWidth, reqHeight);
				tempFile = File.createTempFile(fileName, null, cacheFolder);
				
				out = new FileOutputStream(tempFile);
				byte[] b = new byte[IO_BUFFER_SIZE];
				int bytesRead;
				while ((bytesRead = in.read(b)) > -1) {
				    out.write(b, 0, bytesRead);
				}
				
				out.flush();
				bmp = decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), reqWidth, reqHeight, cache);
				// A null decode is turned into an IOException so that it is logged with the URL
				// like a network failure; the method still returns null.
				if(bmp == null){
					throw new IOException("load bitmap failed.");
				}
			} finally {
			    // Streams and the HTTP result are released even when the download or decode
			    // throws.
			    if(in != null){
			    	in.close();
			    }
				if (out != null) {
			        out.close();
			    }
				if(tempFile != null && tempFile.exists()){//当缓存文件加载完成后还要删除掉以免占用空间
					tempFile.delete();
				}
				if(result != null){
					result.close();
				}
			}
		} catch (IOException e) {
			Log.e(BaseApplication.TAG, "load " + url + " failed.", e);
		}
		return bmp;
	}
}
