/*
 * Downloads an image from the application's configured server, copies the HTTP response into a
 * temporary file under the disk cache's temp folder, and has the inherited file decoder sample it
 * to the requested size using the image cache. A missing network at construction is only logged,
 * and a fetch that throws IOException is logged and returns a null bitmap.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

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

public class ImageURLFetcher extends ImageResizer {

	private static final int IO_BUFFER_SIZE = 8 * 1024;

	private Context mContext;
	private BaseApplication mApp;

	public ImageURLFetcher(Context context, BaseApplication application,
			int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
		mContext = context;
		mApp = application;
	}

	public ImageURLFetcher(Context context, BaseApplication application,
			int imageSize) {
		super(context, imageSize);
		init(context);
		mContext = context;
		mApp = application;
	}

	private void init(Context context) {
		checkConnection(context);
	}

	/**
	 * Only logs when no active network is connected or connecting; it neither throws nor records
	 * the result, so construction always goes ahead.
	 */
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Log.e(BaseApplication.TAG,
					"checkConnection - no connection found");
		}
	}


	/**
	 * On SDK levels below FROYO this sets http.keepAlive to false as a process-wide system
	 * property, which affects every later HTTP connection; on later levels it does nothing.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}


	@Override
	protected Bitmap processBitmap(Object url) {
		return processBitmap(String.valueOf(url));
	}

	private Bitmap processBitmap(String url) {
		return decodeSampledBitmapFromURL(url, mImageWidth, mImageHeight,
				getImageCache());
	}

	public Bitmap decodeSampledBitmapFromURL(String url, final int reqWidth,
			final int reqHeight, ImageCache cache) {

		disableConnectionReuseIfNecessary();

		HttpResult result = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		File tempFile = null;
		Bitmap bmp = null;

		try {

			final String imageUrl;
			// The first two characters of the key are dropped before the path is joined to the
			// server address; a key shorter than two characters throws
			// StringIndexOutOfBoundsException, which the IOException handler does not catch.
			url = url.substring(2);
			imageUrl = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), url);
			// The server receives a single size value, the larger dimension: a 200 x 100 request
			// sends size=200.
			final Map<String, String> params = new BusinessLogicUtil.ParamBuilder().setParam("size", Math.max(reqWidth, reqHeight), false).build();
			final Map<String, String> headers = new BusinessLogicUtil.ParamBuilder().build();
			result = HttpFactory.getInstance().sendRequest(imageUrl, params, headers, null, "GET");

			is = result.getInputStream();
			bis = new BufferedInputStream(is, IO_BUFFER_SIZE);

			File cacheFolder = ImageCache.getDiskCacheDir(mContext, "temp");
			if (!cacheFolder.exists()) {
				cacheFolder.mkdirs();
			}
			// The prefix combines the trimmed path's hash with the requested size, e.g.
			// "12345-200-100"; createTempFile appends a unique suffix, so two loads of the same
			// key get separate files.
			String prefix = String.format("%s-%d-%d", url.hashCode(), reqWidth, reqHeight);
			tempFile = File.createTempFile(prefix, null, cacheFolder);
			fos = new FileOutputStream(tempFile);
			final byte[] bytes = new byte[IO_BUFFER_SIZE];
			int length = 0;
			while((length = bis.read(bytes)) > -1) {
				fos.write(bytes, 0, length);
			}
			fos.flush();

			bmp = decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), reqWidth, reqHeight, cache);

		} catch (IOException e) {
			Log.e(BaseApplication.TAG, "load " + url + " failed.", e);
		} finally {
			try {
				if(bis != null) bis.close();
				if(fos != null) fos.close();
				// The temp file is removed after decoding, so only the decoded bitmap outlives the
				// call.
				if(tempFile != null && tempFile.exists()) tempFile.delete();
				if(result != null) result.close();
			} catch (IOException e) {
				Log.e(BaseApplication.TAG, "load " + url + " failed.", e);
			}
		}

		return bmp;
	}

}
