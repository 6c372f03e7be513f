/*
 * Fetches the icon for a file type from the server's icon endpoint, with the extension passed as
 * the request's "extName" parameter. It replaces the parent's download method and uses its own
 * fixed path, so getPath plays no part here. The response body goes into a temp file under the
 * "temp" disk cache folder, is decoded and sampled to the requested size, and the temp file is
 * then deleted.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;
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

public class FileIconFetcher extends ImageCodeFetcher {
	
	
	public FileIconFetcher(Context context, BaseApplication baseApplication,int imageWidth, int imageHeight) {
		super(context, baseApplication, imageWidth, imageHeight);
	}
	
	public FileIconFetcher(Context context, BaseApplication baseApplication,
			int imageSize) {
		super(context, baseApplication, imageSize);
	}
	
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private static final String PATH = "Mobile/Attachment/Icon";
	@Override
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
				// PATH here is this class's own constant, so subclasses cannot redirect this
				// request by overriding getPath.
				String  imageUrl = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), PATH);
				Map<String, String> params = null;
				Map<String, String> headers = null;
				final BusinessLogicUtil.ParamBuilder paramBuilder = new BusinessLogicUtil.ParamBuilder().setParam("extName", url, true);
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
				
				// A response without a body skips the download and returns null without logging
				// anything.
				if(is != null){
					in = new BufferedInputStream(is, IO_BUFFER_SIZE);
					File cacheFolder = ImageCache.getDiskCacheDir(mContext, "temp");
					if(!cacheFolder.exists()){//如果不存在就创建
						cacheFolder.mkdirs();
					}
					// The extension and sizes form the temp-file prefix, e.g. "pdf" at 64x64 gives
					// "pdf-64-64"; createTempFile adds a unique part and the default ".tmp"
					// suffix.
					String fileName = String.format("%s-%d-%d", url, reqWidth, reqHeight);
					tempFile = File.createTempFile(fileName, null, cacheFolder);
					
					out = new FileOutputStream(tempFile);
					
					byte[] bytes = new byte[IO_BUFFER_SIZE];
					int t = 0;
					// The amount dropped is whatever one read returns, at most IO_BUFFER_SIZE
					// bytes.
					in.read(bytes);//丢掉第一次读取的数据
					while ((t = in.read(bytes)) > -1) {
					    out.write(bytes, 0, t);
					}
					
					out.flush();
					// Decoding needs the flushed file, so it has to happen before the finally
					// block deletes it.
					bmp = decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), reqWidth, reqHeight, cache);
				}
			} finally {
				if (out != null) {
			        out.close();
			    }
				if(in != null){
					in.close();
				}
				if(tempFile != null && tempFile.exists()){//当缓存文件加载完成后还要删除掉以免占用空间
					tempFile.delete();
				}
				if(result != null){
					result.close();
				}
			}
		} catch (IOException e) {
			Log.e(BaseApplication.TAG, "", e);
		}
		return bmp;
	}
	
}
