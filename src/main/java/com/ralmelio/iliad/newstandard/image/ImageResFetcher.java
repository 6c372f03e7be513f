/*
 * Treats each data item as a MediaStore image id, builds its external-storage content URI and
 * decodes it through the content resolver, sampled to the configured size.
 */
package com.ralmelio.iliad.newstandard.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageResFetcher extends ImageResizer {
	private ContentResolver cr;
	
	public ImageResFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		cr = context.getContentResolver();
	}
	
	public ImageResFetcher(Context context, int imageSize) {
		super(context, imageSize);
		cr = context.getContentResolver();
	}
	
	@Override
	protected Bitmap processBitmap(Object data) {
		// Parsing the string form accepts a Long, an Integer or a numeric String; anything else
		// throws NumberFormatException.
		return processBitmap(Long.parseLong(String.valueOf(data)));
	}
	
	private Bitmap processBitmap(long data) {
		return decodeSampledBitmapFromId(cr, data, mImageWidth, mImageHeight, getImageCache());
	}
	
	private static Bitmap decodeSampledBitmapFromId( ContentResolver cr, long id, int reqWidth, int reqHeight, ImageCache cache) {
		// The id is appended as the last path segment, e.g. id 42 gives the external images URI
		// ending in "/42".
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		return decodeSampledBitmapFromUri(cr, uri, reqWidth, reqHeight, cache);
	}
}
