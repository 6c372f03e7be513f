/*
 * Downloads avatar images with the whole request, temp-file and decode path of ImageCodeFetcher;
 * only the endpoint differs, supplied through the getPath hook that the parent's URL builder
 * calls.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

public class AvatarCodeFetcher extends ImageCodeFetcher {
	private static final String PATH = "Mobile/Attachment/Avatar";
	
	public AvatarCodeFetcher(Context context, BaseApplication baseApplication,
			int imageSize) {
		super(context, baseApplication, imageSize);
	}
	
	/**
	 * Adds nothing to the parent's result; the avatar endpoint comes from getPath, not from this
	 * override.
	 */
	@Override
	public Bitmap decodeSampledBitmapFromURL(String url, int reqWidth, int reqHeight, ImageCache cache){
		Bitmap bmp = super.decodeSampledBitmapFromURL(url, reqWidth, reqHeight, cache);
		return bmp;
	}
	
	protected String getPath(){
		return PATH;
	}
}
