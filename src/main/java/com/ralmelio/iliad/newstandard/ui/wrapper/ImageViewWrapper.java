/*
 * An ImageView form field that shows one image: a local File loaded through ImageFileFetcher, or a
 * string loaded through ImageCodeFetcher. Both fetchers are sized to avatar_size and share the
 * "avatar_thumb" cache settings. When editable, a click starts the camera, which writes to a new
 * timestamped jpg in the app cache's temp folder. The host fragment must forward onActivityResult
 * here, where the capture is loaded or the earlier file is put back. getValue reports only the
 * local file, so a string-loaded image yields null.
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
import com.ralmelio.iliad.newstandard.image.ImageCache.ImageCacheParams;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewWrapper extends ImageView implements  OnGeneratorActivityResult, ViewWrapper{
	private Fragment mFragment;
	private ImageFileFetcher mImageFetcher;
	private ImageCodeFetcher mImageCodeFetcher;
	/**
	 * A per-instance request code from BaseApplication; it is saved and restored so that a result
	 * arriving after recreation still matches.
	 */
	private int TAKE_PHOTO;
	private File mFile;
	/**
	 * The file from before the latest capture attempt, put back when the capture does not produce
	 * a file.
	 */
	private File mPreviousFile;
	private FieldDefine mFieldDefine;
	private List<ViewWrapper> mBeEffectedList;
	/**
	 * init runs from the constructors while this is still false, so init always picks the default
	 * loading image; setLoadingImage changes it later.
	 */
	private boolean mEditable;

	public ImageViewWrapper(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		init();
	}

	public ImageViewWrapper(Fragment fragment, AttributeSet attrs) {
		super(fragment.getActivity(), attrs);
		mFragment = fragment;
		init();
		Utils.setKeyName(this, attrs);
	}

	public ImageViewWrapper(Fragment fragment, AttributeSet attrs, int defStyle) {
		super(fragment.getActivity(), attrs, defStyle);
		mFragment = fragment;
		init();
		Utils.setKeyName(this, attrs);
	}

	public void setEditable(boolean ditable) {
		mEditable = ditable;
	}

	public void setLoadingImage(int imgRes) {
		mImageFetcher.setLoadingImage(imgRes);
		mImageCodeFetcher.setLoadingImage(imgRes);
	}

	private void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		TAKE_PHOTO = BaseApplication.getLoaderId();
		setScaleType(ScaleType.CENTER_INSIDE);
		int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_size);
		// The fragment must already be attached to an activity whose application is a
		// BaseApplication.
		BaseApplication app = (BaseApplication) mFragment.getActivity().getApplication();
		mImageCodeFetcher = new ImageCodeFetcher(getContext(), app, avatarSize);
		mImageFetcher = new ImageFileFetcher(getContext(), avatarSize);
		if (mEditable) {
			mImageFetcher.setLoadingImage(R.drawable.img_avatar_default_no_word);
			mImageCodeFetcher.setLoadingImage(R.drawable.img_avatar_default_no_word);
		} else {
			mImageFetcher.setLoadingImage(R.drawable.img_avatar_default);
			mImageCodeFetcher.setLoadingImage(R.drawable.img_avatar_default);
		}
		ImageCacheParams params = new ImageCacheParams(getContext(), "avatar_thumb");
		params.compressFormat = Bitmap.CompressFormat.JPEG;
		params.compressQuality = 75;
		params.memoryCacheEnabled = true;
		params.setMemCacheSizePercent(0.25f);
		// Both fetchers receive the same params object.
		mImageFetcher.addImageCache(mFragment.getFragmentManager(), params);
		mImageCodeFetcher.addImageCache(mFragment.getFragmentManager(), params);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEditable) {
					// Capture needs mounted external storage; otherwise only a toast is shown.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						BaseApplication app = (BaseApplication) mFragment.getActivity().getApplication();
						File tempFolder = new File(app.getCacheFolder(), "temp");
						if (!tempFolder.exists()) {
							tempFolder.mkdirs();
						}
						// The name comes from the current milliseconds, and any existing file of
						// that name is deleted before the camera writes to it.
						File file = new File(tempFolder, System.currentTimeMillis() + ".jpg");
						if (file.exists()) {
							file.delete();
						}
						// mFile switches before the camera runs, so getValue reports the new path
						// until the result arrives.
						mPreviousFile = mFile;
						mFile = file;
						Uri uri = Uri.fromFile(file);
						Intent itt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// Started through the fragment, so the result reaches the fragment's
						// onActivityResult.
						mFragment.startActivityForResult(itt, TAKE_PHOTO);
					} else {
						Toast.makeText(getContext(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// For example, /cache/temp/1.jpg gives "localfile--/cache/temp/1.jpg".
		return mFile == null ? null : GalleryWrapper.FILE_PREFIX + mFile.getAbsolutePath();
	}

	@Override
	public void setValue(Object value) {
		// A File becomes the value, while a String is only displayed and leaves mFile unchanged.
		if (value instanceof File) {
			mFile = ObjectUtil.convertTo(value);
			mImageFetcher.loadImage(mFile, this);
		} else if (value instanceof String) {
			mImageCodeFetcher.loadImage(value, this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Undoes the early-exit flag set on detach, so loads resume if the view is attached again.
		mImageFetcher.setExitTasksEarly(false);
		mImageCodeFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mImageFetcher.setExitTasksEarly(true);
		// Pending loads for this view are cancelled before each cache is closed.
		ImageFileFetcher.cancelWork(this);
		mImageFetcher.closeCache();
		mImageCodeFetcher.setExitTasksEarly(true);
		ImageCodeFetcher.cancelWork(this);
		mImageCodeFetcher.closeCache();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		String defineKey = Utils.getKeyForSaveState(outState, "imageview_wrapper_fielddefine");
		String fileKey = Utils.getKeyForSaveState(outState, "imageview_wrapper_file");
		outState.putParcelable(defineKey, mFieldDefine);
		outState.putSerializable(fileKey, mFile);
		String codeKey = Utils.getKeyForSaveState(outState, "imageview_take_photo");
		outState.putInt(codeKey, TAKE_PHOTO);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState, "imageview_wrapper_fielddefine");
		String fileKey = Utils.getKeyForRestoreState(inState, "imageview_wrapper_file");
		mFieldDefine = inState.getParcelable(defineKey);
		mFile = (File) inState.getSerializable(fileKey);
		inState.remove(defineKey);
		inState.remove(fileKey);
		String codeKey = Utils.getKeyForRestoreState(inState, "imageview_take_photo");
		// If the key is absent, the code generated in init is kept.
		TAKE_PHOTO = inState.getInt(codeKey, TAKE_PHOTO);
		inState.remove(codeKey);
	}

	@Override
	public void startActivityForResult(Bundle extras) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Loads only if the captured file exists, else the previous value is kept. It first sleeps
		// 400 ms on the calling thread.
		if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK && mFile != null && mFile.exists()) {
			ThreadUtil.sleep(400);
			mImageFetcher.loadImage(mFile, this);
		} else if (requestCode == TAKE_PHOTO) {
			mFile = mPreviousFile;
		}
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		mBeEffectedList = beEffectors;
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides this view's visibility from the field define and the effector's new value.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String filterTo, ViewWrapper wrapper) {
		// do nothing
	}

}
