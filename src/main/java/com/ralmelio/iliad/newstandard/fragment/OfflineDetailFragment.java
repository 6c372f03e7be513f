/*
 * Fills a detail screen from a saved offline record passed in the fragment arguments. After the
 * base fragment has run, onActivityCreated reads the record under the "data" key, and
 * setOfflineData walks its key/value map, putting each value into the view wrapper with that key.
 * The "/FileID" entry is a comma-separated list of file names: .amr names show the audio panel,
 * .mp4 names show the video panel with a thumbnail, and .jpg names are copied into a report folder
 * and added to the gallery. Fields such as audio, vide, img, mGallery and handler are inherited
 * from DetailFragment.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.yyqutils.VideoThumbnail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineDetailFragment extends DetailFragment {

	/**
	 * Argument key under which the caller stores the LocalDataEntity parcelable.
	 */
	public static final String DATA = "data";
	/**
	 * Being static final, this is taken from BaseApplication.getLoaderId() once, when the class is
	 * loaded.
	 */
	private static final int MENU_ITEM_SAVE = BaseApplication.getLoaderId();
	private static final int MAXIMUM_LOCAL_RECORDS = 200;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here. If there is no "data" entry, mOffData is null and
		// setOfflineData does nothing.
		mOffData = getArguments().getParcelable(DATA);
		setOfflineData();
	}
	
	private LocalDataEntity mOffData;
	
	@SuppressLint("NewApi")
	private void setOfflineData() {
		if (mOffData != null) {
			// Unchecked cast: the record's payload is treated as a map from field key to string
			// value.
			Map<String, String> data = (Map<String, String>) mOffData.get();
			if (data != null) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					// A key with no matching wrapper sets no value, but it is still checked
					// against "/FileID" below.
					ViewWrapper wrapper = findViewWrapper(entry.getKey());
					if (wrapper != null) {
						wrapper.setValue(entry.getValue());
					}
					if (entry.getKey().equals("/FileID")) {
						String value = entry.getValue();
						// For example, "localfile--/sdcard/a.amr,localfile--/sdcard/b.jpg" gives
						// two names. Because contains is used, one name can match more than one of
						// the checks below.
						String[] arr = value.split(",");
						for (int i = 0; i < arr.length; i++) {
							String fileName = arr[i];
							if (fileName.contains(".amr")) {
								// Removing the "localfile--" prefix leaves the local path used for
								// playback and deletion.
								String audiopath = fileName.replace("localfile--", "");
								mini_ri.setVisibility(View.VISIBLE);
								audioLayout.setVisibility(View.VISIBLE);
								audio.setVisibility(View.VISIBLE);
								mini_ri.setVisibility(View.VISIBLE);
								date(audio_date);
								audio_message.setText(detailEntity.define.title+"会议录音");
								item_delete(audio_delete,audioLayout,audiopath,mini_ri);
								init(getActivity(),audio,audiopath);
							}
							if (fileName.contains(".mp4")) {							
								mini_vie.setVisibility(View.VISIBLE);
								String pathString = fileName.replace("localfile--", "");
								// String.replace never returns null, so this branch runs for each
								// .mp4 name.
								if (pathString != null) {
									play_surfaceView.setValue(pathString);
									vide.setVisibility(View.VISIBLE);
									play_surfaceView.setVisibility(View.VISIBLE);
									btn_play.setVisibility(View.VISIBLE);
									mini_vie.setVisibility(View.VISIBLE);
									date(video_date);
									video_message.setText(detailEntity.define.title+"工作视频");
									// A frame taken from the video file becomes the surface view's
									// background until playback starts.
									Bitmap createVideoThumbnail = VideoThumbnail.createVideoThumbnail(new File(pathString));
									@SuppressWarnings("deprecation")
									BitmapDrawable etDrawable = new BitmapDrawable(createVideoThumbnail);
									play_surfaceView.setBackground(etDrawable);
								}
								vide.setValue(pathString);
								initBut(pathString);
								item_delete(video_delete,vide,pathString,mini_vie);
							}
							String imagpath;
							if (fileName.contains(".jpg")) {		
								imagpath = fileName.replace("localfile--", "");													
								mini_pic.setVisibility(View.VISIBLE);
								// onActivityCreated runs on the main thread, and runOnUiThread
								// then runs the Runnable at once. The copies below therefore
								// finish before dismissProgressDialog at the end of this branch.
								showProgressDialog(R.string.please_wait);
								// The image count is taken from this one name only, and the
								// entry's position in the list keeps ids distinct across entries.
								final int countStr = countStr(fileName, ".jpg");	
								// The loop index and path are copied into finals so the anonymous
								// Runnable can capture them.
								final int imageIndex = i;
								final String imagpath2 = imagpath;	
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// If there is no gallery view, this image name adds
										// nothing, but the dialog is still dismissed.
										if (mGallery != null) {		
											img.setVisibility(View.VISIBLE);
											mini_pic.setVisibility(View.VISIBLE);
											date(img_date);
											img_message.setText(detailEntity.define.title+"工作图片");
											ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
											ArrayList<WrappedItem> paths = new ArrayList<WrappedItem>();
											// Each generated item points at this entry's path
											// imagpath2. Ids start at the entry's position.
											for (int i = 0; i < countStr; i++) {
												WrappedItem item = new WrappedItem();
												item.id = imageIndex + i;
												item.path = imagpath2;
												item.type = "img";
												paths.add(item);
											}
											// items is the adapter's own list and is changed in
											// place below. The refresh that shows the additions
											// comes later, through handler message 1.
											List<WrappedItem> items = imageAdapter.getItems();
											imageAdapter.notifyDataSetChanged();		
											if (attach_line != null) {
												attach_line.setVisibility(View.VISIBLE);
											}
											String destPath = "";
											if (paths != null && paths.size() > 0) {
												// If the report folder cannot be made, destPath
												// stays "" and each copy target starts with the
												// separator.
												File tempFile = FileUtil.generateMySdFilePath("quickreportfile/.filepath");
												if (tempFile != null) {
													destPath = tempFile.getAbsolutePath();
												}
											}
											// Only items not already in the adapter are copied.
											// Each copy gets a time string plus its id, so
											// copies made within one run get distinct names.
											for (int i = 0; i < paths.size(); i++) {
												WrappedItem item = paths.get(i);
												if (!items.contains(item)) {
													String sorucePath = item.path;						
													// With time string T and id 3 the copy is
													// destPath/T-3.jpg. destPathsss is a field, so after
													// the loop it holds the last name built.
													destPathsss = destPath+File.separator+MyDateUtil.generateTimeStr()+"-"+item.id+".jpg";
													boolean success = FileUtil.copyPicture(sorucePath,destPathsss);
													if (success) {
														item.path = destPathsss;
														items.add(item);
														img.setValue(item.path);
													}
												}
											}
											// The gallery receives the whole generated list.
											// Copied items now point at their copies, and skipped
											// ones keep imagpath2.
											mGallery.setValue(paths);	
											Message msg = Message.obtain(handler);
											msg.obj = imageAdapter;
											msg.what = 1;
											msg.sendToTarget();
											// The delete control is bound to the last copy path
											// built in the loop.
											item_delete(item_delete,img,destPathsss,mini_pic);
										}									
									}
								});					
								dismissProgressDialog();
							}
						
						}	
					}
				}
			}
		}
	}

	/**
	 * Counts non-overlapping occurrences of sub by cutting str after each match. For example,
	 * "a.jpg.jpg" matches at index 1, leaving ".jpg" (count 1), then at index 0, leaving "" (count
	 * 2), so it returns 2. str must be non-null.
	 */
	public static int countStr(String str, String sub) {
		int i = 0, count = 0;
		if (str.indexOf(sub) == -1) {
			return 0;
		} else {
			while (str.indexOf(sub) != -1) {
				i = str.indexOf(sub);
				str = str.substring(i+sub.length());
				count++;
			}
			return count;
		}
	}

}
