/*
 * Drives a quick report form where the user attaches photos from the camera or a multi-select
 * picker, records audio, records a video through a separate activity and types text. Each menu
 * button click runs a shared listener that re-enables the menu and plays a grow-and-fade
 * animation; only after that does it start the chosen action. Results come back through
 * onActivityResult into the gallery adapter, the video surface or the audio play button. When the
 * fragment opens on a saved LocalDataEntity, setOfflineData writes the stored values back into the
 * widgets by matching map keys to view tags, and saving while editable updates that same record.
 * Two MediaPlayer instances are kept: player shows video on the surface and mp plays recorded
 * audio through playButton.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.MainActivity;
import com.ralmelio.iliad.newstandard.actitvity.PlayerViedioActivity;
import com.ralmelio.iliad.newstandard.actitvity.ViedioActivity;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.ui.ViedioSurfaceView;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioButton;
import com.ralmelio.iliad.newstandard.ui.wrapper.EditTextWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryViedioWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 新快速上报的页面
 */
public class NewQuickReportFragment extends CustomFragment {

	/**
	 * Request codes for the camera capture and the picker; onActivityResult switches on them.
	 */
	private static final int FROM_CAMERA = 0;
	private static final int FROM_GALLERY = 1;

	/**
	 * VIEDIO_RETURN_CODE is the request code for ViedioActivity, and RESULT_VIEDIO_CODE is the
	 * result code that activity has to return for the video path to be read; RESULT_OK is not
	 * checked for video.
	 */
	private static final int VIEDIO_RETURN_CODE = 1000;
	private static final int RESULT_VIEDIO_CODE = 2000;

	private Button mFromCameraButton;
	private Button mFromGalleryButton;
	private GalleryWrapper mGallery;
	private AudioButton audioButton;
	private EditTextWrapper editText;
	private Button quick_viedioButton;
	private TextViewWrapper responsibleUser_tv;

	private Button record_btn;

	// 当前界面是来自本地还是网络
	private LocalDataEntity mOffData;

	// 播放控件
	private ViedioSurfaceView play_surfaceView;

	/**
	 * Holds the four menu buttons that are re-enabled together at the start of every click;
	 * btn_play is not in it, so it is never disabled.
	 */
	private List<View> menusTVList;

	/**
	 * Message what 1 carries an ImageAdapter in obj and refreshes it; the gallery copy thread
	 * sends it after posting its list additions to this same handler, so the refresh is handled
	 * after those additions.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ImageAdapter imageAdapter = (ImageAdapter) msg.obj;
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	/**
	 * Camera output file, kept from launching the capture intent until onActivityResult checks
	 * that it was written.
	 */
	private File mTagetFile;
	private Button btn_play;

	/**
	 * 返回页面布局
	 */
	@Override
	protected int getLayoutXML() {
		return R.layout.new_quick_report_fragment;
	}

