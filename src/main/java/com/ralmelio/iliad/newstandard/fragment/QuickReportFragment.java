/*
 * Lets the user compose a quick report from photos, an audio recording and text, kept as a
 * LocalDataEntity. onPostViewCreated finds the widgets, reads any saved record from the "data"
 * argument, wires the camera and gallery buttons, and then restores saved values into the widget
 * whose tag equals each key. Camera shots are scanned into MediaStore and added to the gallery
 * adapter. Gallery picks are copied on a worker thread and merged into the adapter through the
 * static handler. When editable, saving rewrites the passed-in record; on detach outside offline
 * mode, the report folder is deleted once no local records remain.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.EditTextWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickReportFragment extends CustomFragment {
	
	/**
	 * Request codes that tell the two activity results apart in onActivityResult.
	 */
	private static final int FROM_CAMERA = 0;
	private static final int FROM_GALLERY = 1;
	/**
	 * Set when the camera is launched and read back in onActivityResult to find the photo.
	 */
	private File mTagetFile;
	private AudioButton audioButton;
	private EditTextWrapper editText;
	private LocalDataEntity mOffData;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that loads this class.
	 * Message what 1 carries an ImageAdapter in obj and refreshes it; other codes are ignored.
	 */
	private static Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ImageAdapter imageAdapter = (ImageAdapter) msg.obj;
					if (imageAdapter != null) {
						imageAdapter.notifyDataSetChanged();
					}
					break;
	
				default:
					break;
				}
			};
	};

	/**
	 * Requires the widgets from onPostViewCreated. Each key is matched against the gallery tag,
	 * then the audio tag, then the text tag, and empty keys are skipped.
	 */
	private void setOfflineData() {
		if (mOffData != null) {
			Map<String, String> data = (Map<String, String>) mOffData.get();
			if (data != null) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					String keyId = entry.getKey();
					if (!TextUtils.isEmpty(keyId)) {
						if (keyId.equals(mGallery.getTag())) {
							mGallery.setValue(entry.getValue());
							continue;
						} if (keyId.equals(audioButton.getTag())) {
							audioButton.setValue(entry.getValue());
							continue;
						}
						if (keyId.equals(editText.getTag())) {
							editText.setText(entry.getValue());
						}
					}
				}
			}
		}
	}

	private Button mFromCameraButton;
	private Button mFromGalleryButton;
	private GalleryWrapper mGallery;
	
	@Override
	protected void onPostViewCreated(View parent, Bundle savedInstanceBundle) {
		mFromCameraButton = (Button) parent.findViewById(R.id.from_camera);
		mFromGalleryButton = (Button) parent.findViewById(R.id.from_gallery);
		mGallery = (GalleryWrapper) parent.findViewById(R.id.gallery);
		audioButton = (AudioButton) parent.findViewById(R.id.audio_btn);
		editText = (EditTextWrapper) parent.findViewById(R.id.edittext);
		// Same argument key that OfflineDetailFragment.DATA names.
		mOffData = getArguments().getParcelable("data");
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.from_camera) {
					// Camera output goes to a "camera_cache" folder under the app cache folder,
					// which is created on first use.
					File file = new File(InitFragment.mApp.getCacheFolder(), "camera_cache");
					if (!file.exists()) {
						file.mkdirs();
					}
					// The file is named from a time string. Any existing file with that name is
					// deleted so the camera writes a fresh one.
					File file1 = new File(file, MyDateUtil.generateTimeStr() + ".jpg" );
					if (file1.exists()) {
						file1.delete();
					}
					mTagetFile = file1;
					Uri uri = Uri.fromFile(file1);
					Intent itt = new Intent();
					itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(itt, FROM_CAMERA);
				} else if (v.getId() == R.id.from_gallery) {
					Intent itt = new Intent(getActivity(), ImageMultiSelectActivity.class);
					startActivityForResult(itt, FROM_GALLERY);
				}
			}
		};
		mFromCameraButton.setOnClickListener(listener);
		mFromGalleryButton.setOnClickListener(listener);
		
		// Runs last because it uses the widgets found above.
		setOfflineData();
	} 
	
	@Override
	protected void saveOrUpateData(Dao<LocalDataEntity, String> localDao, LocalDataEntity lde, boolean update) {
		// When editable, fields from lde are copied onto mOffData and that row is updated.
		// Otherwise the base class does the save.
		if (mEditable) {
			if (mOffData != null) {
				mOffData.setEntity(lde.entity);
				mOffData.content = lde.content;
				mOffData.extra1 = lde.extra1;
				mOffData.extra2 = lde.extra2;
			}
			try {
				// Only a result of zero updated rows, or an SQLException, shows the failure toast.
				if(localDao.update(mOffData) > 0){
				}else {
					showToast(R.string.data_update_failure);
				}
			} catch (SQLException e) {
				showToast(R.string.data_update_failure);
				e.printStackTrace();
			}
		} else {
			super.saveOrUpateData(localDao, lde, update);
		}
	}
	
	@Override
	protected int getLayoutXML() {
		return R.layout.quick_report_fragment;
	}
	
	@Override
	protected void preDoLink(LinkDefine link, boolean isMine) {
		// do nothing
	}
	
	@Override
	protected void postDoLink(LinkDefine link, boolean isMine) {
		// do nothing
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// If the user cancels or no file was written, nothing is added.
				if (mTagetFile != null && mTagetFile.exists()) {
					showProgressDialog(R.string.please_wait);
					// Scanning puts the photo into MediaStore. Its content URI, when there is one,
					// supplies the item id through ContentUris.parseId, and the adapter is updated
					// only on the UI thread.
					MediaScannerConnection.scanFile(getActivity(), 
							new String[]{mTagetFile.getAbsolutePath()}, 
							null, 
							new OnScanCompletedListener() {
								
								@Override
								public void onScanCompleted(String path, Uri uri) {
									
									// The scan callback can arrive after the fragment is detached,
									// so a null activity ends it early.
									Activity activity = getActivity();
									if (activity == null) {
										return;
									}
									final WrappedItem item = new WrappedItem();
									// Without a content URI, item.id keeps its default value.
									if (uri != null) {
										item.id = ContentUris.parseId(uri);
									}
									item.path = path;
									item.description = new File(path).getName();
									item.type = "img";
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
											imageAdapter.add(item);
											imageAdapter.notifyDataSetChanged();
											dismissProgressDialog();
											
										}
									});
								}
							});
				}
				
			}
			break;
			
		case FROM_GALLERY:
			
			if (resultCode == Activity.RESULT_OK) {
				
				// File copies run off the main thread. The adapter list is changed and
				// notifyDataSetChanged is called on the main thread through the handler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {

						// getItems returns the adapter's live list. It is read here but changed
						// only in the Runnable posted below, on the handler's thread.
						ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
						// ImageMultiSelectActivity returns the chosen WrappedItems under the
						// "data" extra.
						ArrayList<WrappedItem> paths = data != null ? data.getParcelableArrayListExtra("data") : null;
						final List<WrappedItem> items = imageAdapter.getItems();
						final List<WrappedItem> added = new ArrayList<WrappedItem>();
						String destPath = "";
						if (paths != null && paths.size() > 0) {
							File tempFile = FileUtil.generateMySdFilePath("quickreportfile/.filepath");
							if (tempFile != null) {
								destPath = tempFile.getAbsolutePath();
							}
						}
						// If the result has no "data" extra, paths is null and this loop is skipped.
						for (int i = 0; paths != null && i < paths.size(); i++) {
							WrappedItem item = paths.get(i);
							// Picks the adapter already holds, as judged by equals, are neither
							// copied nor added again.
							if (!items.contains(item)) {
								String sorucePath = item.path;						
								// The name uses the loop index, so with time string T the third
								// pick is copied to destPath/T-2.jpg.
								String destPathsss = destPath+File.separator+MyDateUtil.generateTimeStr()+"-"+i+".jpg";
								boolean success = FileUtil.copyPicture(sorucePath,destPathsss);
								if (success) {
									item.path = destPathsss;
									added.add(item);
								}
							}
						}
						
						// The add is posted before the what 1 message on the same queue, so addAll
						// runs before the refresh.
						handler.post(new Runnable() {
							@Override
							public void run() {
								items.addAll(added);
							}
						});
						Message msg = Message.obtain(handler);
						msg.obj = imageAdapter;
						msg.what = 1;
						msg.sendToTarget();
						
					}
				}).start();
			}
		
			break;
			
		default:
			break;
		}
		
		// The base class also sees every result, including the two codes handled here.
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onDetach() {
	    // Cleanup happens only outside offline mode.
	    if (!mApp.isOfflineMode()) {
	    	Dao<LocalDataEntity, String> localDao;
	    	try {
				localDao = DBFactory.getDBHelper(mApp).getDao(LocalDataEntity.class);
				if (localDao != null) {
					
					// Every local record is loaded only to check whether none remain.
					List<LocalDataEntity> tempList = localDao.queryForAll();
					if (tempList.size() == 0) {
						// This folder holds the gallery copies made above. Errors while deleting
						// it are only logged.
						File file = com.ralmelio.iliad.newstandard.util.FileUtil.generateMySdFilePath("quickreportfile");
						try {
							com.ralmelio.iliad.newstandard.util.FileUtil.deletefile(file.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
	    	} catch (SQLException e) {
				e.printStackTrace();
			}
	    }
		
		// The base detach runs after the cleanup, whether or not the cleanup failed.
		super.onDetach();
	}

}
