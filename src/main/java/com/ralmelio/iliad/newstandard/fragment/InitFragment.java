/*
 * Serves as an abstract base for screens that build their layout in code, send server requests
 * through loaders and react to results from child activities. onCreate reads the URL, tablet flag
 * and self-update flag from the arguments, then restores fields marked @Restore. onCreateView
 * picks one of three root layouts, each with an indeterminate progress bar as the first child of
 * rootLayout, which subclasses then fill. Link definitions become menu items or buttons, and they
 * set mCreateBranch and mUpdateSelf, which onActivityResult later reads to refresh or close the
 * screen. onCreateLoader builds requests for the link and refresh ids, and onLoadFinished handles
 * error results and replays a saved request after a relogin.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.UploadEntity;
import com.ralmelio.iliad.newstandard.entity.User;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalSaveManager;
import com.ralmelio.iliad.newstandard.localsave.annotation.Restore;
import com.ralmelio.iliad.newstandard.localsave.annotation.RestoreInstanceState;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioButton;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.LogUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RestoreInstanceState
public abstract class InitFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Object>, LocalSaveManager.OnLocalDataListener {

	/**
	 * Keys for argument bundles and intent extras; URL is read both from the fragment arguments
	 * and from the refresh loader bundle.
	 */
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String IMAGE = "img";
	public static final String FILE = "file";
	public static final String URL = "url";
	public static final String ENTITY = "entity";
	public static final String LINK_URL = "linkUrl";
	public static final String FLOW_NAME = "flowName";

	/**
	 * Request code used by tryToOpenCustomActivity when the module is the RFID reader or no url is
	 * given.
	 */
	public static final int CLASS_CODE = 56;
	/**
	 * Extra key under which a child activity returns its LinkDefine.BranchProcessType to
	 * onActivityResult.
	 */
	protected static final String BP_DATA = "bp_data";
	/**
	 * Request codes that the attachment buttons pass to startActivityForResult; onActivityResult
	 * here does not branch on them.
	 */
	protected static final int FROM_CAMERA = 0, FROM_GALLERY = 1;
	protected static final int VIEDIO_RETURN_CODE = 1000; // 返回的类型
	/**
	 * Request code for the video capture started by the attachment listener.
	 */
	protected static final int RESULT_VIEDIO_CODE = 2000; // 返回的类型
	/**
	 * Bundle key for the raw parameter string that onCreateLoader parses into request parameters.
	 */
	protected static final String PARAM = "param";
	protected static final String UPDATE_DATA = "update_data";
	public static final String IS_TABLET_DATA = "is_tablet_data";

	/**
	 * Static and shared by every instance; each onCreate overwrites it with the hosting activity's
	 * application.
	 */
	public static BaseApplication mApp;

	protected List<LinkDefine> mLinkDefines;
	/**
	 * Holds each loader's creation bundle under its loader id, so a relogin can restart the
	 * original request; onLoadFinished removes the entry.
	 */
	private SparseArray<Bundle> savedBundles = new SparseArray<Bundle>();
	protected LoaderManager mLoaderManager;

	/**
	 * Item id given to every generated menu item and the tag set on generated option buttons.
	 */
	protected int DO_LINK = 102;
	/**
	 * Loader ids; only LOADER_LINK is final, so subclasses may reassign the others. Only the link,
	 * refresh and relogin ids have handling here.
	 */
	protected int LOADER_MENU_ID = 201;
	protected int LOADER_QUERY_LIST = 202;
	protected int LOADER_DETAIL = 203;
	protected final int LOADER_LINK = 204;
	protected int LOADER_RELOGIN = 205;
	protected int LOADER_LINK_REFRESH = 206;

	protected int CREATE_BRANCH = 301;
	/**
	 * The only request code that onActivityResult acts on for branch closing.
	 */
	protected int BRANCH_CODE = 302;
	/**
	 * The container that subclasses add content to; every onCreateView path assigns it, with the
	 * progress bar as its first child.
	 */
	protected LinearLayout rootLayout;
	protected ProgressBar mProgressBar;

	/**
	 * One dialog shared by all show and dismiss calls; a new one is built only when none is
	 * currently showing.
	 */
	private Dialog progressDialog;
	/**
	 * Loaders that cancelLoader can stop. It is null until onActivityCreated, so adding,
	 * cancelling or finishing a loader must not happen earlier.
	 */
	private List<Loader<?>> mCurLoaderList;
	private ListDialog listDialog;
	/**
	 * Combined with SystemUtil.isTablet, decides whether a close request removes this fragment or
	 * finishes the activity. It is not restored, so it always comes from the arguments.
	 */
	protected boolean isTabletData;

	@Restore
	protected boolean mUpdateSelf;
	@Restore
	protected boolean HasAttachmentButton;
	@Restore
	private boolean mCreateBranch;
	@Restore
	protected int mMenuIndex;
	@Restore
	private String mUrl;
	@Restore
	private boolean mHasScrollView;
	/**
	 * Only assigned in the attachment layout; the attachment listener toggles or hides it.
	 */
	private AudioButton audioButton;
	/**
	 * Target files of the most recent photo and video capture, set just before the capture
	 * activity is started.
	 */
	protected File file;
	protected File mediaFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before loadFromState, so on recreation the restored mUrl and
		// mUpdateSelf replace the argument values.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mUrl = getArguments().getString(URL);
			isTabletData = getArguments().getBoolean(IS_TABLET_DATA, false);
			mUpdateSelf = getArguments().getBoolean("updateSelf", false);
		}
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			LocalSaveManager.loadFromState(this, savedInstanceState, this);
		}
		mLoaderManager = getLoaderManager();
		// Assigned here, so mApp is non-null from onCreate on.
		mApp = (BaseApplication) getActivity().getApplication();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Synchronized because loader callbacks and cancelLoader may touch the list from different
		// places.
		mCurLoaderList = Collections.synchronizedList(new ArrayList<Loader<?>>());
	}

	/**
	 * Must be called before onCreateView runs, since that method reads the flag to choose the
	 * layout.
	 */
	protected void setHasScrollView(boolean hasView) {
		mHasScrollView = hasView;
	}

	/**
	 * Must be set before onCreateView; it takes priority over the scroll-view flag.
	 */
	protected void setHasAttachmentButton(boolean hasBuuton) {
		this.HasAttachmentButton = hasBuuton;
	}

	/**
	 * Picks the layout in priority order: attachment buttons around a scroll view, then a plain
	 * scroll view, then a bare vertical layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// 判断是否有按钮显示功能

		if (HasAttachmentButton) {

			// The scrolling content is built first and then placed into the frame of the inflated
			// attachment layout.
			ScrollView scroll = initTotailView(inflater);
			view = inflater.inflate(R.layout.attachment_button, null);
			// 初始化view

			FrameLayout init_framlayout = (FrameLayout) view
					.findViewById(R.id.init_framlayout);
			Button record_btn = (Button) view.findViewById(R.id.record_btn);
			Button from_camera = (Button) view.findViewById(R.id.from_camera);
			Button from_gallery = (Button) view.findViewById(R.id.from_gallery);
			Button quick_viedioButton = (Button) view.findViewById(R.id.quick_viedioButton);
			// Kept in a field so the click listener can show or hide the recorder later.
			audioButton = (AudioButton) view.findViewById(R.id.audio_btn);

			AttachmentOnClickListener attachmentOnClickListener = new AttachmentOnClickListener();
			record_btn.setOnClickListener(attachmentOnClickListener);
			from_camera.setOnClickListener(attachmentOnClickListener);
			from_gallery.setOnClickListener(attachmentOnClickListener);
			quick_viedioButton.setOnClickListener(attachmentOnClickListener);
			init_framlayout.addView(scroll);

		} else if (mHasScrollView) {
			ScrollView scroll = initTotailView(inflater);

			view = scroll;
		} else {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
			rootLayout = new HackyLinearLayout(inflater.getContext());
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(inflater.getContext());
			mProgressBar.setIndeterminate(true);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mProgressBar.setLayoutParams(lp);
			rootLayout.addView(mProgressBar);
			// These are the params that rootLayout keeps: full width and wrap-content height,
			// replacing the earlier ones.
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			rootLayout.setLayoutParams(lp);
			view = rootLayout;
		}
		return view;
	}

	/**
	 * Builds a ScrollView whose rootLayout child fills at least the viewport, through
	 * setFillViewport, so CENTER gravity puts the progress bar in the middle of the screen. It
	 * assigns rootLayout and mProgressBar as side effects.
	 */
	private ScrollView initTotailView(LayoutInflater inflater) {

		ScrollView scroll = new ScrollView(inflater.getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		scroll.setFillViewport(true);
		scroll.setLayoutParams(lp);

		rootLayout = new HackyLinearLayout(inflater.getContext());
		int leftAndRightPadding = getResources().getDimensionPixelSize(
				R.dimen.content_left_and_right_padding);
		int leftAndRightPad = getResources().getDimensionPixelSize(
				R.dimen.content_top_and_bottom_padding);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		rootLayout.setLayoutParams(lp);
		scroll.addView(rootLayout);
		mProgressBar = new ProgressBar(inflater.getContext());
		mProgressBar.setIndeterminate(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mProgressBar.setLayoutParams(lp);
		rootLayout.addView(mProgressBar);
		return scroll;
	}

	/**
	 * Also switches gravity to CENTER_HORIZONTAL, so content added afterwards stacks from the top.
	 * It needs onCreateView to have run, since both views are null before then.
	 */
	protected void setCenterProgressBarVisibility(int visibility) {
		mProgressBar.setVisibility(visibility);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restore fields are written into outState before the superclass saves its own state.
		LocalSaveManager.save2State(this, outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLocalDataLoaded() {

	}

	/**
	 * Records the bundle for every id, including ids that get no loader. For any id other than
	 * link or refresh, it returns null.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		savedBundles.put(id, bundle);
		Loader<Object> loader = null;
		LinkDefine define;
		String url;
		if (id == LOADER_LINK) {
			define = bundle.getParcelable(LinkDefine.KEY_NAME);
			url = define.url;

			// Drops the first two characters of the link URL, so "~/a/b" becomes "a/b", before it
			// is joined with the server address and port.
			url = url.substring(2);
			url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), url);
			String paramStr = bundle.getString(PARAM);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			List<UploadEntity> files = new ArrayList<UploadEntity>();

			if (!TextUtils.isEmpty(paramStr)) {
				// Splits the parameter string into plain parameters in pb and upload entries in
				// files.
				BusinessLogicUtil.parseParams(paramStr, pb, files);
			}

			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
					getActivity());
			builder.setUrl(url).setHandler(new IliadHandler())
					.setParamBuilder(pb).setTag(define)
					.setMethod(define.method.toUpperCase())
					.setSavedBundle(bundle);
			// Files are attached only when the parameter string produced at least one upload.
			if (files.size() > 0) {
				builder.setFiles(files);
			}
			loader = builder.build();
			// Only the link request shows a blocking dialog; onLoaderReset dismisses it.
			showProgressDialog(R.string.please_wait);
		} else if (id == LOADER_LINK_REFRESH) {
			// replace removes every "~/" in the string, not only a leading one.
			url = bundle.getString(URL).replace("~/", "");
			url = ConnectionUtil.generateUrl(mApp.getServerIp(),mApp.getServerPort(), url);
			String paramStr = bundle.getString(PARAM);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			if (!TextUtils.isEmpty(paramStr)) {
				// Reluctant groups split "<%a=1%><%b=2%>" into a=1 and b=2. [\w\W] matches any
				// character, including line breaks.
				String regx = "<%([\\w\\W]+?)=([\\w\\W]+?)%>";
				Pattern pattern = Pattern.compile(regx);
				Matcher matcher = pattern.matcher(paramStr);
				StringBuilder sb = new StringBuilder();
				while (matcher.find()) {
					pb.setParam(matcher.group(1), matcher.group(2), false);
				}
				StringBuilder finalSB = new StringBuilder();
				for (Map.Entry<String, String> entry : pb.build().entrySet()) {
					finalSB.append(entry.getKey()).append('=')
							.append(entry.getValue()).append('&');
				}
				if (finalSB.length() > 0) {
					finalSB.deleteCharAt(finalSB.length() - 1);
				}
			}
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
					getActivity());
			// Falls back to GET when the bundle has no method.
			String method = bundle.getString("method");
			if (TextUtils.isEmpty(method)) {
				method = "GET";
			}
			builder.setUrl(url).setHandler(new IliadHandler()).setMethod(method)
					.setParamBuilder(pb).setTag(pb).setSavedBundle(bundle);
			loader = builder.build();
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// Removed first, so a finished loader is never stopped again by cancelLoader.
		mCurLoaderList.remove(loader);
		if (entity instanceof ExceptionDetail) {
			ExceptionDetail ed = (ExceptionDetail) entity;
			// An invalid session opens the login activity in a cleared task and finishes the other
			// activities. The early return skips the savedBundles cleanup.
			if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
				Log.d(BaseApplication.TAG,
						"Session is invalidated. Redirect to login activity.");
				Intent itt = new Intent(getActivity(), BaseApplication.loginActClass);
				itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ActivityUtil
						.startActivityAndFinishOthers(getActivity(), itt);
				return;
			} else if (ed.codeError != ExceptionDetail.CodeError.ConnectFailed
					&& ed.codeError != ExceptionDetail.CodeError.DataVerifyFailed) {
				// Connection and data-verification failures are not sent to LogUtil; every other
				// error code is reported.
				LogUtil.sendLog(new RuntimeException(ed.toString()));
			}
			// Destroying the errored loader makes the next startLoader call build a fresh one
			// instead of redelivering the error.
			mLoaderManager.destroyLoader(loader.getId());
		}
		// A successful relogin returns a User. The loader tag carries the id of the request that
		// failed, and that request is restarted with its saved bundle.
		if (loader.getId() == LOADER_RELOGIN && !(entity instanceof ExceptionDetail)) {
			User user = (User) entity;
			mApp.setUser(user);
			mApp.setMOffline(false);
			BusinessAsyncLoader bLoader = (BusinessAsyncLoader) loader;
			int savedId = (Integer) bLoader.getTag();
			Bundle bundle = savedBundles.get(savedId);
			getLoaderManager().restartLoader(savedId, bundle, this);
		}
		// Clears the bundle stored for the finished loader's id.
		savedBundles.remove(loader.getId());
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		dismissProgressDialog();
	}

	public final void showProgressDialog(final int msgId) {
		// Same as the two-argument form with a non-cancelable dialog.
		showProgressDialog(msgId, false);
	}

	public final void showProgressDialog(final int msgId,
			final boolean cancelable) {
		if (getActivity() != null) {
			// Posted to the UI thread so loader callbacks and other threads can call it. If a
			// dialog is already showing, it is shown again rather than stacking a second one.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog == null
							|| !progressDialog.isShowing()) {
						progressDialog = new Dialog(getActivity(),
                                R.style.DialogTheme);
                        progressDialog.setContentView(R.layout.progress_dialog);
						progressDialog.setCancelable(cancelable);
						progressDialog.setCanceledOnTouchOutside(false);
						if (cancelable) {
							progressDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											// Cancelling the dialog stops every tracked loader and
											// shows the system "cancel" text as a toast.
											cancelLoader(null);
											showToast(android.R.string.cancel);
										}
									});
						}
					}
					progressDialog.show();
				}
			});
		}
	}

	public final void showProgressDialog(final int msgId,
			final boolean cancelable, final int theme) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog == null
							|| !progressDialog.isShowing()) {
						// Unlike the two-argument form, this uses the default dialog style and
						// puts msgId's text into the content view.
						progressDialog = new Dialog(getActivity());
						progressDialog.setContentView(R.layout.progress_dialog);
						TextView content = (TextView) progressDialog
								.findViewById(R.id.content);
						content.setText(msgId);
						progressDialog.setCancelable(cancelable);
						progressDialog.setCanceledOnTouchOutside(false);
						if (cancelable) {
							progressDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											cancelLoader(null);
											showToast(android.R.string.cancel);
										}
									});
						}
					}
				}
			});
		}
	}

	public final void dismissProgressDialog() {
		// Does nothing when the fragment is detached or no dialog is showing.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	protected final void showToast(final int resId) {
		showToast(getString(resId));
	}

	/**
	 * Dropped when the fragment has no activity. It uses the application context, so the toast
	 * does not hold the activity.
	 */
	protected final void showToast(final String message) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity().getApplicationContext(),
							message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Registers a loader for cancelLoader; onLoadFinished removes it again.
	 */
	protected void addLoaderToCurList(Loader<?> loader) {
		mCurLoaderList.add(loader);
	}

	/**
	 * A null argument stops and forgets all tracked loaders. stopLoading does not destroy them, so
	 * the LoaderManager still holds them.
	 */
	protected void cancelLoader(Loader<?> loader) {
		if (loader == null) {
			for (Loader<?> l : mCurLoaderList) {
				l.stopLoading();
			}
			mCurLoaderList.clear();
		} else {
			loader.stopLoading();
			mCurLoaderList.remove(loader);
		}
	}

	protected final ListDialog showListDialog(BaseItemAdapter adapter,
			int choiceMode, ListDialog.OnDialogOperationListener listener) {
		// Replaces the stored dialog, so addDataToListDialog and isListDialogShowing always refer
		// to the most recent one.
		listDialog = new ListDialog(getActivity(), adapter);
		listDialog.setChoiceMode(choiceMode);
		listDialog.setListener(listener);
		listDialog.show();
		return listDialog;
	}

	/**
	 * Requires showListDialog first. The list's adapter is wrapped in a HeaderViewListAdapter
	 * because of its footer, so the code unwraps it to append items, then hides the footer and
	 * ends the load-more state.
	 */
	protected final void addDataToListDialog(List<Object> data) {
		LoadMoreListView list = listDialog.getListView();
		HeaderViewListAdapter hvla = (HeaderViewListAdapter) list.getAdapter();
		BaseItemAdapter<Object> adapter = (BaseItemAdapter) hvla
				.getWrappedAdapter();
		adapter.getItems().addAll(data);
		adapter.notifyDataSetChanged();
		list.hideFooterView();
		list.finishLoadMore();
	}

	protected final boolean isListDialogShowing() {
		return listDialog == null ? false : listDialog.isShowing();
	}

	/**
	 * Each non-null link that is not context-based becomes an item with id DO_LINK, order
	 * mMenuIndex, and the LinkDefine in its intent. onOptionsItemSelected reads the LinkDefine
	 * back from there.
	 */
	protected void generateOptionsMenu(Menu menu, List<LinkDefine> links) {
		if (links != null && links.size() > 0) {
			for (LinkDefine define : links) {
				if (define != null && !define.contextBased) {
					Intent itt = new Intent();
					itt.putExtra(LinkDefine.KEY_NAME, define);
					MenuItemCompat.setShowAsAction(
							menu.add(0, DO_LINK, mMenuIndex, define.text)
									.setIntent(itt),
							MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
					++mMenuIndex;
				}
			}
		}
	}

	/**
	 * A null define does nothing. Unlike menu items, which set them on selection, a button sets
	 * the branch and update flags immediately from its define.
	 */
	@SuppressLint("NewApi")
	protected void generateOptionsButton(TextView v,
			Boolean display, LinkDefine define) {

		if (define != null) {
			// For these two app codes, a link whose text is the search word shows an icon instead
			// of text.
			if (mApp.getAppCode().equals("iliad-zjky-test")|| mApp.getAppCode().equals("iliad-zjky")) {
				if (define.text.equals("查询")) {
					v.setBackground(getResources().getDrawable(
							R.drawable.new_search));
					v.setText("");
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

					// 60 is in pixels, not dp.
					layoutParams.height = 60;

					v.setLayoutParams(layoutParams);
				} else {
					v.setText(define.text);
				}
			} else {
				v.setText(define.text);
			}
			v.setTag(DO_LINK);
			mMenuIndex++;
			setCreateBranch(define.createBranch);
			setUpdateSelf(define.updateData);
		}

	}

	/**
	 * Appends one row of equal-width buttons, weight 1 each, to rootLayout for the links that are
	 * not context-based. A click passes the button's LinkDefine from tag_1 to doLinkInTablet. If
	 * every link is context-based, an empty row is still added.
	 */
	protected void generateLinkAtBottom(List<LinkDefine> links) {
		if (links != null && links.size() != 0) {
			LinearLayout container = new LinearLayout(getActivity());
			container.setPadding(0, 0,
					ScreenUtil.convertDP2PX(25, getResources()), 0);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setBackgroundResource(R.drawable.bg_white_rect);
			List<LinkDefine> okList = new ArrayList<LinkDefine>();
			for (LinkDefine ld : links) {
				if (!ld.contextBased) {
					okList.add(ld);
				}
			}
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkDefine link = (LinkDefine) v.getTag(R.id.tag_1);
					doLinkInTablet(link);
				}
			};
			for (int i = 0; i < okList.size(); ++i) {
				LinkDefine ld = okList.get(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = getResources().getDimensionPixelSize(
						R.dimen.button_height);
				lp.leftMargin = lp.rightMargin = ScreenUtil.convertDP2PX(5,
						getResources());
				lp.weight = 1;
				Button button = new Button(getActivity());
				button.setText(ld.text);
				button.setTag(R.id.tag_1, ld);
				button.setLayoutParams(lp);
				button.setOnClickListener(listener);
				container.addView(button);
			}
			rootLayout.addView(container);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only generated items carry an intent; those set the flags from their LinkDefine and
		// return the superclass result. Any other item returns true.
		boolean onOptionsItemSelected = true;

		if (item.getIntent() != null) {
			LinkDefine define = item.getIntent().getParcelableExtra(
					LinkDefine.KEY_NAME);
			setCreateBranch(define.createBranch);
			setUpdateSelf(define.updateData);
			onOptionsItemSelected = super.onOptionsItemSelected(item);
		}
		return onOptionsItemSelected;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, before any branch handling.
		if (mUpdateSelf) {
			updateSelf();
			mUpdateSelf = false;
		}
		// Only an OK result for BRANCH_CODE with data can close this screen.
		if (requestCode == BRANCH_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				LinkDefine.BranchProcessType type = (LinkDefine.BranchProcessType) data
						.getSerializableExtra(BP_DATA);
				if (type == LinkDefine.BranchProcessType.CloseBranch) {
					if (!mCreateBranch) {
						// On a tablet with tablet data, "check_effectors" is broadcast with this
						// fragment's id and the fragment is removed. Otherwise the activity
						// finishes and passes data back, so the parent receives CloseBranch too.
						if (SystemUtil.isTablet(mApp) && isTabletData) {
							Intent itt = new Intent("check_effectors");
							itt.putExtra("link_source", getId());
							LocalBroadcastManager.getInstance(getActivity())
									.sendBroadcast(itt);
							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							ft.remove(this);
							ft.commit();
						} else {
							getActivity().setResult(Activity.RESULT_OK, data);
							getActivity().finish();
						}
					}
				} else if (type == LinkDefine.BranchProcessType.CloseSelf) {
					// Closes this screen whether or not it created the branch. Off tablet it
					// finishes without setting a result.
					if (SystemUtil.isTablet(mApp) && isTabletData) {
						Intent itt = new Intent("check_effectors");
						itt.putExtra("link_source", getId());
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(itt);
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.remove(this);
						ft.commit();
					} else {
						getActivity().finish();
					}
				} else if (type == LinkDefine.BranchProcessType.CloseTree
						|| type == LinkDefine.BranchProcessType.DoNothing) {
				} else if (type == null) {
				}
			}
		}
		// The superclass still receives every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void setCreateBranch(boolean create) {
		mCreateBranch = create;
	}

	protected void setUpdateSelf(boolean update) {
		mUpdateSelf = update;
	}

	protected void startLoader(int id, Bundle bundle,
			LoaderManager.LoaderCallbacks<Object> callback) {
		// A reset loader is restarted with the new bundle. Otherwise initLoader creates a loader
		// for a new id, or reuses an existing one and redelivers its last result.
		Loader<Object> loader = getLoaderManager().getLoader(id);
		if (loader != null && loader.isReset()) {
			getLoaderManager().restartLoader(id, bundle, callback);
		} else {
			getLoaderManager().initLoader(id, bundle, callback);
		}
	}

	protected void tryToOpenCustomActivity(String moduleName, String url) {
		final String uriStr = String.format("iliad://localhost/%s", moduleName);
		Intent itt = new Intent(Intent.ACTION_VIEW);
		final Uri uri = Uri.parse(uriStr);
		itt.setDataAndType(uri, String.format("iliad/%s", moduleName));
		// The user name, password, server address and url go to the target activity as extras.
		itt.putExtra("userName", mApp.getUsername());
		itt.putExtra("password", mApp.getPassword());
		itt.putExtra("serverIp", mApp.getServerIp());
		itt.putExtra("serverPort", mApp.getServerPort());
		itt.putExtra("from_self", true);
		itt.putExtra("url", url);
		itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.preferOwnPackage(getActivity(), itt);

		try {
			String rfidRead = getResources().getString(
					R.string.rfid_read_card);
			
			// The RFID-read module, or an empty url, is started for a CLASS_CODE result;
			// everything else is started without waiting for a result.
			if (!moduleName.equals(rfidRead) && !TextUtils.isEmpty(url)) {
				startActivity(itt);
			} else {
				startActivityForResult(itt, CLASS_CODE);
			}
			
		} catch (ActivityNotFoundException e) {
			// When nothing handles the intent, the search-dialog module with a url falls back to
			// an in-app SearchDialogFragment; any other module shows a short failure toast.
			if (moduleName.equals(getResources().getString(R.string.dialog_search)) && !TextUtils.isEmpty(url)) {
				SearchDialogFragment search = new SearchDialogFragment();
				Bundle b = new Bundle();
				b.putString("url", url);
				search.setArguments(b);
				search.show(getFragmentManager(), "SearchDialogFragment");
			} else {
				Toast.makeText(mApp, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Hook that onActivityResult calls when mUpdateSelf is set; empty by default.
	 */
	public void updateSelf() {

	}

	public abstract void doLinkFromParent(String url);

	public abstract void doLinkFromParentCompletely(String url);

	/**
	 * Called by the bottom-row buttons that generateLinkAtBottom creates.
	 */
	public abstract void doLinkInTablet(LinkDefine define);

	@SuppressLint("NewApi")
	public void animateClickView(final View v, final InitActivity.ClickAnimation callback) {
		float factor = 2f;
		v.animate().scaleX(factor).scaleY(factor).alpha(0)
				.setListener(new AnimatorListenerAdapter() {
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
	 * Takes int values, so only whole-number scale and alpha can be set through it.
	 */
	public static class ViewHelper {

		@SuppressLint("NewApi")
		public static void setScaleX(final View v, int value) {
			v.setScaleX(value);
		}

		@SuppressLint("NewApi")
		public static void setScaleY(final View v, int value) {
			v.setScaleY(value);

		}

		@SuppressLint("NewApi")
		public static void setAlpha(final View v, int value) {
			v.setAlpha(value);
		}

	}

	protected static class HackyScrollView extends ScrollView {

		public HackyScrollView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		public HackyScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public HackyScrollView(Context context) {
			super(context);
		}

		/**
		 * An IllegalArgumentException from the superclass is swallowed and reported as no
		 * interception, so the touch goes on to the children.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			boolean intercepted = false;
			try {
				intercepted = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
			}

			return intercepted;
		}
	}

	protected static class HackyLinearLayout extends LinearLayout {

		public HackyLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public HackyLinearLayout(Context context) {
			super(context);
		}

		/**
		 * Same guard as HackyScrollView; rootLayout is always this class, so its children still
		 * get touches when the superclass throws.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			boolean intercepted = false;
			try {
				intercepted = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
			}
			return intercepted;
		}
	}

	// 附件按钮的点击监听
	class AttachmentOnClickListener implements View.OnClickListener {

		/**
		 * Each button runs its action only after its click animation ends, chosen by the clicked
		 * view's id.
		 */
		@Override
		public void onClick(View v) {
			animateClickView(v, new InitActivity.ClickAnimation() {
				@Override
				public void onClick(View v) {

					int id = v.getId();
					if (id == R.id.record_btn) {

						// The record button toggles the audio recorder; every other button only
						// hides it.
						if (audioButton.getVisibility() == View.VISIBLE) {
							audioButton.setVisibility(View.GONE);
						} else {
							audioButton.setVisibility(View.VISIBLE);
						}

					}
					// 拍照
					else if (id == R.id.from_camera) {
						if (audioButton.getVisibility() == View.VISIBLE) {
							audioButton.setVisibility(View.GONE);
						}
						// Ensures the camera_cache folder exists, then names the photo by the
						// current time. A file with the same name is deleted first, so the capture
						// writes to a fresh path.
						file = new File(mApp.getCacheFolder(), "camera_cache");
						if (!file.exists()) {
							file.mkdirs();
						}
						file = new File(file, MyDateUtil.generateTimeStr()
								+ ".jpg");
						if (file.exists()) {
							file.delete();
						}
						Uri uri = Uri.fromFile(file);
						Intent itt = new Intent();
						itt.setAction("android.media.action.IMAGE_CAPTURE");
						itt.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// EXTRA_OUTPUT makes the camera app write the full image to the file
						// rather than return a thumbnail.
						startActivityForResult(itt, FROM_CAMERA);
					}
					// gallery
					else if (id == R.id.from_gallery) {
						if (audioButton.getVisibility() == View.VISIBLE) {
							audioButton.setVisibility(View.GONE);
						}
						// Images are picked through the app's own multi-select screen, not the
						// system gallery.
						Intent itt = new Intent(getActivity(),
								ImageMultiSelectActivity.class);
						startActivityForResult(itt, FROM_GALLERY);
					}
					//获取视频
					else if (id == R.id.quick_viedioButton) {
						if (audioButton.getVisibility() == View.VISIBLE) {
							audioButton.setVisibility(View.GONE);
						}
						// Same folder and naming scheme as photos, with an .mp4 extension and its
						// own field.
						mediaFile = new File(mApp.getCacheFolder(), "camera_cache");
						if (!mediaFile.exists()) {
							mediaFile.mkdirs();
						}
						mediaFile = new File(mediaFile, MyDateUtil.generateTimeStr()
								+ ".mp4");
						if (mediaFile.exists()) {
							mediaFile.delete();
						}
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						Uri fileUri = Uri.fromFile(mediaFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						// 设置录像质量
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						// The video capture reports back under RESULT_VIEDIO_CODE; an extra
						// quality value of 1 asks for high quality.
						startActivityForResult(intent, RESULT_VIEDIO_CODE);
					}

				}
			});
		}
	}
}