	/**
	 * Walks the saved key-value map and compares each non-empty key with the tag of the gallery,
	 * audio button, text field and video surface in that order; a key matching none of them is
	 * ignored, and a null entity or null map leaves the form unchanged.
	 */
	private void setOfflineData() {
		if (mOffData != null) {
			Map<String, String> data = (Map<String, String>) mOffData.get();
			if (data != null) {
				Set<Entry<String, String>> entrys = data.entrySet();
				for (Entry<String, String> entry : entrys) {
					String keyId = entry.getKey();

					if (!TextUtils.isEmpty(keyId)) {
						if (keyId.equals(mGallery.getTag())) {
							mGallery.setValue(entry.getValue());
						} else if (keyId.equals(audioButton.getTag())) {
							audioButton.setValue(entry.getValue());
							// A saved audio value means a recording exists, so the play button is
							// shown, its path kept and its player set up.
							setViewVisibity(true, entry.getValue());
							init(getActivity());
						} else if (keyId.equals(editText.getTag())) {
							editText.setText(entry.getValue());
						} else if (keyId.equals(play_surfaceView.getTag())) {
							// Keeping pathString too lets btn_play open the saved video in
							// PlayerViedioActivity.
							play_surfaceView.setValue(entry.getValue());
							pathString = entry.getValue();
							if (play_surfaceView.getVisibility() != View.VISIBLE) {
								play_surfaceView.setVisibility(View.VISIBLE);
								btn_play.setVisibility(View.VISIBLE);
							}

						}
					}

				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 这里初始化界面上的控件
	 */
	@Override
	protected void onPostViewCreated(View parent, Bundle savedInstanceBundle) {
		menusTVList = new ArrayList<View>();
		// 初始化控件
		mFromCameraButton = (Button) parent.findViewById(R.id.from_camera);
		mFromGalleryButton = (Button) parent.findViewById(R.id.from_gallery);
		mGallery = (GalleryWrapper) parent.findViewById(R.id.gallery);
		audioButton = (AudioButton) parent.findViewById(R.id.audio_btn);
		editText = (EditTextWrapper) parent.findViewById(R.id.edittext);
		quick_viedioButton = (Button) parent.findViewById(R.id.quick_viedioButton);
		play_surfaceView = (ViedioSurfaceView) parent.findViewById(R.id.play_surfaceView);
		btn_play = (Button) parent.findViewById(R.id.btn_play);
		record_btn = (Button) parent.findViewById(R.id.record_btn);
		playButton = (ImageButton) parent.findViewById(R.id.gallery_viedio);

		// The video player is created here because onPause calls player.isPlaying without a null
		// check.
		player = new MediaPlayer();
		// getArguments is dereferenced directly, so the fragment has to be created with an
		// arguments bundle; a missing "data" entry just leaves mOffData null and the form empty.
		mOffData = (LocalDataEntity) getArguments().getParcelable("data");

		menusTVList.add(mFromCameraButton);
		menusTVList.add(mFromGalleryButton);
		menusTVList.add(record_btn);
		menusTVList.add(quick_viedioButton);

		play_surfaceView.getResources();
		// One listener serves all five buttons and dispatches on view id after the animation ends.
		// Each action disables its own button, and since any menu click first re-enables the whole
		// menu, a used button stays disabled only until another menu button is pressed; the audio
		// button is hidden on every click and shown again only by record_btn.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeColorForMenus();
				audioButton.setVisibility(View.GONE);

				MainActivity.ClickAnimation clickAnimation = new MainActivity.ClickAnimation() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.from_camera) {
							mFromCameraButton.setEnabled(false);
							// Images are captured into a camera_cache folder under the app cache
							// folder, named from the current time string plus ".jpg"; a leftover
							// file with the same name is deleted first.
							File cv = new File(InitFragment.mApp.getCacheFolder(), "camera_cache");
							if (!cv.exists()) {
								cv.mkdirs();
							}
							File imageFile = new File(cv, MyDateUtil.generateTimeStr() + ".jpg");
							if (imageFile.exists()) {
								imageFile.delete();
							}
							mTagetFile = imageFile;
							Uri uri = Uri.fromFile(imageFile);
							Intent itt = new Intent();
							itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(itt, FROM_CAMERA);
						} else if (v.getId() == R.id.from_gallery) {
							mFromGalleryButton.setEnabled(false);

							Intent itt = new Intent(getActivity(), ImageMultiSelectActivity.class);
							startActivityForResult(itt, FROM_GALLERY);
						} else if (v.getId() == R.id.record_btn) {
							record_btn.setEnabled(false);
							audioButton.setVisibility(View.VISIBLE);
						} else if (v.getId() == R.id.quick_viedioButton) {
							quick_viedioButton.setEnabled(false);

							Intent intent = new Intent(getActivity(), ViedioActivity.class);
							startActivityForResult(intent, VIEDIO_RETURN_CODE);
							getActivity().overridePendingTransition(R.anim.scale_up_fade_in,
									R.anim.scale_up_fade_out);

						} else if (v.getId() == R.id.btn_play) { // 播放视频
							// pathString is set only by a returned video or restored offline data,
							// so before either the play button does nothing.
							if (pathString != null) {
								Intent intent = new Intent(getActivity(), PlayerViedioActivity.class);
								intent.putExtra(VIEDIO_PATH, pathString);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.fade_in,
										R.anim.scale_up_fade_out);
							}

						}
					}
				};
				animateClickView(v, clickAnimation);

			}
		};
		mFromCameraButton.setOnClickListener(listener);
		mFromGalleryButton.setOnClickListener(listener);
		record_btn.setOnClickListener(listener);
		quick_viedioButton.setOnClickListener(listener);
		btn_play.setOnClickListener(listener);

		// Runs last because restoring values needs every widget bound and, for audio, playButton
		// for init(Context).
		setOfflineData();
	}

	@SuppressLint("NewApi")
	private void animateClickView(final View v, final MainActivity.ClickAnimation callback) {
		// Scales the view to 2x while fading it to transparent; on end the scale and alpha are put
		// back to 1 before the callback runs, so tapping the camera button shows the burst and
		// then opens the camera with the button looking normal again.
		v.animate().scaleX(2.0f).scaleY(2.0f).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setScaleX(v, 1);
				ViewHelper.setScaleY(v, 1);
				ViewHelper.setAlpha(v, 1);
				if (callback != null) {
					callback.onClick(v);
				}
				super.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * Re-enables every button in menusTVList; before onPostViewCreated the list is null and
	 * nothing happens.
	 */
	private void changeColorForMenus() {
		if (menusTVList != null) {
			for (int j = 0; j < menusTVList.size(); j++) {
				menusTVList.get(j).setEnabled(true);
			}
		}
	}

	@Override
	protected void preDoLink(LinkDefine link, boolean isMine) {
	}

	@Override
	protected void postDoLink(LinkDefine link, boolean isMine) {
	}

	@Override
	protected void saveOrUpateData(Dao<LocalDataEntity, String> localDao, LocalDataEntity lde, boolean upateNotify) {
		// When editing an existing record, the new entity, content and extras are copied onto
		// mOffData and that row is updated; an update touching zero rows or throwing SQLException
		// shows the failure toast. Otherwise saving is left to the base class.
		if (mEditable) {
			if (mOffData != null) {
				mOffData.setEntity(lde.entity);
				mOffData.content = lde.content;
				mOffData.extra1 = lde.extra1;
				mOffData.extra2 = lde.extra2;
			}
			try {
				if (localDao.update(mOffData) > 0) {
					return;
				}

			} catch (SQLException e) {
				showToast(R.string.data_update_failure);
				e.printStackTrace();
				return;
			}
			showToast(R.string.data_update_failure);
		} else {
			super.saveOrUpateData(localDao, lde, upateNotify);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		case FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK with no file on disk is ignored.
				if (mTagetFile != null && mTagetFile.exists()) {
					showProgressDialog(R.string.please_wait);
					// The scan adds the photo to the media store; its callback builds a gallery
					// item, taking the id from the returned uri only when one is given, and hands
					// the adapter update and dialog dismissal to the UI thread through
					// runOnUiThread.
					MediaScannerConnection.scanFile(getActivity(), new String[] { mTagetFile.getAbsolutePath() },
							null, new OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									final ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
									if (uri != null) {
										item.id = ContentUris.parseId(uri);
									}
									item.path = path;
									item.description = new File(path).getName();
									item.type = "img";
									getActivity().runOnUiThread(new Runnable() {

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
			// Copying runs on a plain thread, so adapter list changes and the refresh are sent
			// back through the static handler.
			if (resultCode == Activity.RESULT_OK) {
				// 在后台线程复制选中的图片
				new Thread(new Runnable() {

					@Override
					public void run() {
						ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
						ArrayList<ImageMultiSelectActivity.WrappedItem> paths = data.getParcelableArrayListExtra("data");

						final List<ImageMultiSelectActivity.WrappedItem> items = imageAdapter.getItems();

						// 图片的存储路径
						String destPath = "";
						// The target folder is resolved only when something was picked; if
						// generateMySdFilePath returns null, destPath stays empty.
						if (paths != null && paths.size() > 0) {
							File targetFile = FileUtil.generateMySdFilePath("quickreportfile/.filepath");
							if (targetFile != null) {
								destPath = targetFile.getAbsolutePath();
							}
						}
						// If the selection list is null or empty this loop is skipped and only the
						// refresh is posted.
						for (int index = 0; paths != null && index < paths.size(); index++) {
							ImageMultiSelectActivity.WrappedItem path = paths.get(index);
							// Items already in the adapter's list, as judged by contains, are not
							// copied again.
							if (!items.contains(path)) {
								String sorucePath = path.path;
								// For example, the third picked image (index 2) goes to
								// destPath/<time>-2.jpg, so the index keeps names distinct when
								// several copies share the same time string.
								String destPathsss = destPath + File.separator + MyDateUtil.generateTimeStr()
										+ "-" + index + ".jpg";
								// A failed copy drops that item without notice; on success the
								// item is repointed to the copy before it is added.
								boolean success = FileUtil.copyPicture(sorucePath, destPathsss);
								if (success) {
									path.path = destPathsss;
									// This list is mutated on the main thread through the static
									// handler, before the adapter is told to refresh.
									final ImageMultiSelectActivity.WrappedItem copied = path;
									handler.post(new Runnable() {
										@Override
										public void run() {
											items.add(copied);
										}
									});
								}
							}
						}
						// Sent after all the posts above, so the handler refreshes the adapter
						// once they have run; it is sent even when nothing was copied.
						final Message msg = Message.obtain(handler);
						msg.obj = imageAdapter;
						msg.what = 1;
						msg.sendToTarget();
					}
				}).start();
			}
			break;

		case VIEDIO_RETURN_CODE:
			if (resultCode == RESULT_VIEDIO_CODE) {
				pathString = data.getStringExtra(VIEDIO_PATH);
				if (pathString != null) {
					play_surfaceView.setValue(pathString);
				}
				// The surface and play button are shown even if no path came back; init registers
				// the surface callback that resumes playback.
				play_surfaceView.setVisibility(View.VISIBLE);
				btn_play.setVisibility(View.VISIBLE);
				init();

			}
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDetach() {
		// Outside offline mode, once no local records remain in the database, the quickreportfile
		// folder of copied images is deleted; database and delete failures are only logged.
		if (!mApp.isOfflineMode()) {
			try {
				Dao<LocalDataEntity, String> localDao = DBFactory.getDBHelper(mApp).getDao(LocalDataEntity.class);
				if (localDao != null) {
					if (localDao.queryForAll().size() == 0) {
						File offlineImageTmpFile = FileUtil.generateMySdFilePath("quickreportfile");

						try {
							FileUtil.deletefile(offlineImageTmpFile.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		super.onDetach();
	}

	/** 录音播放按钮 */
	private ImageButton playButton;

	/**
	 * Audio player for the recorded file, separate from the video player below; it is null until
	 * init(Context) runs, which stop and release allow for.
	 */
	private MediaPlayer mp;

	/** 已经录好的文件存储路径 */
	private String pathString;
	private String VIEDIO_PATH = "viedio_path";

	/** 视频播放器 */
	private MediaPlayer player;

	/** 播放停止的时候，保存播放的位置 */
	int position;

	/**
	 * Resets the video player and, when pathString is set, loads it, attaches the surface,
	 * prepares synchronously and starts; any exception is swallowed, leaving the player idle.
	 */
	private void play() {
		try {
			player.reset(); // 使播放器从未初始化状态转向初始状态
			player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放流的类型
			if (pathString != null) {
				player.setDataSource(pathString);
				Toast.makeText(getActivity(), pathString, Toast.LENGTH_SHORT).show();
				player.setDisplay(play_surfaceView.getHolder());
				player.prepare(); // 视频播放的准备工作
				player.start();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onPause() {
		// Only a playing video records its position; a paused or stopped one leaves position
		// unchanged.
		if (player.isPlaying()) {
			position = player.getCurrentPosition();
			player.stop();
		}
		super.onPause();
	}

	/**
	 * The surface callback resumes after a pause: when the surface is created again with position
	 * > 0, playback restarts from the path and seeks back. Being paused at 5000 ms gives play()
	 * then seekTo(5000), and position is then cleared so later surface creations do not replay.
	 */
	private void init() {
		play_surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		play_surfaceView.getHolder().addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (position > 0) {
					try {
						play();
						player.seekTo(position);
						position = 0;
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}

	/**
	 * Callback that takes a GalleryViedioWrapper; the fragment only stores it through the getter
	 * and setter below.
	 */
	public static interface TransLayout {
		public void translayout(GalleryViedioWrapper galleryViedioWrapper);
	}

	private TransLayout transLayout;

	public TransLayout getTransLayout() {
		return transLayout;
	}

	public void setTransLayout(TransLayout transLayout) {
		this.transLayout = transLayout;
	}

	/** 已经录好的音频文件路径 */
	public String mSavedPath;

	/**
	 * Receives the path of a finished audio recording, shows playButton, keeps the path for
	 * playAudio and builds the audio player.
	 */
	public void stopWatchingTV(String path) {
		Log.e("GoodNotifier", "这是newfragment!" + path);
		playButton.setVisibility(View.VISIBLE);
		mSavedPath = path;
		init(getActivity());
	}

	/**
	 * Creates a fresh audio player on each call; its completion listener re-enables playButton,
	 * whose click runs playAudio.
	 */
	public void init(Context context) {
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playButton.setEnabled(true);
			}
		});

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio();
			}
		});
	}

	private void playAudio() {
		// If the saved file is gone, the click does nothing and the button stays enabled.
		File file = new File(mSavedPath);
		if (file.exists()) {
			// The button stays disabled while a play runs; it is enabled again when playback
			// completes or fails.
			playButton.setEnabled(false);
			mp.reset();
			try {
				mp.setDataSource(file.getAbsolutePath());
				mp.prepare();
				mp.start();
			} catch (Exception e) {
				playButton.setEnabled(true);
				Log.e(BaseApplication.TAG, String.format("play %s failed.", mSavedPath), e);
			}
		}
	}

	/**
	 * 关闭
	 */
	@Override
	public void stop() {
		// Stops audio only while it plays; both stop and release skip a player that init(Context)
		// has not yet created.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		if (mp != null) {
			mp.release();
		}
	}

	/**
	 * 设置录音播放按钮是否显示
	 * 
	 * @param isVisibity
	 */
	public void setViewVisibity(boolean isVisibity, String path) {
		// The path is stored only when showing the button; hiding it keeps the previous path.
		if (isVisibity) {
			playButton.setVisibility(View.VISIBLE);
			mSavedPath = path;
		} else {
			playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Thin setters used to restore a view after the click animation; the int values are widened to
	 * the float parameters of View.
	 */
	static class ViewHelper {
		@SuppressLint("NewApi")
		public static void setScaleX(View v, int value) {
			v.setScaleX(value);
		}

		@SuppressLint("NewApi")
		public static void setScaleY(View v, int value) {
			v.setScaleY(value);
		}

		@SuppressLint("NewApi")
		public static void setAlpha(View v, int value) {
			v.setAlpha(value);
		}
	}
}
