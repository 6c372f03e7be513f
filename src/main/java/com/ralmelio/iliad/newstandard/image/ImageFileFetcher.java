/*
 * Decodes local image files sampled to the fetcher's configured size; data passed to processBitmap
 * must be a File, or the cast throws ClassCastException.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageFileFetcher extends ImageResizer {
	
	public ImageFileFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}
	
	public ImageFileFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}
	
	@Override
	protected Bitmap processBitmap(Object data) {
		return processBitmap((File)data);
	}
	
	private Bitmap processBitmap(File data) {
		return decodeSampledBitmapFromFile(data.getAbsolutePath(), mImageWidth, mImageHeight, getImageCache());
	}
}
