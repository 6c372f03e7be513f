/*
 * Image gallery that builds three thumbnail fetchers from shared cache settings. Tapping any item
 * opens ImageViewerActivity on the whole item list at the tapped position.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageViewerActivity;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResThumbFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResizer;

import java.util.ArrayList;

public class GalleryImageWrapper extends GalleryWrapper {

	public GalleryImageWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GalleryImageWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryImageWrapper(Context context) {
		super(context);
	}

	/**
	 * This fetcher needs the application as well as the thumbnail size. It is returned as an
	 * ImageResizer.
	 */
	@Override
	public ImageResizer getImageCodeFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);
		
		BaseApplication app = (BaseApplication)mAct.getApplication();
		ImageCodeFetcher imageFetcher = new ImageCodeFetcher(getContext(), app, mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}
	/**
	 * The file fetcher takes only the context and thumbnail size, with no application.
	 */
	@Override
	public ImageResizer getImageFileFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);
		
		ImageFileFetcher imageFetcher = new ImageFileFetcher(getContext(),mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}
	@Override
	public ImageResizer getImageResFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);
		
		ImageResThumbFetcher imageFetcher = new ImageResThumbFetcher(getContext(),mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}
	
	@Override
	public void setMyOnItemClickListener() {
		// Every item opens the viewer, whatever its type.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
				final Intent itt = new Intent(parent.getContext(), ImageViewerActivity.class);
				// The intent carries a copy of the adapter's items and the tapped position, so the
				// viewer can page from that item.
				itt.putParcelableArrayListExtra("data", new ArrayList<>(adapter.getItems()));
				itt.putExtra("position", position);
				final Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
						view.getWidth(), view.getHeight()).toBundle();
				ActivityCompat.startActivity(mAct, itt, options);
			}
		});
	}
}
