/*
 * Takes a MediaStore image id in the same way as ImageResFetcher, but decodes it through the
 * inherited decodeSampledBitmapFromThumb, using the context's content resolver and the configured
 * size.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

public class ImageResThumbFetcher extends ImageResizer {
	private ContentResolver cr;
	
	public ImageResThumbFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		cr = context.getContentResolver();
	}
	
	public ImageResThumbFetcher(Context context, int imageSize) {
		super(context, imageSize);
		cr = context.getContentResolver();
	}
	
	@Override
	protected Bitmap processBitmap(Object data) {
		// The id is parsed from the data's string form, so any non-numeric value throws
		// NumberFormatException.
		return processBitmap(Long.parseLong(String.valueOf(data)));
	}
	
	private Bitmap processBitmap(long data) {
		return decodeSampledBitmapFromThumb(cr, data, mImageWidth, mImageHeight, getImageCache());
	}
}
