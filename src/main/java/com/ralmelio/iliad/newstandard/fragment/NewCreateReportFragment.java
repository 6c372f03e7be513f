/*
 * Builds a quick report form from photos, an audio clip, a video clip and text, and can refill the
 * form from a saved LocalDataEntity. onPostViewCreated finds the views and reads the "data"
 * argument. It then wires one click listener to the capture buttons and calls setOfflineData,
 * which matches each saved key to a widget's tag. Results from the camera, the image picker and
 * the video recorder come back to onActivityResult, keyed by request code, and are added to the
 * gallery or the video surface. Video plays through player on the surface view, and audio plays
 * through mp behind playButton.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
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
import java.util.Set;

public class NewCreateReportFragment extends CustomFragment {
	/**
	 * Request codes FROM_CAMERA and FROM_GALLERY select the branches of onActivityResult, so they
	 * must stay distinct from each other and from VIEDIO_RETURN_CODE.
	 */
	private static final int FROM_CAMERA = 0x00;
	private static final int FROM_GALLERY = 0x01;
	private Button mFromCameraButton;
	private Button mFromGalleryButton;
	private Button quick_viedioButton;
	private GalleryWrapper mGallery;
	private AudioButton audioButton;
	private EditTextWrapper editText;
	private TextViewWrapper responsibleUser_tv;
	/**
	 * The file the camera app is told to write into; it is set before the capture starts and
	 * checked for existence when the result returns.
	 */
	private File mTagetFile;
	private LinearLayout quick_report_layout;
	private LinearLayout bottom_layout;
	private int bottom_layout_height;
	private int quick_report_layout_height;
	/**
	 * Holds the camera, gallery, record and video buttons; every click re-enables all of them
	 * before the clicked one disables itself.
	 */
	private List<View> menusTVList;
	/**
	 * The saved entry passed in as the "data" argument; it feeds setOfflineData and receives the
	 * edited values in saveOrUpateData.
	 */
	private LocalDataEntity mOffData;
	private Button record_btn;
	private Button btn_play;
	/**
	 * Path of the attached video, taken from saved data or from the video activity's result; play
	 * and the btn_play branch read it.
	 */
	private String pathString;
	private MediaPlayer player;
	private ImageButton playButton;
	private ViedioSurfaceView play_surfaceView;
	private TransLayout transLayout;
	private MediaPlayer mp;
	/**
	 * Path of the audio file that playAudio opens, set by stopWatchingTV or setViewVisibity.
	 */
	public String mSavedPath;
	private final static int VIEDIO_RETURN_CODE = 1000;
	/**
	 * The video activity must finish with this result code rather than RESULT_OK for its path to
	 * be accepted.
	 */
	private final static int RESULT_VIEDIO_CODE = 2000;
	/**
	 * Video position in milliseconds saved by onPause; surfaceCreated resumes from it and resets
	 * it to 0, and 0 means there is nothing to resume.
	 */
	int position;
	/**
	 * The same extra key reads the path from ViedioActivity's result and passes it on to
	 * PlayerViedioActivity.
	 */
	private String VIEDIO_PATH="viedio_path";
	@Override
	protected int getLayoutXML() {
		return R.layout.quick_create_report_fragment;
	};
	
	
	/**
	 * Message 0x01 carries an ImageAdapter to refresh. The gallery worker thread posts its list
	 * additions and then this message to the same handler, and the queue runs them in order, so
	 * the refresh sees every added item.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				ImageAdapter imageAdapter = (ImageAdapter) msg.obj;
				if (imageAdapter != null)
					imageAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

    /**
     * Walks the saved key/value map and tests each non-empty key against the tags of the gallery,
     * audio button, edit text and video surface, in that order; the first match takes the value
     * and unmatched keys are ignored. For example, an entry whose key equals editText's tag and
     * whose value is "note" puts "note" in the text box.
     */
    private void setOfflineData(){
    	if(mOffData!=null){
    		Map<String, String> data = (Map<String, String>) mOffData.get();
    		if(data!=null){
    			Set<Map.Entry<String, String>> entrySet = data.entrySet();
    	        for (Map.Entry<String, String> entry:entrySet) {
    	        	String keyId = entry.getKey();
    	        	if(!TextUtils.isEmpty(keyId)){
    	        		if(keyId.equals(mGallery.getTag())){
    	        			mGallery.setValue(entry.getValue());
    	        		}else  if(keyId.equals(audioButton.getTag())){
    	        			audioButton.setValue(entry.getValue());
    	        			// Shows the play button and records the audio path, then init builds a
    	        			// fresh audio player and binds the click that plays it.
    	        			setViewVisibity(true,entry.getValue());
    	        			init(getActivity());
    	        		}
    	        		else  if(keyId.equals(editText.getTag())){
    	        			editText.setText(entry.getValue());
    	        		}
    	        		else  if(keyId.equals(play_surfaceView.getTag())){
    	        			play_surfaceView.setValue(entry.getValue());
    	        			pathString = entry.getValue();
    	        			// The surface and play button are only made visible when the surface
    	        			// is not visible already.
    	        			if(play_surfaceView.getVisibility()!=View.VISIBLE){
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("这个鬼", "有没有进来呢");
	}

	@Override
	protected void onPostViewCreated(View parent, Bundle savedInstanceBundle) {
		// The list must exist before any click, because changeColorForMenus iterates it.
		menusTVList = new ArrayList<View>();
		mFromCameraButton = (Button) parent.findViewById(R.id.from_camera);
		mFromGalleryButton = (Button) parent.findViewById(R.id.from_gallery);
		quick_report_layout = (LinearLayout) parent
				.findViewById(R.id.quick_report_layout);
		bottom_layout = (LinearLayout) parent
				.findViewById(R.id.quick_report_layout);
		mGallery = (GalleryWrapper) parent.findViewById(R.id.gallery);
		audioButton = (AudioButton) parent.findViewById(R.id.audio_btn);
		editText = (EditTextWrapper) parent.findViewById(R.id.edittext);
		quick_viedioButton = (Button) parent.findViewById(R.id.quick_viedioButton);
		play_surfaceView = (ViedioSurfaceView) parent.findViewById(R.id.play_surfaceView);
		btn_play = (Button) parent.findViewById(R.id.btn_play);
		record_btn = (Button) parent.findViewById(R.id.record_btn);
		playButton = (ImageButton) parent.findViewById(R.id.gallery_viedio);
		player = new MediaPlayer(); 
		// Fragment arguments must be present and hold a "data" parcelable, or none, before the
		// widgets can be refilled.
		mOffData=(LocalDataEntity)getArguments().getParcelable("data");
		menusTVList.add(mFromCameraButton);
		menusTVList.add(mFromGalleryButton);
		menusTVList.add(record_btn);
		menusTVList.add(quick_viedioButton);
		play_surfaceView.getResources();
		// The listener is shared by five buttons. It re-enables the menus and hides the audio
		// button at once, but dispatches on the view id only after the scale-and-fade animation
		// ends.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(final View v) {
				changeColorForMenus();
				audioButton.setVisibility(View.GONE);
				animateClickView(v, new MainActivity.ClickAnimation() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.from_camera) {
							// The button stays disabled until a later menu click runs
							// changeColorForMenus.
							mFromCameraButton.setEnabled(false);
							File cacheFile;
							// Photos go to camera_cache under the app cache folder, named by
							// timestamp. A same-named file is deleted first, so a file that exists
							// after the capture was written by the camera.
							cacheFile = new File(mApp.getCacheFolder(),
									"camera_cache");
							if (!cacheFile.exists())
								cacheFile.mkdirs();

							File file = new File(cacheFile,
									MyDateUtil.generateTimeStr() + ".jpg");
							if (file.exists())
								file.delete();

							mTagetFile = file;
							Uri uri = Uri.fromFile(mTagetFile);
							Intent itt = new Intent();
							itt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(itt, FROM_CAMERA);
						} else if (v.getId() == R.id.from_gallery) {

							mFromGalleryButton.setEnabled(false);
							Intent itt = new Intent(getActivity(),
									ImageMultiSelectActivity.class);

							startActivityForResult(itt, FROM_GALLERY);
						}else if(v.getId() == R.id.record_btn){
							record_btn.setEnabled(false);
							// Recording only reveals the audio button; the capture itself is left
							// to AudioButton.
							audioButton.setVisibility(View.VISIBLE);	
						}
						else if(v.getId() == R.id.quick_viedioButton){
							quick_viedioButton.setEnabled(false);
	                  Intent intent = new Intent(getActivity(), ViedioActivity.class);
	                  startActivityForResult(intent,VIEDIO_RETURN_CODE);
	                  getActivity().overridePendingTransition(R.anim.scale_up_fade_in, R.anim.scale_up_fade_out);
						}else if(v.getId() == R.id.btn_play) {
	                    // The player activity is only opened once a video path is known.
	                    if(pathString!=null){
	                    	Intent intent = new Intent(getActivity(), PlayerViedioActivity.class);
			                intent.putExtra(VIEDIO_PATH, pathString);
			                startActivity(intent);
			                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.scale_up_fade_out);
	                    }
						}
						
					}
				});
			}
		};
		mFromCameraButton.setOnClickListener(listener);
		mFromGalleryButton.setOnClickListener(listener);
		record_btn.setOnClickListener(listener);
		quick_viedioButton.setOnClickListener(listener);
		btn_play.setOnClickListener(listener);
		setOfflineData();
	}

	/**
	 * Scales the view to 2x while fading it to alpha 0. On end it restores scale 1 and alpha 1 so
	 * the button reappears, then runs the callback if one is given.
	 */
	@SuppressLint("NewApi")
	private void animateClickView(final View v, final MainActivity.ClickAnimation callback) {
		float largestScale = (float) 2;
		v.animate().scaleX(largestScale).scaleY(largestScale).alpha(0)
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						ViewHelper.setScaleX(v, 1);
						ViewHelper.setScaleY(v, 1);
						ViewHelper.setAlpha(v, 1);
						if (callback != null)
							callback.onClick(v);
						super.onAnimationEnd(animation);
					}
				});
	}

	/**
	 * Sets every view in the list enabled; a null list is skipped.
	 */
	private void changeColorForMenus() {
		if (menusTVList != null) {

			for (int j = 0; j < menusTVList.size(); j++) {
				menusTVList.get(j).setEnabled(true);
			}

		}

	}

	/**
	 * Thin wrappers over the View setters, taking ints; here they are called with 1 to undo the
	 * click animation.
	 */
	static class ViewHelper {

		@SuppressLint("NewApi")
		public static void setScaleX(View v, int scale) {
			v.setScaleX(scale);
		}

		@SuppressLint("NewApi")
		public static void setScaleY(View v, int scale) {
			v.setScaleY(scale);
		}

		@SuppressLint("NewApi")
		public static void setAlpha(View v, int alpha) {
			v.setAlpha(alpha);
		}
	}

	/**
	 * While editing, copies entity, content, extra1 and extra2 from lde onto the loaded entry and
	 * updates that row. An update of one or more rows returns silently, while zero rows or an
	 * SQLException shows the failure toast. When not editing, the base class handles the save with
	 * the given update flag.
	 */
	@Override
	protected void saveOrUpateData(
			Dao<LocalDataEntity, String> localDao, LocalDataEntity lde,
			boolean update) {
		if (mEditable) {
			if (mOffData != null) {
				mOffData.setEntity(lde.entity);
				mOffData.content = lde.content;
				mOffData.extra1 = lde.extra1;
				mOffData.extra2 = lde.extra2;
			}

			try {
				if (localDao.update(mOffData) > 0){
					return;
				}
					

			} catch (SQLException e) {
				showToast(R.string.data_update_failure);
				e.printStackTrace();
				return;
			}
			showToast(R.string.data_update_failure);

		} else {
			super.saveOrUpateData(localDao, lde, update);
		}
	}

	@Override
	protected void preDoLink(LinkDefine link, boolean isMine) {
	}

	@Override
	protected void postDoLink(LinkDefine link, boolean isMine) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode){
			case FROM_CAMERA:{
				// A photo is accepted only with RESULT_OK and a target file that now exists on
				// disk.
				if(resultCode==Activity.RESULT_OK&&mTagetFile!=null&&mTagetFile.exists()){
					showProgressDialog(R.string.please_wait); 
		        	// Scanning registers the photo with the media store. The adapter work is moved
		        	// onto the UI thread with runOnUiThread, which also closes the progress
		        	// dialog.
		        	MediaScannerConnection.scanFile(getActivity(),new String[] { mTagetFile.getAbsolutePath() }, null,new OnScanCompletedListener() {
		    			@Override
		    			public void onScanCompleted(final String path,final Uri uri) {
		    				final WrappedItem item = new WrappedItem();
		    				if (uri != null) {
		    					// The media id is set only when the scan yields a uri; path, name
		    					// and the "img" type are always set.
		    					item.id=ContentUris.parseId(uri);
		    				}
		    				item.path = path;
		    				item.description = new File(path).getName();
		    				item.type = "img";

	    					NewCreateReportFragment.this.getActivity().runOnUiThread(new Runnable() {
								public void run() {
									ImageAdapter imageAdapter = (ImageAdapter)mGallery.getAdapter();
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
		    case FROM_GALLERY:{
		    	if(resultCode==Activity.RESULT_OK){
		    		// Copying pictures runs on a separate thread; only the list changes and the
		    		// refresh return to the handler.
		    		new Thread(new Runnable() {
		    			public void run() {
		    				final ImageAdapter imageAdapter =(ImageAdapter) mGallery.getAdapter();
					      ArrayList<WrappedItem> paths = data.getParcelableArrayListExtra("data");
					      final List<WrappedItem> datatemp = imageAdapter.getItems();
					      String destPath = "";
					      if(paths!=null&&paths.size()>0){
					    	  // One destination folder is resolved when at least one item was
					    	  // picked; if it resolves to null, destPath stays empty.
					    	  File tempFile=FileUtil.generateMySdFilePath("quickreportfile/.filepath");
					    	  if(tempFile != null){
					    		  destPath = tempFile.getAbsolutePath();
					    	  }
					    }
					      for(int index =0 ;paths!=null&&index<paths.size();index++){//向图片下拉列表里面添加图片
					    	  WrappedItem itemw = paths.get(index);
					    	  // Items the adapter already holds, by contains, are skipped. The
					    	  // comparison is made before the path is rewritten.
					    	  if(!datatemp.contains(itemw))
					    	  {
					    	  String sorucePath = itemw.path;
					    	  // The index suffix keeps names unique when several copies share a
					    	  // timestamp, for example "<timestamp>-0.jpg" and
					    	  // "<timestamp>-1.jpg".
					    	  String destPathsss = destPath+File.separator+MyDateUtil.generateTimeStr()+"-"+index+".jpg";
					    	  //复制图片
					    	  boolean success = FileUtil.copyPicture(sorucePath,destPathsss);
					    	  if(success){
					    		  // The item is pointed at its copy; an item whose copy fails is
					    		  // not added.
					    		  itemw.path = destPathsss;
					    		  // the list is changed on the main thread, before the refresh
					    		  final WrappedItem copied = itemw;
					    		  handler.post(new Runnable() {
					    			  public void run() {
					    				  datatemp.add(copied);
					    			  }
					    		  });
					    	  }
					    	  }
					    	
					      }
		    	      // Sent after all the posts, even when nothing was added, so the adapter
		    	      // refresh runs last.
		    	      Message msg = Message.obtain(handler);
		    	      msg.obj = imageAdapter;
		    	      msg.what = 0x01;
		    	      msg.sendToTarget();
		    	      }
					
				}).start();
	         }
	        }
		    	break;
			case VIEDIO_RETURN_CODE:{  //viedio的返回
				
				if(resultCode==RESULT_VIEDIO_CODE){
					pathString = data.getStringExtra(VIEDIO_PATH);  
					if(pathString!=null){
						play_surfaceView.setValue(pathString);
					}
					// The surface and play button are shown even when the returned path is null.
					play_surfaceView.setVisibility(View.VISIBLE);
					btn_play.setVisibility(View.VISIBLE);
					// Registers the surface callback that resumes playback at a saved position.
					init();
                	}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Only outside offline mode, when the local table has no rows, deletes the quickreportfile
	 * folder that holds the copied gallery pictures. Errors are printed and swallowed, and
	 * super.onDetach always runs.
	 */
	public void onDetach() {
		if (!mApp.isOfflineMode()) {
			try {
				Dao<LocalDataEntity, String> localDao = DBFactory
						.getDBHelper(mApp).getDao(LocalDataEntity.class);
				if (localDao != null && localDao.queryForAll().size() == 0) {
					File file = FileUtil.generateMySdFilePath("quickreportfile");
					try {
						FileUtil.deletefile(file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		super.onDetach();
	}
	/**
	 * Resets the video player, sets the music stream, and returns quietly when no path is known.
	 * Otherwise it binds the surface as the display, prepares synchronously and starts; any
	 * exception is ignored.
	 */
	private void play() {
		// 重置mediaplayer
		try {
			player.reset(); 
			//设置播放类型
				player
					.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if(pathString!=null){
					player.setDataSource(pathString);
					// 弹出提示框
		            Toast.makeText(getActivity(), pathString, Toast.LENGTH_SHORT).show();  
					player.setDisplay(play_surfaceView.getHolder());// 指定用于显示视频的视图
					player.prepare();
					player.start();
				}else {
					return;
				}
		} catch (Exception e) {

		}

	}

	/**
	 * Saves the position only while video is playing, then stops playback; a stopped player leaves
	 * position unchanged.
	 */
	public void onPause() {

		if (player.isPlaying()) {
			// 记录播放位置
			position = player.getCurrentPosition();
			player.stop();
		}
		super.onPause();
	}
	/**
	 * Each call adds another surface callback. On surface creation with a saved position above 0,
	 * it replays from the start, seeks to that position and clears it; for example, a position of
	 * 4000 resumes four seconds in.
	 */
	private void init() {
		//设置需要嵌入的类型
		play_surfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		play_surfaceView.getHolder().addCallback(
				new SurfaceHolder.Callback() {
					
					public void surfaceDestroyed(SurfaceHolder holder) {
						
					}
					
					public void surfaceCreated(SurfaceHolder holder) {
						if (NewCreateReportFragment.this.position > 0) {

							try {
								play();
								NewCreateReportFragment.this.player
										.seekTo(NewCreateReportFragment.this.position); // 跳转到指定好的位置播放
								NewCreateReportFragment.this.position = 0;
							} catch (Exception e) {
							}
						}
					}
					
					public void surfaceChanged(SurfaceHolder holder, int format, int width,
							int height) {
						
					}
				});
		
	}
	 /**
	  * Callback type kept by this fragment through the getter and setter below.
	  */
	 public interface TransLayout {

		public void translayout(GalleryViedioWrapper translayout);
	 }
	public TransLayout getTransLayout() {
		return transLayout;
	}

	public void setTransLayout(TransLayout transLayout) {
		this.transLayout = transLayout;
	}


	 
	@SuppressWarnings("deprecation")
	public void stopWatchingTV(final String  date) {
		Log.e("GoodNotifier", "这是newfragment!"+date);
		playButton.setVisibility(View.VISIBLE);
		mSavedPath=date;
		init(getActivity());
		
	}
	
	/**
	 * Creates a new MediaPlayer on every call and replaces any earlier one in mp. Completion
	 * re-enables the play button, and clicks call playAudio.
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

	/**
	 * Plays only when the file exists. reset clears the previous source so one player serves
	 * repeated plays.
	 */
	private void playAudio() {
		final File audioFile = new File(mSavedPath);
		if (audioFile.exists()) {
			// The button stays disabled during playback; the completion listener enables it
			// again.
			playButton.setEnabled(false);
			mp.reset();
			try {
				mp.setDataSource(audioFile.getAbsolutePath());
				mp.prepare();
				mp.start();
			} catch (Exception e) {
				// Re-enabled here because a failed start never reaches the completion listener.
				playButton.setEnabled(true);
				Log.e(BaseApplication.TAG, String.format("play %s failed.",
						mSavedPath), e);
			}
		}
	}
	/**
	 * true shows the play button and stores the path, while false hides it and keeps the stored
	 * path.
	 */
	public void setViewVisibity(boolean flag,String locaulUrl){
		if(flag==true){
			playButton.setVisibility(View.VISIBLE);	
			mSavedPath = locaulUrl;
		}else{
			playButton.setVisibility(View.GONE);	
			}

	}
	
	/**
	 * Stops only an existing player that is currently playing.
	 */
	public void stop() {
		if(mp != null && mp.isPlaying()) {
			mp.stop();
			}
	}

	/**
	 * Frees the audio player's native resources.
	 */
	public void release() {
		if (mp != null) {
			mp.release();
		}
	}
	
}
