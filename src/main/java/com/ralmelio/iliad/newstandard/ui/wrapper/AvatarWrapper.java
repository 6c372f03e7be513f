/*
 * Shows an avatar image and, when editable, lets the user replace it with a new camera photo. A
 * click creates a timestamped JPEG path under the app cache's temp folder, remembers the current
 * file and launches the camera through the hosting fragment with the request code held in
 * TAKE_PHOTO. onActivityResult then either loads the captured file or rolls back to the remembered
 * one. setValue picks one of three fetchers: a File goes to the file fetcher, and a String goes to
 * the code or URL fetcher according to the field definition's typeArgument. Window attach and
 * detach switch the fetchers' early-exit flag and close their caches, and save and restore carry
 * the field definition, file and request code across recreation.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResizer;
import com.ralmelio.iliad.newstandard.image.ImageURLFetcher;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvatarWrapper extends ImageView implements OnGeneratorActivityResult,
		ViewWrapper
{

	/**
	 * The fragment supplies the context and is kept for launching the camera and reaching the
	 * fragment manager; it is assigned before init() because init() dereferences it.
	 */
	public AvatarWrapper(Fragment f, AttributeSet attrs, int defStyle) {
		super(f.getActivity(), attrs, defStyle);
		this.mFragment = f;
		init();
	}

	public AvatarWrapper(Fragment f, AttributeSet attrs) {
		super(f.getActivity(), attrs);
		this.mFragment = f;
		init();
	}

	public AvatarWrapper(Fragment f) {
		super(f.getActivity());
		this.mFragment = f;
		init();
	}

	/**
	 * Besides enabling click-to-capture, this swaps every fetcher's placeholder between the
	 * captioned and uncaptioned default images.
	 */
	public void setEditable(boolean b) {
		this.mEditable = b;
		setLoadingImage();
	}

	/**
	 * Sets the placeholder on the file and code fetchers only.
	 */
	public void setLoadingImage(int res) {
		mImageFetcher.setLoadingImage(res);
		mImageCodeFetcher.setLoadingImage(res);
	}

	/**
	 * AvatarWrapper的Loading图片
	 * 
	 * 如果可编辑,设置为有编辑字样的Loading图片 如果不可以编辑,设置为无字样的Loading图片
	 */
	private void setLoadingImage() {
		if (mEditable) {
			mImageFetcher.setLoadingImage(R.drawable.img_avatar_default);
			mImageCodeFetcher.setLoadingImage(R.drawable.img_avatar_default);
			mImageUrlFetcher.setLoadingImage(R.drawable.img_avatar_default);

		} else {
			mImageFetcher
					.setLoadingImage(R.drawable.img_avatar_default_no_word);
			mImageCodeFetcher
					.setLoadingImage(R.drawable.img_avatar_default_no_word);
			mImageUrlFetcher
					.setLoadingImage(R.drawable.img_avatar_default_no_word);
		}
	}

	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		// Each instance takes its request code from BaseApplication, and onActivityResult compares
		// against it to recognise its own camera result.
		this.TAKE_PHOTO = BaseApplication.getLoaderId();

		setScaleType(ScaleType.CENTER_INSIDE);
		setImageResource(R.drawable.img_avatar_default);

		int avatarSize = getResources().getDimensionPixelSize(
				R.dimen.avatar_size);
		BaseApplication app = (BaseApplication) mFragment.getActivity()
				.getApplication();

		// All three fetchers must exist before setLoadingImage(), which dereferences each of them;
		// avatarSize is passed as their target size.
		mImageCodeFetcher = new ImageCodeFetcher(getContext(), app, avatarSize);
		mImageUrlFetcher = new ImageURLFetcher(getContext(), app, avatarSize);
		mImageFetcher = new ImageFileFetcher(getContext(), avatarSize);

		setLoadingImage();
		// The file and code fetchers share these params: the "avatar_thumb" cache, JPEG at quality
		// 75, and a memory cache of a quarter of the app memory.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getContext(),
				"avatar_thumb");
		cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
		cacheParams.compressQuality = 75;
		cacheParams.memoryCacheEnabled = true;
		cacheParams.setMemCacheSizePercent(0.25f);

		mImageFetcher.addImageCache(mFragment.getFragmentManager(),
				cacheParams);
		mImageCodeFetcher.addImageCache(mFragment.getFragmentManager(),
				cacheParams);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing unless editable; if external storage is not mounted, a toast
				// is shown instead of launching the camera.
				if (mEditable) {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						BaseApplication app = (BaseApplication) mFragment
								.getActivity().getApplication();
						File tempFolder = new File(app.getCacheFolder(), "temp");
						if (!tempFolder.exists()) {
							tempFolder.mkdirs();
						}
						// The name comes from the current time in milliseconds, and any file
						// already at that path is deleted so the camera writes a fresh one.
						File file = new File(tempFolder,
								System.currentTimeMillis() + ".jpg");
						if (file.exists()) {
							file.delete();
						}
						// mFile is switched before the result is known, and mPreviousFile lets a
						// cancelled capture restore the earlier value.
						mPreviousFile = mFile;
						mFile = file;
						Uri uri = Uri.fromFile(file);
						Intent itt = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With EXTRA_OUTPUT the camera app writes the photo to this file, so the
						// result is read back from mFile rather than from the returned intent.
						itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						mFragment.startActivityForResult(itt, TAKE_PHOTO);

					} else {
						Toast.makeText(getContext(),
								R.string.sdcard_unavailable, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Returns null when no file is set; otherwise a path such as /c/temp/1.jpg becomes
	 * "localfile--/c/temp/1.jpg".
	 */
	@Override
	public String getValue() {
		return mFile == null ? null : "localfile--" + mFile.getAbsolutePath();
	}

	/**
	 * Values of any other type, and strings whose typeArgument is neither "code" nor "url", are
	 * ignored. A String value needs setFieldDefine to have been called first, because mFieldDefine
	 * is dereferenced.
	 */
	@Override
	public void setValue(Object obj) {
		if (obj instanceof File) {
			mFile = (File) ObjectUtil.convertTo(obj);
			mImageFetcher.loadImage(mFile, this);

		} else if (obj instanceof String) {
			if (IMAGE_CODE.equals(mFieldDefine.setting.typeArgument)) {
				mImageCodeFetcher.loadImage(obj, this);
			} else if (IMAGE_URL.equals(mFieldDefine.setting.typeArgument)) {
				mImageUrlFetcher.loadImage(obj, this);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Clears the early-exit flag set on detach, so loads resume when the view is attached
		// again.
		mImageFetcher.setExitTasksEarly(false);
		mImageCodeFetcher.setExitTasksEarly(false);
		mImageUrlFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Pending work for this view is cancelled before the caches are flushed and closed.
		ImageResizer.cancelWork(this);

		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcher.closeCache();

		mImageCodeFetcher.setExitTasksEarly(true);
		mImageCodeFetcher.flushCache();
		mImageCodeFetcher.closeCache();

		mImageUrlFetcher.setExitTasksEarly(true);
		mImageUrlFetcher.flushCache();
		mImageUrlFetcher.closeCache();
	}

	private ImageFileFetcher mImageFetcher;
	private ImageCodeFetcher mImageCodeFetcher;
	private ImageURLFetcher mImageUrlFetcher;
	private int TAKE_PHOTO;
	private File mFile;
	private File mPreviousFile;
	private Fragment mFragment;
	private boolean mEditable;

	static private final String IMAGE_CODE = "code";
	static private final String IMAGE_URL = "url";

	/**
	 * The request code is saved with the file, so a camera result arriving after recreation still
	 * matches TAKE_PHOTO.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		String fieldDefineKey = Utils.getKeyForSaveState(outState,
				"imageview_wrapper_fielddefine");
		String focusKey = Utils.getKeyForSaveState(outState,
				"imageview_wrapper_file");

		outState.putParcelable(fieldDefineKey, mFieldDefine);
		outState.putSerializable(focusKey, mFile);
		String codeKey = Utils.getKeyForSaveState(outState, "avatar_take_photo");
		outState.putInt(codeKey, TAKE_PHOTO);
	}

	/**
	 * Each entry is removed from the bundle after it is read, and TAKE_PHOTO keeps its current
	 * value when no saved code is present.
	 */
	@Override
	public void restoreInstanceState(Bundle inState) {
		String fieldDefineKey = Utils.getKeyForRestoreState(inState,
				"imageview_wrapper_fielddefine");
		String focusKey = Utils.getKeyForSaveState(inState,
				"imageview_wrapper_file");

		mFieldDefine = inState.getParcelable(fieldDefineKey);
		mFile = (File) inState.getSerializable(focusKey);

		inState.remove(fieldDefineKey);
		inState.remove(focusKey);
		String codeKey = Utils.getKeyForRestoreState(inState, "avatar_take_photo");
		TAKE_PHOTO = inState.getInt(codeKey, TAKE_PHOTO);
		inState.remove(codeKey);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Appends the given wrappers to the existing list rather than replacing it.
		mBeEffectedList.addAll(beEffectors);
	}

	@Override
	public void setFieldDefine(FieldDefine fd) {
		mFieldDefine = fd;
	}

	@Override
	public void startActivityForResult(Bundle extras) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Loads only on its own request code, a successful result, and a photo file that actually
		// exists; otherwise the previous value is kept.
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK
				&& mFile != null && mFile.exists()) {
			// Blocks the calling thread for 400 ms before the captured file is decoded.
			ThreadUtil.sleep(400);
			mImageFetcher.loadImage(mFile, this);
		} else if (requestCode == TAKE_PHOTO) {
			// On a cancelled or failed capture the earlier file is restored, so getValue reports
			// the image shown before the click.
			mFile = mPreviousFile;
		}
	}

	private FieldDefine mFieldDefine;
	private List<ViewWrapper> mBeEffectedList;

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String value) {
		// The visibility decision is delegated to Utils, based on this wrapper's field definition
		// and the effector's new value.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, value);
	}

	@Override
	public void addFilterWrapper(String filterName, ViewWrapper filter) {
	}
}
