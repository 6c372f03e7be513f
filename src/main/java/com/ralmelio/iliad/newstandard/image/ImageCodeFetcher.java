/*
 * Base fetcher for images the server keeps under an id. decodeSampledBitmapFromURL asks the
 * endpoint from getPath for an id and a size, writes the response to a temp file in the "temp"
 * disk cache folder, decodes it sampled to the requested size and deletes the file. Subclasses
 * either override getPath to reuse the whole pipeline for another endpoint, or replace the
 * download method and use mApp and mContext, which are protected for that purpose. The constructor
 * checks connectivity, but a failure there is only logged.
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

public class ImageCodeFetcher extends ImageResizer {
	/**
	 * Source of the server IP and port for every request URL built here and in subclasses.
	 */
	protected BaseApplication mApp;
	private static final String PATH = "Mobile/Attachment/Thumbnail";
	
	public ImageCodeFetcher(Context context, BaseApplication baseApplication,int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		mApp = baseApplication;
		mContext = context;
		init(context);
	}
	
	public ImageCodeFetcher(Context context, BaseApplication baseApplication,
			int imageSize) {
		super(context, imageSize);
		mApp = baseApplication;
		mContext = context;
		init(context);
	}
	
	protected Context mContext;
	private void init(Context context){
		checkConnection(context);
	}
	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Log.e(BaseApplication.TAG, "checkConnection - no connection found");
		}
	}
	/**
	 * Static and public so other fetchers can call it before opening a connection; it matters only
	 * on releases before Froyo.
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
		return processBitmap(String.valueOf(data));
	}
	
	/**
	 * Public so callers can fetch a thumbnail by id directly with the fetcher's configured size.
	 */
	public Bitmap processBitmap(String data) {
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
				// getPath is the single hook subclasses override to point the same request at
				// another endpoint.
				String  imageUrl = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), getPath());
				Map<String, String> params = null;
				Map<String, String> headers = null;
				// The server gets one size, the larger side, e.g. 200x120 sends size 200; the id
				// goes in as "id".
				final BusinessLogicUtil.ParamBuilder paramBuilder = new BusinessLogicUtil.ParamBuilder().setParam("id", url, true).setParam("size", Math.max(reqWidth, reqHeight), false);
				final BusinessLogicUtil.ParamBuilder headerBuilder = new BusinessLogicUtil.ParamBuilder();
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
				// The "-width-height" part alone is at least four characters, so the prefix always
				// meets createTempFile's three-character minimum.
				String fileName = String.format("%s-%d-%d", url, reqWidth, reqHeight);
				tempFile = File.createTempFile(fileName, null, cacheFolder);
				out = new FileOutputStream(tempFile);
				byte[] b = new byte[IO_BUFFER_SIZE];
				int bytesRead;
				while ((bytesRead = in.read(b)) > -1) {
				    out.write(b, 0, bytesRead);
				}
				out.flush();
				// A failed decode returns null here without any log entry, unlike an IOException.
				bmp = decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), reqWidth, reqHeight, cache);
			} finally {
				if(in != null){
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if(tempFile != null && tempFile.exists()){//当缓存文件加载完成后还要删除掉以免占用空间
					tempFile.delete();
				}
				if(result!=null){
					result.close();
				}
			}
		} catch (IOException e) {
			// Only IOException is caught; the caller gets null and must treat it as a failed load.
			Log.e(BaseApplication.TAG, "", e);
		}
		return bmp;
	}
	
	/**
	 * Default thumbnail endpoint; AvatarCodeFetcher overrides it.
	 */
	protected String getPath(){
		return PATH;
	}
}
