/*
 * Shows attachments of mixed types in a gallery and opens each one by its type. Three fetcher
 * factories build thumbnail loaders, all using cache params named "filetype_icon". A tap reads the
 * item's type string: "unknow" shows a toast, "video" streams through VideoPlayHelper, "img" or
 * "image" opens ImageViewerActivity over the whole list, and any other type is downloaded into an
 * attachments folder and opened. getUrl turns the item's server id into a download URL. Each
 * constructor requires a FragmentActivity whose application is a BaseApplication, since the casts
 * throw otherwise.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageViewerActivity;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.downloader.AttachmentDownloadOpener;
import com.ralmelio.iliad.newstandard.image.FileIconFetcher;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResThumbFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResizer;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.video.VideoPlayHelper;

import java.io.File;
import java.util.ArrayList;

public class GalleryAttachmentWrapper extends GalleryWrapper {

	/**
	 * The application object, used by getUrl to build URLs and by the click handler to find the
	 * attachments folder.
	 */
	private BaseApplication mApp;

	public GalleryAttachmentWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mApp = (BaseApplication)((FragmentActivity)context).getApplication();
	}

	public GalleryAttachmentWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mApp = (BaseApplication)((FragmentActivity)context).getApplication();
	}

	public GalleryAttachmentWrapper(Context context) {
		super(context);
		mApp = (BaseApplication)((FragmentActivity)context).getApplication();
	}

	/**
	 * Here the file fetcher is an ImageCodeFetcher, which takes the application as well as the
	 * thumbnail size.
	 */
	@Override
	public ImageCodeFetcher getImageFileFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);

		BaseApplication app = (BaseApplication)mAct.getApplication();
		ImageCodeFetcher imageFetcher = new ImageCodeFetcher(getContext(), app,mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}

	/**
	 * The code fetcher is a FileIconFetcher. It is built like the file fetcher but is a different
	 * class.
	 */
	@Override
	public ImageCodeFetcher getImageCodeFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);

		BaseApplication app = (BaseApplication)mAct.getApplication();
		ImageCodeFetcher imageFetcher = new FileIconFetcher(getContext(), app, mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}

	@Override
	public ImageResizer getImageResFetcher() {
		ImageCache.ImageCacheParams imageCacheParams = this.generateImageCacheParams();
		int mImageThumbSize = getContext().getResources().getDimensionPixelSize(R.dimen.thumb_size);

		ImageResThumbFetcher imageFetcher = new ImageResThumbFetcher(getContext(), mImageThumbSize);
		imageFetcher.setLoadingImage(R.drawable.img_empty);
		imageFetcher.addImageCache(mAct.getSupportFragmentManager(), imageCacheParams);
		return imageFetcher;
	}

	/**
	 * Each call returns a fresh params object under the same cache name. The memory-cache share is
	 * set to 0.25, and bitmaps are stored as JPEG at quality 75.
	 */
	@Override
	protected ImageCache.ImageCacheParams generateImageCacheParams(){
		ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(getContext(), "filetype_icon");
		imageCacheParams.setMemCacheSizePercent(0.25f);
		imageCacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
		imageCacheParams.compressQuality = 75;
		return imageCacheParams;
	}

	@Override
	protected void setMyOnItemClickListener() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageMultiSelectActivity.WrappedItem mItem = (ImageMultiSelectActivity.WrappedItem) parent.getItemAtPosition(position);
				// type must be non-null, since equals is called on it.
				if (mItem.type.equals("unknow")) {
					((InitActivity)mAct).showToast(R.string.unsupport_filetype);
				} else if(mItem.type.equals("video")){
					final VideoPlayHelper mInstance = VideoPlayHelper.getInsVideoPlayHelper();
					mInstance.playVideo(false, mAct, getUrl(mItem), mItem.type);
				} else if(mItem.type.equals("img") || mItem.type.equals("image")){
					final ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
					final Intent itt = new Intent(parent.getContext(), ImageViewerActivity.class);
					// The viewer gets a copy of every adapter item, plus the tapped position to
					// start from.
					itt.putParcelableArrayListExtra("data", new ArrayList<ImageMultiSelectActivity.WrappedItem>(adapter.getItems()));
					itt.putExtra("position", position);
					// The viewer opens with a scale-up animation from the bounds of the tapped
					// view.
					final Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
							view.getWidth(), view.getHeight()).toBundle();
					ActivityCompat.startActivity(mAct, itt, options);
				} else {
					String url = getUrl(mItem);
					// Downloaded attachments need mounted external storage. Without it only a
					// toast is shown.
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						((InitActivity)mAct).showToast(R.string.sdcard_unavailable);
					} else {
						// The local file is named by the item's serverId inside the app's
						// "attachments" folder.
						File filePath = FileUtil.generateMyFilePath(mApp, "attachments");	
						String fileNmae = mItem.serverId;
						Log.i("GalleryAttachmentWrapper", "fileLocalPath===" + filePath.toString() + "/" + fileNmae);
						Log.i("GalleryAttachmentWrapper", "url===" + url);
						AttachmentDownloadOpener ado = new AttachmentDownloadOpener(mAct, filePath, fileNmae, url);
						ado.openFileByName();
					}
				}
			}
		});
	}

	private String getUrl(ImageMultiSelectActivity.WrappedItem mItem) {
		// A serverId of "42" gives the path "Mobile/Attachment/Download/42", which ConnectionUtil
		// then turns into the full URL.
		String path = "Mobile/Attachment/Download/" + mItem.serverId;
		return ConnectionUtil.generateUrl(mApp, path);
	}

}
