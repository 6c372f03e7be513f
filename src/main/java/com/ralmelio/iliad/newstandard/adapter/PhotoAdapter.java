/*
 * Fills photo_list_item rows with one image per WrappedItem. Exactly one source is chosen, in
 * priority order: resource id, then file path, then server id.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResThumbFetcher;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends BaseItemAdapter<WrappedItem> {

	private ImageResThumbFetcher mImageFetcher;
	private ImageCodeFetcher mImageCodeFetcher;
	private ImageFileFetcher mImageFileFetcher;

	public PhotoAdapter(List<WrappedItem> items, ImageResThumbFetcher imageFetcher, ImageCodeFetcher imageCodeFetcher, ImageFileFetcher imageFileFetcher) {
		super(items, R.layout.photo_list_item);
		mImageFetcher = imageFetcher;
		mImageCodeFetcher = imageCodeFetcher;
		mImageFileFetcher = imageFileFetcher;
	}

	@Override
	protected void formatViewData(int position, View convertView, WrappedItem item) {
		ImageView imageView = getHolderView(convertView, R.id.photo_list_item_imageView);
		// An id of 0 or more wins even when a path is set. For example, id 3 with a path still
		// loads through the resource thumbnail fetcher.
		if (item.id > -1) {
			mImageFetcher.loadImage(item.id, imageView);
		} else if (!TextUtils.isEmpty(item.path)) {
			File imageFile = new File(item.path);
			mImageFileFetcher.loadImage(imageFile, imageView);
		} else {
			// Reached when id is negative and path is null or empty. serverId is passed on as it
			// is.
			mImageCodeFetcher.loadImage(item.serverId, imageView);
		}
	}
}
