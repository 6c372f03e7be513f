/*
 * Shows a server-described list in a pull-to-refresh, load-more list view and runs the list's
 * links from two top buttons, the options menu, row taps and a long-press popup. Pages come from
 * loaders built in onCreateLoader. onLoadFinished hands each page to removeNoneImageCode, which
 * may first ask the attachment file-info endpoint to prune icon IDs; only then do
 * updateDataAtRefresh or updateDataAtLoadMore put the rows into the nested Adapter. Each row is a
 * list of strings: index 0 holds the row id and column i sits at index i + 1. A link either opens
 * another screen (a window or tabs activity, a tablet broadcast, or a web view) or runs in place
 * through the link loader, whose message is toasted and may trigger a reload.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.OfflineListActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader.Builder;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.business.PlainFileInfoListHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail.CodeError;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.define.ColumnDefine;
import com.ralmelio.iliad.newstandard.entity.define.ColumnDefine.DisplaySetting;
import com.ralmelio.iliad.newstandard.entity.define.ColumnDefine.PositionType;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.Setting;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.Setting.ShowSetting;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine.LinkType;
import com.ralmelio.iliad.newstandard.image.ImageCache.ImageCacheParams;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageURLFetcher;
import com.ralmelio.iliad.newstandard.image.ListImageLocalFetcher;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil.ParamBuilder;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView.OnLoadMoreListener;
import com.ralmelio.iliad.newstandard.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on members it does not declare, so they come from InitFragment: mApp, rootLayout,
 * mLinkDefines, DO_LINK, BRANCH_CODE, isTabletData, mMenuIndex and helpers such as startLoader,
 * showToast and the progress dialog calls. Loader ids are per instance, and listEntity together
 * with noContent is the state every callback reads.
 */
@SuppressLint("NewApi")
public class ListFragment extends InitFragment {

	/**
	 * Argument key for an extra query string that is appended to list URLs and link URLs, and is
	 * passed on as the "param" extra when a row link opens a new screen.
	 */
	public static final String PARAMS = "params";
	/**
	 * These defaults are replaced in onCreate with ids from BaseApplication.getLoaderId whenever
	 * an entity argument exists, which is the only case in which any loader starts.
	 */
	private int LOADER_LINK = 602;
	private int LOADER_LIST_MORE = 601;
	private int LOADER_LIST_REFRESH = 603;
	/**
	 * Drawn once when the class loads, so every instance shares it; it serves both as the request
	 * code for OfflineListActivity and as the button tag that the click listener compares against.
	 */
	private static final int OFFLINE_DATA_SELECT = BaseApplication
			.getLoaderId();
	private int LOADER_FILE_INFO = 604;
	/**
	 * The list on screen. Load-more appends to its datas, offline refresh replaces it, and a
	 * restore reads it back from the saved state.
	 */
	private ListEntity listEntity;
	private LoadMoreListView listView;
	private ImageCodeFetcher mImageFetcher;
	private ImageURLFetcher mImageURLFetcher;
	private ListImageLocalFetcher mListImageFetcher;
	private SparseArray<LinkDefine> mLinkMap;
	private List<ColumnDefine> mColumnDefineList;
	/**
	 * True once no further page is expected. It starts as recordCount <= pageSize, so 12 records
	 * with a page size of 20 gives true and load-more never asks again; an empty returned page
	 * also sets it.
	 */
	private boolean noContent;
	private String zjkyparams;
	private String params;
	private TextView tvOption;
	private TextView tvOption2;
	/**
	 * Static so the static Adapter can read the activity's title text when it picks offline state
	 * icons.
	 */
	private static TextView tvName;
	/**
	 * Set to -1 after a branch screen returns OK; updateDataAtRefresh then clears rootLayout
	 * without putting the list back into it.
	 */
	private int sigeCode;
	/**
	 * These static resources are loaded in onCreate and used by the Adapter to style the DateTime
	 * cell.
	 */
	public static Drawable greenDrawable;
	public static Drawable redDrawable;
	public static int whitleColor;
	/**
	 * URL put on the search item that initOptionsMenu adds.
	 */
	private String urlString;
	private Resources resources;
	/**
	 * Read from the argument whose key is the value of offlneMode; doLink also uses that same key
	 * when it passes a detail name on.
	 */
	private String offlineModeName;
	private String offlneMode = "offlineModeName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Everything below and in onActivityCreated depends on this entity; without it the
		// fragment sets up nothing and later clears its root layout.
		listEntity = getArguments().getParcelable("entity");
		urlString = "~/Mobile/Common/SHiddenDanger/Query?subName=mobile";
		super.onCreate(savedInstanceState);
		greenDrawable = getResources().getDrawable(R.drawable.sv_greenbackground);
		redDrawable = getResources().getDrawable(R.drawable.sv_redbackground);
		whitleColor = getResources().getColor(R.color.button_dialog_normal);
		
		// These views belong to the host activity's layout, not to this fragment's own view.
		tvOption = (TextView) getActivity().findViewById(R.id.action_option_tv);
		tvOption2 = (TextView) getActivity().findViewById(R.id.action_option_tv2);
		tvName = (TextView) getActivity().findViewById(R.id.durian_title_text);
		if (listEntity != null) {
			offlineModeName = getArguments().getString(offlneMode);
			resources =getResources();
			// 默认不显示ScrollView
			setHasScrollView(false);
			params = getArguments().getString(PARAMS);
			zjkyparams = getArguments().getString("zjkyparms");
			mLinkMap = new SparseArray<LinkDefine>();
			mColumnDefineList = new ArrayList<ColumnDefine>();

			mLinkDefines = listEntity.links;
			// Example: recordCount 35 with pageSize 20 gives false, so scrolling to the end asks
			// for more rows.
			noContent = listEntity.recordCount <= listEntity.pageSize;
			
			// Only links that are not tied to a row (contextBased false) become top buttons.
			List<LinkDefine> defines = new ArrayList<LinkDefine>();
			if (mLinkDefines != null && mLinkDefines.size() != 0) {
				for (LinkDefine linkDefine : mLinkDefines) {
					if (!linkDefine.contextBased) {// 排除ContextBased的菜单
						defines.add(linkDefine);
					}
				}
				
				// With two or more such links, the first two fill tvOption and tvOption2 and any
				// others get no button. With one link, only tvOption is used and tvOption2 is
				// hidden.
				if(defines.size() > 1){
					for (int i = 0; i < defines.size(); i++) {
					}
					tvOption.setVisibility(View.VISIBLE);
					generateOptionsButton(tvOption, true, defines.get(0));
					generateOptionsButton(tvOption2, true, defines.get(1));
					tvOption2.setVisibility(View.VISIBLE);
					
				}else if(defines.size() == 1){
					generateOptionsButton(tvOption, true, defines.get(0));
					tvOption.setVisibility(View.VISIBLE);
					tvOption2.setVisibility(View.GONE);
				}else {
					if (tvOption2 != null) {
						tvOption2.setVisibility(View.GONE);
					}
				}
				
				// Second pass over the same links. For the two app codes tested here,
				// initBackButton's listener replaces the one generateOptionsButton set, so the
				// first button closes the activity instead of running a link.
				if (defines != null && defines.size() > 0) {
					if(defines.size() > 1){
						tvOption2.setVisibility(View.VISIBLE);
						generateOptionsButton(tvOption2, true, defines.get(1));
					}
					
					if (mApp.getAppCode().equals("iliad-zjgg") || mApp.getAppCode().equals("iliad-zjgg-test")) {
						tvOption.setText("提交");
						initBackButton(tvOption);
					}else {
						generateOptionsButton(tvOption, true, defines.get(0));
					}
				}
			}

			// Fresh ids are drawn here, before onActivityCreated runs removeNoneImageCode, which
			// may start the first loader.
			LOADER_LIST_MORE = BaseApplication.getLoaderId();
			LOADER_LINK = BaseApplication.getLoaderId();
			LOADER_LIST_REFRESH = BaseApplication.getLoaderId();
			LOADER_FILE_INFO = BaseApplication.getLoaderId();
		}
	}

	@Override
	protected void generateOptionsButton(TextView v, Boolean display,
			final LinkDefine links) {
		// The listener set below dispatches on the view's tag as a string: DO_LINK runs the link,
		// and OFFLINE_DATA_SELECT opens OfflineListActivity with the host intent's url as "type"
		// and waits for a result under that same code.
		super.generateOptionsButton(v, display, links);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (v.getTag().toString().equals("" + DO_LINK)) {
					if (links != null) {
						// Normal links, and links with no type, run as this fragment's own links.
						// Custom links open their module with the URL unchanged. Any other type
						// does nothing here.
						LinkType linkType = links.linkType;
						if (linkType != null) {
							switch (linkType) {
							case Normal:
								doLinkAction(links, true);
								break;

							case Custom:
								tryToOpenCustomActivity(links.moduleName,
										links.url);
								break;
							}
						} else {
							doLinkAction(links, true);
						}
					}
				} else if (v.getTag().equals("" + OFFLINE_DATA_SELECT)) {
					Intent itt = new Intent(getActivity(),OfflineListActivity.class);
					itt.putExtra("type", getActivity().getIntent().getStringExtra("url"));
					startActivityForResult(itt, OFFLINE_DATA_SELECT);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fetcher only exists when a list entity was supplied
		if (mImageFetcher != null) {
			// Only the code fetcher's cache is flushed and closed; the URL and local-icon fetchers
			// are left as they are.
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no entity, the view is emptied and no fetcher, list view or loader is created.
		if (listEntity == null) {
			rootLayout.removeAllViews();
			return;
		}
		int thumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size);
		
		// The code fetcher and the URL fetcher share the "image_thumb" cache settings from
		// generateImageCacheParams. The local icon fetcher gets its own "list_icon" cache: PNG at
		// quality 100, with a quarter of the memory-cache share.
		mImageFetcher = new ImageCodeFetcher(getActivity(), mApp, thumbSize);
		mImageFetcher.setLoadingImage(R.drawable.img_empty);
		ImageCacheParams params = generateImageCacheParams();
		mImageFetcher.addImageCache(getFragmentManager(), params);

		mImageURLFetcher = new ImageURLFetcher(getActivity(), mApp, thumbSize);
		mImageURLFetcher.addImageCache(getFragmentManager(), params);

		mListImageFetcher = new ListImageLocalFetcher(mApp);
		ImageCacheParams listCacheParams = new ImageCacheParams(getActivity(),
				"list_icon");
		
		listCacheParams.compressFormat = CompressFormat.PNG;
		listCacheParams.compressQuality = 100;
		listCacheParams.setMemCacheSizePercent(0.25f);
		mListImageFetcher.addImageCache(getFragmentManager(), listCacheParams);

		// First, init the listview
		listView = new LoadMoreListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Enables pull-to-refresh; the listener below decides what a refresh reloads.
		listView.setRefreshable(true);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_height));
		listView.setDivider(getResources().getDrawable(R.drawable.transparent));
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView listView) {
				if (mApp.isOfflineMode() && offlineModeName == null) {
					// Offline, only a page of the offline package has local rows to reload; any
					// other list keeps what it shows.
					listView.completeRefreshing();
				} else if (mApp.isOfflineMode()) {
					// The offline package is searched by the list's offline name, and the result
					// replaces listEntity before the adapter is refilled.
					listEntity=(ListEntity) ChangeJsonArrayToObject.searchJsonToEntity(offlineModeName, getActivity(), "");
					updateDataAtRefresh(listEntity);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("Start", 0);
					// Reloads every row shown so far in one request. Example: 42 items with one
					// header and one footer gives a PageSize of 40 from Start 0; onCreateLoader
					// raises it to at least the list's page size.
					bundle.putInt("PageSize", (listView.getCount()
							- listView.getFooterViewsCount() - listView.getHeaderViewsCount()));
					startLoader(LOADER_LIST_REFRESH, bundle, ListFragment.this);
				}
			}
		});
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Stops the footer at once and sends no request when no more pages are expected.
				if (noContent) {
					listView.finishLoadMore();
					return;
				}
				Bundle bundle = new Bundle();
				// Start is the count of data rows already shown. Example: 20 rows shown gives
				// Start 20 and a request for the next page of listEntity.pageSize rows.
				bundle.putInt("Start", listView.getCount()
						- listView.getFooterViewsCount() - listView.getHeaderViewsCount());
				bundle.putInt("PageSize", listEntity.pageSize);
				// In either offline mode no request starts.
				if (!mApp.isOfflineMode()&&!mApp.getMOffline()) {
					startLoader(LOADER_LIST_MORE, bundle, ListFragment.this);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list header, so the row's data is at position - 1; tapping
				// position 3 reads datas index 2. Links whose show settings reject the row are
				// dropped first.
				List<LinkDefine> tempLists = filterTheUnShownLinks(listEntity.links, position, parent);
				// The row id at index 0 is substituted into Custom URLs below.
				String firstValue = null;
				if (listEntity.datas != null && listEntity.datas.get(position-1) != null) {
					firstValue = listEntity.datas.get(position-1).get(0);
				}
				for (LinkDefine define : tempLists) {
					if (!define.contextBased) {
						continue;
					}
					LinkType linkType = define.linkType;
					if (linkType != null) {
						switch (linkType) {
						case Normal:
							confirmOrDoLink(position, define);
							break;

						case Custom:
							// Example: url "X?Point={0}" with row id "17" becomes "X?Point=17".
							// For the position_setting_standard module, the plan id comes from
							// index 0 and the record id from index 1 of the row.
							if (define.url.contains("Point={0}")) {
								String s = define.url.replace("Point={0}", "Point="+firstValue);
								tryToOpenCustomActivity(define.moduleName, s);
							}else if (define.moduleName.equals("position_setting_standard")) {
								String s = define.url.replace("inspectionPlanID={0}", "inspectionPlanID="+listEntity.datas.get(position-1).get(0))
										.replace("recordID={1}", "recordID="+listEntity.datas.get(position-1).get(1));
								tryToOpenCustomActivity(define.moduleName, s);
							} else {
								tryToOpenCustomActivity(define.moduleName,
										define.url);
							}
							break;
						}
					} else {
						confirmOrDoLink(position, define);
					}
					// Only the first context link that passes the filter runs on a tap; the others
					// can only be reached through the long-press popup.
					return;
				}

			}
		});
		// Long-press is wired only when the list has more than one context link.
		generatePopupMenuOnListView();

		// The list view fills the root layout it is later added to.
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		listView.setLayoutParams(lp);

		// On restore, the entity, noContent and the link map come from saved state and the columns
		// from the restored entity; otherwise the columns are copied from the argument's entity.
		// Either way the entity then goes through removeNoneImageCode as a refresh, which builds
		// the adapter without a list request.
		if (savedInstanceState != null) {
			noContent = savedInstanceState.getBoolean("noContent");
			listEntity = savedInstanceState.getParcelable("ListEntity");
			mColumnDefineList = listEntity.columns.data;
			mLinkMap = savedInstanceState.getSparseParcelableArray("LinkMap");
		} else {
			mColumnDefineList = new ArrayList<ColumnDefine>(
					listEntity.columns.data);
		}
		// 将listEntity中不可用的imageiID去除
		removeNoneImageCode(LOADER_LIST_REFRESH, listEntity);
	}

	/**
	 * With zero or one context link, long-press is not handled. Each popup item carries its link
	 * and row position in an Intent, and choosing it goes through confirmOrDoLink.
	 */
	private void generatePopupMenuOnListView() {
		int contextMenuCount = 0;
		if (listEntity != null && listEntity.links != null) {
			for (LinkDefine define : listEntity.links) {
				if (define.contextBased) {
					contextMenuCount++;
				}
			}
		}
		if (contextMenuCount > 1) {
			final PopupMenu.OnMenuItemClickListener oicl = new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					LinkDefine define = item.getIntent().getParcelableExtra(
							LinkDefine.KEY_NAME);
					int position = item.getIntent().getIntExtra("position", 0);
					confirmOrDoLink(position, define);
					return true;
				}
			};
			AdapterView.OnItemLongClickListener ocl = new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// A new popup is built on every long-press from the links that pass the row's
					// show settings, in their list order; a row that no context link passes gets
					// an empty popup.
					PopupMenu pMenu = new PopupMenu(view.getContext(), view);
					int index = 0;
					List<LinkDefine> tempLists = filterTheUnShownLinks(listEntity.links, position, parent);
					for (LinkDefine define : tempLists) {
						if (define.contextBased) {
							Intent itt = new Intent();
							itt.putExtra(LinkDefine.KEY_NAME, define);
							itt.putExtra("position", position);
							pMenu.getMenu().add(0, index, index, define.text)
									.setIntent(itt);
							pMenu.setOnMenuItemClickListener(oicl);
							index++;
						}
					}
					pMenu.show();
					return true;
				}
			};
			listView.setOnItemLongClickListener(ocl);
		}
	}

	/**
	 * Keeps a link that has no show setting. Otherwise it keeps the link when a show setting names
	 * a column whose cell in this row is non-empty and equal to the setting's value. Example:
	 * field "State" with value "1", column State at index 3, and row[3] equal to "1" keeps the
	 * link.
	 */
	private List<LinkDefine> filterTheUnShownLinks(
			List<LinkDefine> links, int position, AdapterView<?> parent) {
		List<LinkDefine> tempLinks = new ArrayList<LinkDefine>();
		for (LinkDefine define : links) {
			Setting setting = define.setting;
			// The item comes from the header-wrapped adapter, so the same header-counting position
			// as the tap is used, and cells are read at the column's own index.
			List<String> data = (List<String>)parent.getAdapter().getItem(position);
			List<ColumnDefine> columnDefines = listEntity.columns.data;
			if (setting != null && setting.show != null) {
				for (ShowSetting ss : setting.show) {
					for (ColumnDefine columnDefine : columnDefines) {
						if (columnDefine.name.equals(ss.field)) {
							String value = data.get(columnDefine.index);
							if (!TextUtils.isEmpty(ss.value) && !TextUtils.isEmpty(value) && ss.value.equals(value)) {
								tempLinks.add(define);
								break;
							}
						}
					}
				}
			}else {
				tempLinks.add(define);
			}
		}
		return tempLinks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The entity is saved with every loaded row, so a restore shows the same rows without
		// refetching; onActivityCreated reads these three keys back.
		outState.putParcelable("ListEntity", listEntity);
		outState.putSparseParcelableArray("LinkMap", mLinkMap);
		outState.putBoolean("noContent", noContent);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		String url;
		Loader<Object> loader = null;
		// List loaders fetch with GET. The fragment's params and zjkyparams are appended with '&'
		// or '?', depending on whether the URL already has a query. The "Start" offset and the
		// page size (at least the list's own) go through the param builder.
		if (id == LOADER_LIST_REFRESH || id == LOADER_LIST_MORE) {
			// Missing keys fall back to Start 0 and the list's page size.
			int start = bundle.getInt("Start", 0);
			int pageSize = bundle.getInt("PageSize", listEntity.pageSize);
			String path = getArguments().getString("url");

			// A leading "~/" is dropped, so "~/Mobile/A/List" becomes "Mobile/A/List" before
			// generateUrl joins it to the server address and port.
			if (path.startsWith("~/")) {
				path = path.substring(2);
			}

			url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), path);
			if (!TextUtils.isEmpty(params)) {
				// Example: a URL already holding "?x=1" with params "y=2" gives "?x=1&y=2"; a URL
				// with no query gives "?y=2".
				if (url.contains("?")) {
					url = String.format("%s&%s", url, params);
				} else {
					url = String.format("%s?%s", url, params);
				}
			}
			if (!TextUtils.isEmpty(zjkyparams)) {
				if (url.contains("?")) {
					url = String.format("%s&%s", url, zjkyparams);
				} else {
					url = String.format("%s?%s", url, zjkyparams);
				}
			}

			// Example: a refresh with 5 rows shown and a page size of 20 asks for 20 rows.
			ParamBuilder pb = new ParamBuilder().setParam("Start", start, true)
					.setParam("PageSize", Math.max(pageSize, listEntity.pageSize), true);
			Builder builder = new BusinessAsyncLoader.Builder(getActivity())
					.setUrl(url).setHandler(new IliadHandler())
					.setParamBuilder(pb).setMethod("GET");
			loader = builder.build();
		} else if (id == LOADER_LINK) {
			// The path comes from the bundle, or from the link when the bundle has none. The first
			// two characters are cut whenever the path contains "~", so a raw link URL from
			// doLinkAction is stripped here, while doLink sends an already stripped path.
			LinkDefine define = bundle.getParcelable(LinkDefine.KEY_NAME);
			String path = bundle.getString("url");
			if (path == null && define != null) {
				path = define.url.substring(2);
			} else if (path.contains("~")) {
				path = path.substring(2);
			}
			url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), path);
			if (!TextUtils.isEmpty(params)) {
				if (url.contains("?")) {
					url = String.format("%s&%s", url, params);
				} else {
					url = String.format("%s?%s", url, params);
				}
			}
			// The link is kept as the loader's tag so onLoadFinished can read updateData; the HTTP
			// method is the link's own, upper-cased.
			Builder builder = new BusinessAsyncLoader.Builder(getActivity())
					.setHandler(new IliadHandler()).setUrl(url)
					.setMethod(define.method.toUpperCase()).setTag(define);
			loader = builder.build();
			// The progress dialog opened here is closed in onLoadFinished when the answer (a
			// MessageEntity or an error) arrives.
			showProgressDialog(R.string.please_wait);
		} else if (id == LOADER_FILE_INFO) {
			// POSTs the joined icon IDs. The whole bundle, holding the entity and the requesting
			// loader id, is saved on the loader for handleFileInfo.
			String ids = bundle.getString("id");
			url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), "Mobile/Attachment/FileInfo");
			ParamBuilder pb = new ParamBuilder().setParam("id", ids, true);
			Builder builder = new BusinessAsyncLoader.Builder(getActivity())
					.setHandler(new PlainFileInfoListHandler()).setUrl(url)
					.setMethod("POST").setParamBuilder(pb)
					.setSavedBundle(bundle);
			loader = builder.build();
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {

		super.onLoadFinished(loader, entity);
		if (entity instanceof ExceptionDetail) {
			ExceptionDetail ed = (ExceptionDetail) entity;
			// A toast is skipped when the session was invalidated. Every failure still destroys
			// the loader and closes the wait dialog a row action opened.
			if (ed.codeError != CodeError.SessionInvalidated) {
				showToast(ed.message);
			}
			// Each failed list loader stops only its own indicator.
			if (loader.getId() == LOADER_LIST_MORE) {
				listView.finishLoadMore();
			} else if (loader.getId() == LOADER_LIST_REFRESH) {
				listView.completeRefreshing();
			} else if (loader.getId() == LOADER_FILE_INFO) {
				// the icons' file info of a refreshed or next page
				listView.finishLoadMore();
				listView.completeRefreshing();
			}
			// The loader is destroyed after every answer, failed or not, here and in the success
			// branch.
			getLoaderManager().destroyLoader(loader.getId());
			dismissProgressDialog();
		} else {
			if (loader.getId() == LOADER_LIST_MORE
					|| loader.getId() == LOADER_LIST_REFRESH) {
				// A page does not reach the adapter directly: removeNoneImageCode may first start
				// a file-info request.
				if (entity instanceof ListEntity) {
					ListEntity le = (ListEntity) entity;
					removeNoneImageCode(loader.getId(), le);
				}
			} else if (loader.getId() == LOADER_LINK) {
				if (entity instanceof MessageEntity) {
					MessageEntity messageEntity = (MessageEntity) entity;
					showToast(messageEntity.message);

					@SuppressWarnings("rawtypes")
					BusinessAsyncLoader businessAsyncLoader = ((BusinessAsyncLoader) loader);
					LinkDefine linkDefine = (LinkDefine) businessAsyncLoader
							.getTag();
					// A link marked updateData reloads the list after its message is shown.
					if (linkDefine != null && linkDefine.updateData) {
						updateSelf();
					}
					dismissProgressDialog();
				}
			} else if (loader.getId() == LOADER_FILE_INFO) {
				// The rows are pruned and shown first. Then, on a tablet with tablet data, a tag
				// that is not one of this list's links is announced through a local
				// "link_complete" broadcast.
				handleFileInfo(loader, entity);
				@SuppressWarnings("unchecked")
				BusinessAsyncLoader bLoader = (BusinessAsyncLoader) ObjectUtil
						.convertTo(loader);
				LinkDefine link = (LinkDefine) ObjectUtil.convertTo(bLoader
						.getTag());
				boolean isMine = false;
				for (LinkDefine ld : listEntity.links) {
					if (ld.equals(link)) {
						isMine = true;
						break;
					}
				}
				if (SystemUtil.isTablet(getActivity()) && !isMine
						&& isTabletData) {
					Intent completeIntent = new Intent("link_complete");
					completeIntent.putExtra("link_data", link);
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(completeIntent);
				}
			}
			getLoaderManager().destroyLoader(loader.getId());
		}
	}

	/**
	 * Collects the IDs of file entries typed "image", joined with '|'. Then, in each row, only the
	 * comma-separated icon IDs found in that text are kept. Example: a row holding "a1,b2,c3" with
	 * images a1 and c3 becomes "a1,c3", and a row with none left becomes "".
	 */
	@SuppressWarnings("unchecked")
	private void handleFileInfo(Loader<?> loader, Object entity) {
		if (entity instanceof List<?>) {
			List<FileInfoEntity> fieList = (List<FileInfoEntity>) ObjectUtil
					.convertTo(entity);
			StringBuilder realImageIDSB = new StringBuilder();
			for (FileInfoEntity fie : fieList) {
				if ("image".equals(fie.type)) {
					realImageIDSB.append(fie.id).append('|');
				}
			}
			if (realImageIDSB.length() > 0) {
				realImageIDSB.deleteCharAt(realImageIDSB.length() - 1);
			}
			@SuppressWarnings("rawtypes")
			BusinessAsyncLoader bLoader = (BusinessAsyncLoader) ObjectUtil
					.convertTo(loader);
			Bundle savedBundle = bLoader.getSavedBundle();
			ListEntity le = savedBundle.getParcelable("entity");

			List<ColumnDefine> columnList = le.columns.data;
			// The first Icon column, whatever its display setting, plus one for the row id; column
			// 2 maps to row index 3.
			int iconIndex = -1;
			for (int i = 0; i < columnList.size(); i++) {
				ColumnDefine column = columnList.get(i);
				if (column.positionType == ColumnDefine.PositionType.Icon) {
					iconIndex = i + 1;
					break;
				}
			}
			for (List<String> data : le.datas) {
				String originalImageIds = data.get(iconIndex);
				if (!TextUtils.isEmpty(originalImageIds)) {
					StringBuilder fieldImageIds = new StringBuilder();
					for (String id : originalImageIds.split(",")) {
						if (realImageIDSB.indexOf(id) > -1) {
							fieldImageIds.append(id).append(',');
						}
					}
					if (fieldImageIds.length() > 0) {
						fieldImageIds.deleteCharAt(fieldImageIds.length() - 1);
					}
					data.set(iconIndex, fieldImageIds.toString());
				}
			}
			// The saved loader id decides whether the pruned page is appended or replaces the
			// rows.
			int loaderId = savedBundle.getInt("loader_id");
			if (loaderId == LOADER_LIST_MORE) {
				updateDataAtLoadMore(le);
			} else if (loaderId == LOADER_LIST_REFRESH) {
				updateDataAtRefresh(le);
			}
		}
		// On a tablet, a row is kept checked: the current one, or the first row after the headers
		// when nothing or a header is checked (the platform reports -1 for no checked row).
		if(SystemUtil.isTablet(mApp) && listEntity.datas.size() > 0) {
			int selectedPos = listView.getCheckedItemPosition();
			listView.setItemChecked(selectedPos >= listView.getHeaderViewsCount() ? selectedPos : listView.getHeaderViewsCount(), true);
		}
	}

	/**
	 * 上拉获取新的数据
	 * 
	 * @param entity
	 */
	private void updateDataAtLoadMore(Object entity) {
		// Rows are appended to listEntity, recordCount is summed, and start and pageSize are taken
		// from the new page. An empty or missing page sets noContent, so later scrolls stop at
		// once. The footer is finished in both cases.
		ListEntity le = (ListEntity) entity;
		if (le.datas != null && le.datas.size() > 0) {
			listEntity.datas.addAll(le.datas);
			listEntity.start = le.start;
			listEntity.pageSize = le.pageSize;
			listEntity.recordCount += le.recordCount;

			HeaderViewListAdapter hvla = (HeaderViewListAdapter) listView.getAdapter();
			if (hvla == null) {
				Adapter adapter = new Adapter(mImageFetcher, mImageURLFetcher,
						mListImageFetcher, mColumnDefineList, le.datas);
				listView.setAdapter(adapter);
			} else {
				Adapter adapter = (Adapter) hvla.getWrappedAdapter();
				adapter.notifyDataSetChanged();
			}
		} else {
			noContent = true;
		}
		listView.finishLoadMore();
	}

	/**
	 * 下拉刷新
	 * 
	 * @param entity
	 */
	private void updateDataAtRefresh(Object entity) {
		// 下拉刷新
		ListEntity le = (ListEntity) ObjectUtil.convertTo(entity);
		@SuppressWarnings("unchecked")
		HeaderViewListAdapter hvla = (HeaderViewListAdapter) ObjectUtil
				.convertTo(listView.getAdapter());

		// The first page builds the adapter; later refreshes clear the existing adapter's items
		// and refill them.
		if (hvla == null) {
			Adapter adapter = new Adapter(mImageFetcher, mImageURLFetcher,
					mListImageFetcher, mColumnDefineList, le.datas);
			listView.setAdapter(adapter);
		} else {
			Adapter adapter = (Adapter) ObjectUtil.convertTo(hvla
					.getWrappedAdapter());
			adapter.getItems().clear();
			adapter.addAll(le.datas);
			adapter.notifyDataSetChanged();
		}
		listView.completeRefreshing();
		setCenterProgressBarVisibility(View.GONE);
		// The list is attached the first time rows arrive. The root layout is cleared first, and
		// the list is left out once sigeCode is -1.
		if (listView.getParent() == null) {
			rootLayout.removeAllViews();
			if (sigeCode != -1)
				rootLayout.addView(listView);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Rebuilt from scratch each time: link items first, then the search item for urlString.
		menu.clear();

		if (listEntity != null) {
			List<LinkDefine> links = listEntity.links;
			generateOptionsMenu(menu, links);
		}
		initOptionsMenu(menu, urlString);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Top-menu links run as the fragment's own links, a Custom one in its module as from the
		// top button. Items without a link extra do nothing, and every item counts as handled.
		if (item.getItemId() == DO_LINK) {
			LinkDefine define = item.getIntent().getParcelableExtra(
					LinkDefine.KEY_NAME);
			if (define != null && define.linkType == LinkType.Custom) {
				tryToOpenCustomActivity(define.moduleName, define.url);
			} else if (define != null) {
				doLinkAction(define, true);
			}
		}
		return true;
	}

	/**
	 * Runs a top-level link, which has no row id to substitute. The params builder is never
	 * filled, so its param extras carry an empty string.
	 */
	private void doLinkAction(LinkDefine link, boolean isMine) {
		StringBuilder params = new StringBuilder();

		if (isMine) {
			// Only own links record createBranch on the base fragment.
			setCreateBranch(link.createBranch);
		}
		// An own link that opens a new window is handled here. Json opens a tabs activity on a
		// phone and a window activity on a tablet, except that a tablet with tablet data
		// broadcasts "link_run" with this fragment's id for another pane. Html opens the web view.
		// Both report back under BRANCH_CODE.
		if (link.openNewWindow && isMine) {
			Intent itt;
			switch (link.type) {
			case Json:
				if (SystemUtil.isTablet(getActivity()) && isTabletData) {
					itt = new Intent("link_run");
					itt.putExtra("link_data", link);
					itt.putExtra("link_params", params.toString());
					itt.putExtra("link_source", getId());
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(itt);
				} else {
					itt = new Intent();
					
					itt.setClass(
							getActivity(),
							SystemUtil.isTablet(getActivity()) ? WindowActivity.class
									: TabsActivity.class);
					itt.putExtra("url", link.url);
					itt.putExtra("method", link.method.toUpperCase());
					itt.putExtra("param", params.toString());
					startActivityForResult(itt, BRANCH_CODE);
				}
				break;

			case Html:
				itt = new Intent();
				itt.setClass(getActivity(), WebViewActivity.class);
				itt.putExtra("url", link.url);
				startActivityForResult(itt, BRANCH_CODE);
				break;
			}
		} else {
			// Every other case runs the link in place through the link loader, with the raw URL
			// that onCreateLoader strips.
			Bundle bundle = new Bundle();
			bundle.putParcelable(LinkDefine.KEY_NAME, link);
			bundle.putString("param", params.toString());
			bundle.putString("url", link.url);
			startLoader(LOADER_LINK, bundle, ListFragment.this);
		}
	}

	/** Links that carry a confirm text ask the user before running, whether tapped or long-pressed. */
	private void confirmOrDoLink(int position, LinkDefine define) {
		// TextUtils.isEmpty treats null as empty, so a link without confirm text runs at once.
		if (!TextUtils.isEmpty(define.confirm)) {
			showLinkConfirmDialog(position, define);
		} else {
			doLink(position, define, true);
		}
	}

	private void showLinkConfirmDialog(final int position,
			final LinkDefine define) {
		// The dialog shows the confirm text alone. OK runs the link as the fragment's own, and
		// Cancel only closes the dialog.
		TextView textView = new TextView(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		textView.setText(define.confirm);
		textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		textView.setPadding(0, 30, 0, 0);
		textView.setTextSize(20);
		builder.setView(textView);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doLink(position, define, true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
	}

	/**
	 * Returns null for every id.
	 */
	private View findViewById(int dividerID) {
		return null;
	}

	/**
	 * Binds each row into the msg_list_item layout. Column i is read from row index i + 1, and the
	 * column's position type picks the view it fills.
	 */
	@SuppressLint("NewApi")
	public static class Adapter extends BaseItemAdapter<List<String>> {

		/**
		 * Views are looked up once per recycled row view and stored under tag_1. The two image
		 * views are only looked up when some column is an icon.
		 */
		static class Holder {
			ImageView icon;
			ImageView iconstate;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
			LinearLayout hidden_danger_list_item_infoLine;
			LinearLayout bottom_remove;

		}

		private ImageCodeFetcher mImageFetcher;
		private ImageURLFetcher mImageUrlFetcher;
		private ListImageLocalFetcher mListImageFetcher;
		private List<ColumnDefine> mColumns;
		/**
		 * The constructor scan stops at the first Icon or IconOne column and sets isHasIcon;
		 * otherwise whichIcon ends as the last column's type.
		 */
		private boolean isHasIcon = false;
		private PositionType whichIcon;

		public Adapter(ImageCodeFetcher fetcher, ImageURLFetcher urlFetcher,
				ListImageLocalFetcher iconFetcher,
				List<ColumnDefine> columns, List<List<String>> items) {
			super(items, R.layout.msg_list_item);
			mColumns = columns;
			mImageFetcher = fetcher;
			mImageUrlFetcher = urlFetcher;
			mListImageFetcher = iconFetcher;

			for (ColumnDefine columnDefine : mColumns) {
				whichIcon = columnDefine.positionType;
				if (columnDefine.positionType == PositionType.Icon
						|| columnDefine.positionType == PositionType.IconOne) {
					isHasIcon = true;
					break;
				}
			}

		}

		@SuppressWarnings("deprecation")
		@Override
		@SuppressLint("NewApi")
		protected void formatViewData(int position, View convertView,
				List<String> item) {
			// A recycled row view reuses its holder, so any styling set below stays on it until
			// another cell sets it again.
			Holder holder = (Holder) convertView.getTag(R.id.tag_1);
			if (holder == null) {
				holder = new Holder();
				if (isHasIcon) {
					holder.icon = (ImageView) ActivityUtil.findView(
							convertView, R.id.list_item_0);
					holder.iconstate = (ImageView) ActivityUtil.findView(
							convertView, R.id.msg_state);
				}
				holder.tv1 = (TextView) ActivityUtil.findView(convertView,
						R.id.list_item_1);
				holder.tv2 = (TextView) ActivityUtil.findView(convertView,
						R.id.list_item_2);
				holder.tv3 = (TextView) ActivityUtil.findView(convertView,
						R.id.list_item_3);
				holder.tv4 = (TextView) ActivityUtil.findView(convertView,
						R.id.list_item_4);
				holder.tv5 = (TextView) ActivityUtil.findView(convertView,
						R.id.list_item_5);
				holder.hidden_danger_list_item_infoLine = (LinearLayout) ActivityUtil
						.findView(convertView,
								R.id.hidden_danger_list_item_infoLine);
				holder.bottom_remove = (LinearLayout) ActivityUtil.findView(
						convertView, R.id.bottom_remove);

				convertView.setTag(R.id.tag_1, holder);
			}
			for (int i = 0; i < mColumns.size(); i++) {
				ColumnDefine define = mColumns.get(i);
				if (define.positionType == PositionType.None) {
					continue;
				}
				String value = (String) item.get(i + 1);
				switch (define.positionType) {
				
				// ImageCode loads the first of several comma-separated IDs. "a1,b2" loads a1,
				// while "a1," splits to one element and shows the empty image. A single ID loads
				// as is.
				case Icon:
					if (isHasIcon) {
						switch (define.displaySetting) {
						case ImageCode:
							if (TextUtils.isEmpty(value)) {
								holder.icon.setImageResource(R.drawable.img_information_empty);
							} else {

							if (value.contains(",")) {
							String[] imageIds = value.split(",");
							if (imageIds != null && imageIds.length > 1) {
								mImageFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								mImageFetcher.loadImage(imageIds[0],
										holder.icon);
							} else {
								holder.icon.setImageResource(R.drawable.img_information_empty);

							}
							} else {
								mImageFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								mImageFetcher
										.loadImage(value, holder.icon);
							}
							}
							break;

						case ImageUrl:
							if (TextUtils.isEmpty(value)) {
								holder.icon.setImageResource(R.drawable.img_information_empty);
								
							} else {
								mImageUrlFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								// Offline, no URL request starts; only the loading image is set.
								if (!mApp.isOfflineMode()&&!mApp.getMOffline()) {
									mImageUrlFetcher.loadImage(value,
											holder.icon);
								} else {
									mImageUrlFetcher
											.setLoadingImage(R.drawable.img_information_empty);
								}
							}
							break;
						case ImageLocal:
							mListImageFetcher
									.setLoadingImage(R.drawable.img_information_empty);
							mListImageFetcher.loadImage(value,
									holder.icon);
							break;
						default:
							holder.icon.setImageResource(R.drawable.img_empty);
							break;
						}
					}
					// Shown icons get a left margin of 5 px, and the text block below them gets 60
					// px.
					holder.icon.setVisibility(ImageView.VISIBLE);
					LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
					iconLayoutParams.leftMargin = 5;
					holder.icon.setLayoutParams(iconLayoutParams);
					LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) holder.bottom_remove.getLayoutParams();
					bottomLayoutParams.leftMargin = 60;
					holder.bottom_remove.setLayoutParams(bottomLayoutParams);
					
					break;
				// Same image handling as Icon, but into the state image.
				case IconOne:
					if (isHasIcon) {
						switch (define.displaySetting) {
						case ImageCode:
							if (TextUtils.isEmpty(value)) {
								holder.iconstate.setImageResource(R.drawable.img_information_empty);
							} else {
							if (value.contains(",")) {
							String[] imageIds = value.split(",");
							if (imageIds != null && imageIds.length > 1) {
								mImageFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								mImageFetcher.loadImage(imageIds[0],
										holder.iconstate);
							} else {
								holder.iconstate.setImageResource(R.drawable.img_information_empty);
							}
							} else {
								mImageFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								mImageFetcher
										.loadImage(value, holder.iconstate);
							}
							}
							break;

						case ImageUrl:
							if (TextUtils.isEmpty(value)) {
								holder.iconstate.setImageResource(R.drawable.img_information_empty);
							} else {
								mImageUrlFetcher
										.setLoadingImage(R.drawable.img_information_empty);
								if (!mApp.isOfflineMode()&&!mApp.getMOffline()) {
									mImageUrlFetcher.loadImage(value,
											holder.iconstate);
								} else {
									// Offline, the activity title picks the state image. Three
									// titles each set one fixed drawable. For four others the cell
									// value decides: "1" or "5" gives daizhixing, "2" gives
									// yizhixing and anything else gives bulu. Any other title only
									// changes the loading image.
									if (tvName.getText().toString().equals("待整改隐患")) {
										mImageUrlFetcher.setLoadingImage(R.drawable.daizhenggai);
										holder.iconstate.setImageResource(R.drawable.daizhenggai);
									}else if (tvName.getText().toString().equals("待验收隐患")) {
										mImageUrlFetcher.setLoadingImage(R.drawable.daifucha);
										holder.iconstate.setImageResource(R.drawable.daifucha);
									}else if (tvName.getText().toString().equals("上报隐患处理")) {
										mImageUrlFetcher.setLoadingImage(R.drawable.daizhixing);
										holder.iconstate.setImageResource(R.drawable.daizhixing);
									}else if (tvName.getText().toString().equals("本月检查计划")) {
										if (value.equals("1") || value.equals("5")) {
	                                      holder.iconstate.setImageResource(R.drawable.daizhixing);
										}else if (value.equals("2")) {
	                                      holder.iconstate.setImageResource(R.drawable.yizhixing);
	                                    }else {
	                                      holder.iconstate.setImageResource(R.drawable.bulu);
	                                    }
									}else if (tvName.getText().toString().equals("检查结果记录")) {
										if (value.equals("1") || value.equals("5")) {
	                                        holder.iconstate.setImageResource(R.drawable.daizhixing);
	                                      }else if (value.equals("2")) {
	                                          holder.iconstate.setImageResource(R.drawable.yizhixing);
	                                      }else {
	                                          holder.iconstate.setImageResource(R.drawable.bulu);
	                                      }
									}else if (tvName.getText().toString().equals("检查计划执行")) {
										if (value.equals("1") || value.equals("5")) {
                                            holder.iconstate.setImageResource(R.drawable.daizhixing);
                                          }else if (value.equals("2")) {
                                              holder.iconstate.setImageResource(R.drawable.yizhixing);
                                          }else {
                                              holder.iconstate.setImageResource(R.drawable.bulu);
                                          }
									} else  if (tvName.getText().toString().equals("上月补录记录")) {
										Log.e("补录状态",value);
	                                    if (value.equals("1") || value.equals("5")) {
	                                        holder.iconstate.setImageResource(R.drawable.daizhixing);
	                                      }else if (value.equals("2")) {
	                                          holder.iconstate.setImageResource(R.drawable.yizhixing);
	                                      }else {
	                                          holder.iconstate.setImageResource(R.drawable.bulu);
	                                      }
									}else {
										mImageUrlFetcher.setLoadingImage(R.drawable.img_information_empty);
									}
								}
							}
							break;
						case ImageLocal:
							mListImageFetcher
									.setLoadingImage(R.drawable.img_information_empty);
							mListImageFetcher.loadImage(value,
									holder.iconstate);
							break;
						default:
							holder.iconstate.setImageResource(R.drawable.img_empty);
							break;
						}
					}
					holder.iconstate.setVisibility(ImageView.VISIBLE);
					break;

				// The text columns map Name to tv1, Description to tv2, DateTime to tv3,
				// DescriptionOne to tv4 and DescriptionTwo to tv5; each is shown and centres the
				// info line vertically.
				case Description:
					holder.tv2.setText(value);
					holder.tv2.setVisibility(TextView.VISIBLE);
					holder.hidden_danger_list_item_infoLine
							.setGravity(Gravity.CENTER_VERTICAL);
					break;
				case Name:
					holder.tv1.setText(value);
					holder.tv1.setVisibility(TextView.VISIBLE);
					holder.hidden_danger_list_item_infoLine
							.setGravity(Gravity.CENTER_VERTICAL);
					break;
				case DateTime:
					holder.tv3.setText(value);
					// Only the two exact status texts tested here restyle the cell, red for one
					// and green for the other, with the shared text color, size 20 and 5 px side
					// padding.
					if (value != null) {
						if (value.equals("未检查")) {
							holder.tv3.setBackground(redDrawable);
							holder.tv3.setTextColor(whitleColor);
							holder.tv3.setTextSize(20);
							holder.tv3.setPadding(5, 0, 5, 0);
						}
						if (value.equals("已检查")) {
							holder.tv3.setBackground(greenDrawable);
							holder.tv3.setTextColor(whitleColor);
							holder.tv3.setTextSize(20);
							holder.tv3.setPadding(5, 0, 5, 0);
						}
					}
					holder.tv3.setVisibility(TextView.VISIBLE);
					holder.hidden_danger_list_item_infoLine
							.setGravity(Gravity.CENTER_VERTICAL);
					break;
				case DescriptionOne:
					holder.tv4.setText(value);
					holder.tv4.setVisibility(TextView.VISIBLE);
					holder.hidden_danger_list_item_infoLine
							.setGravity(Gravity.CENTER_VERTICAL);
					break;

				case DescriptionTwo:
					holder.tv5.setText(value);
					holder.tv5.setVisibility(TextView.VISIBLE);
					holder.hidden_danger_list_item_infoLine
							.setGravity(Gravity.CENTER_VERTICAL);
					break;

				default:
					break;
				}
				// Checked after every column, so the final state reflects all of them: the bottom
				// block becomes INVISIBLE, keeping its space, while tv2, tv4 and tv5 are all gone.
				if (holder.tv2.getVisibility() == View.GONE
						&& holder.tv4.getVisibility() == View.GONE
						&& holder.tv5.getVisibility() == View.GONE) {
					holder.bottom_remove.setVisibility(View.INVISIBLE);
				} else {
					holder.bottom_remove.setVisibility(View.VISIBLE);
				}
				// Without icon columns, a row with tv1 or tv3 shown but no tv2 drops the left
				// margins and pads tv1 and tv3 by 10 px right and 35 px bottom.
				if (!isHasIcon) {
					if (holder.tv1.getVisibility() == View.VISIBLE
							|| holder.tv3.getVisibility() == View.VISIBLE) {
						if (holder.tv2.getVisibility() == View.GONE) {
							LinearLayout.LayoutParams bottomLayoutParams1 = (LinearLayout.LayoutParams) holder.bottom_remove.getLayoutParams();
							bottomLayoutParams1.leftMargin = 0;
							holder.bottom_remove.setLayoutParams(bottomLayoutParams1);
							
							LinearLayout.LayoutParams iconLayoutParams1 = (LinearLayout.LayoutParams) holder.tv3.getLayoutParams();
							iconLayoutParams1.leftMargin = 0;
							holder.tv3.setLayoutParams(iconLayoutParams1);
							
							holder.tv1.setPadding(0, 0, 10, 35);
							holder.tv3.setPadding(0, 0, 10, 35);
						}
					}
				}
			}
		}
		/**
		 * Makes the given view visible.
		 */
		public void setvisible(View v){
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void doLinkFromParent(String url) {
		// Runs the first of this fragment's links whose URL matches exactly, as its own link
		// against the first row.
		for (LinkDefine ld : mLinkDefines) {
			if (ld.url.equals(url)) {
				doLink(0, ld, true);
				break;
			}
		}
	}

	@Override
	public void doLinkFromParentCompletely(String linkUrl) {
		// The parent reports that a link finished; only a matching link marked updateData reloads
		// the list.
		for (LinkDefine ld : mLinkDefines) {
			if (ld.url.equals(linkUrl) && ld.updateData) {
				updateSelf();
				break;
			}
		}
	}

	@Override
	public void doLinkInTablet(LinkDefine link) {
		// Runs a link coming from another pane against the first row, without setting createBranch
		// or updateSelf.
		doLink(0, link, false);
	}

	private void doLink(final int position, final LinkDefine define,
			boolean isMine) {
		// A row link on an empty list does nothing.
		if (define.contextBased) {
			if (listEntity.datas.size() == 0) {
				return;
			}
		}
		if (isMine) {
			setCreateBranch(define.createBranch);
			setUpdateSelf(define.updateData);
		}
		// Tap positions count the header, so position 1 maps to row 0, while position 0 from
		// parent calls also maps to row 0.
		int i = (position > 0) ? position - 1 : position;
		
		String id = listEntity.datas.get(i).get(0);
		Bundle bundle = new Bundle();
		bundle.putParcelable("LinkDefine", define);
		// Cuts the first two characters of the URL and replaces every "{0}" with the row id:
		// "~/Mobile/Item/Edit?id={0}" with id "42" gives "Mobile/Item/Edit?id=42".
		String path = define.url.substring(2);
		if (!TextUtils.isEmpty(id)) {
			path = path.replace("{0}", String.valueOf(id));
		}
		// New-window links split as in doLinkAction, but a tablet broadcast here also carries the
		// row id and the built path.
		if (define.openNewWindow) {
			Intent itt;
			switch (define.type) {
			case Json:
				if (SystemUtil.isTablet(getActivity()) && isTabletData) {
					itt = new Intent("link_run");
					itt.putExtra("link_data", define);
					itt.putExtra("link_source", getId());
					itt.putExtra("link_item_id", id);
					itt.putExtra("url", path);
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(itt);
				} else {
					
					itt = new Intent();
					// In offline mode, the list's offline name is mapped to the matching detail
					// name so the opened screen can find its local data. Without an offline name,
					// no detail name is passed.
					if(mApp.getMOffline()){
						if (offlineModeName != null) {
							if (offlineModeName.equals(resources.getString(R.string.yinhuanzhenggai))) {
								itt.putExtra(offlneMode, resources.getString(R.string.yinhuanzhenggaixiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.yinhuanyanshou))) {
								itt.putExtra(offlneMode, resources.getString(R.string.yinhuanyanshouxiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.shangbaochuli))) {
								itt.putExtra(offlneMode, resources.getString(R.string.yinhuanshangbaoxiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.jinrijiancha))) {
								itt.putExtra(offlneMode, resources.getString(R.string.benrijianchaxiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.benyuejiancha))) {
								itt.putExtra(offlneMode, resources.getString(R.string.benyuejianchaxiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.shagnyuebulu))) {
								itt.putExtra(offlneMode, resources.getString(R.string.shangyuejianchaxiangqing));
							}else if (offlineModeName.equals(resources.getString(R.string.jianchajieguo))) {
								itt.putExtra(offlneMode, resources.getString(R.string.jianchajiluxiangqing));
							}
							// The row id goes along as "ID" only when an offline name exists.
							itt.putExtra("ID", id);
							
						}
						itt.setClass(getActivity(), SystemUtil.isTablet(getActivity()) ? WindowActivity.class : TabsActivity.class);
					}else {
						itt.setClass(getActivity(), SystemUtil.isTablet(getActivity()) ? WindowActivity.class : TabsActivity.class);
					}
					itt.putExtra("url", path);
					itt.putExtra("method", define.method.toUpperCase());
					// Unlike doLinkAction, this sends the fragment's params argument.
					itt.putExtra("param", params);
					startActivityForResult(itt, BRANCH_CODE);
				}
				break;

			case Html:
				
				itt = new Intent();
				itt.setClass(getActivity(), WebViewActivity.class);
				itt.putExtra("url", path);
				startActivityForResult(itt, BRANCH_CODE);
				break;
			}
		} else {
			// In place, the already built path is sent as "url", so onCreateLoader only strips it
			// again if it still contains "~".
			bundle.putParcelable(LinkDefine.KEY_NAME, define);
			bundle.putString("param", params);
			bundle.putString("url", path);
			startLoader(LOADER_LINK, bundle, ListFragment.this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A branch screen that returned OK reloads the list and keeps it from being re-added by
		// the next refresh.
		if (requestCode == BRANCH_CODE && resultCode == Activity.RESULT_OK) {
			updateSelf();
			sigeCode = -1;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateSelf() {
		super.updateSelf();
		Bundle bundle = new Bundle();
		bundle.putInt("Start", 0);
		@SuppressWarnings("unchecked")
		HeaderViewListAdapter hvla = (HeaderViewListAdapter) ObjectUtil
				.convertTo(listView.getAdapter());
		if (hvla != null) {
			// Reloads from the start as many data rows as the adapter holds, or one page when
			// there is no adapter yet; in either offline mode nothing is requested.
			bundle.putInt("PageSize", (hvla.getCount() - hvla.getFootersCount() - hvla
					.getHeadersCount()));
		} else {
			bundle.putInt("PageSize", listEntity.pageSize);
		}
		bundle.putInt("selectedPosition", listView.getCheckedItemPosition());
		if (!mApp.isOfflineMode()&&!mApp.getMOffline()) {
			startLoader(LOADER_LIST_REFRESH, bundle, this);
		}
	}

	/**
	 * Looks only at the first Icon column with ImageCode. When no such column exists, or every
	 * icon cell is empty, the page goes straight to the adapter. Otherwise the non-empty cells are
	 * joined with commas ("a1,b2", "" and "c3" give "a1,b2,c3") and sent to the file-info loader,
	 * and handleFileInfo completes the update.
	 */
	private void removeNoneImageCode(final int loaderId, final ListEntity le) {
		List<ColumnDefine> columnList = le.columns.data;
		int iconIndex = -1;
		for (int i = 0; i < columnList.size(); i++) {
			ColumnDefine column = columnList.get(i);
			if (column.positionType == ColumnDefine.PositionType.Icon
					&& column.displaySetting == DisplaySetting.ImageCode) {
				iconIndex = i + 1;
				break;
			}
		}
		// Iterates over a copy of the rows.
		List<List<String>> datas = new ArrayList<List<String>>(le.datas);
		if (iconIndex == -1) {
			// A loader id other than the two list ids updates nothing.
			if (loaderId == LOADER_LIST_MORE) {
				updateDataAtLoadMore(le);
			} else if (loaderId == LOADER_LIST_REFRESH) {
				updateDataAtRefresh(le);
			}
		} else {
			StringBuilder sb = new StringBuilder();
			for (List<String> data : datas) {
				String id = data.get(iconIndex);
				if (!TextUtils.isEmpty(id)) {
					sb.append(id).append(',');
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			if (sb.length() == 0) {
				if (loaderId == LOADER_LIST_MORE) {
					updateDataAtLoadMore(le);
				} else if (loaderId == LOADER_LIST_REFRESH) {
					updateDataAtRefresh(le);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("id", sb.toString());
				bundle.putParcelable("entity", le);
				bundle.putInt("loader_id", loaderId);
				startLoader(LOADER_FILE_INFO, bundle, this);
			}
		}
	}

	/**
	 * Thumbnail cache settings: PNG at quality 100, with a quarter of the memory-cache share.
	 */
	private ImageCacheParams generateImageCacheParams() {
		ImageCacheParams params = new ImageCacheParams(getActivity(),
				"image_thumb");
		params.setMemCacheSizePercent(0.25f);
		params.compressFormat = CompressFormat.PNG;
		params.compressQuality = 100;
		return params;
	}
	@SuppressLint("NewApi")
	protected void initOptionsMenu(Menu menu, String url) {
		// Adds the search item with the DO_LINK id at the next menu index, carrying the URL in its
		// Intent, and shows it as an action when there is room.
		if (url != null && menu != null) {
			Intent itt = new Intent();
			itt.putExtra("url", url);
			MenuItem menuItem = menu.add(0, DO_LINK, mMenuIndex, "搜索").setIntent(itt);
			MenuItemCompat.setShowAsAction(
					menuItem,
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			mMenuIndex++;
		}
		// From Honeycomb on, the activity's menu is rebuilt so the new item appears.
		if (SystemUtil.hasHoneycomb()) {
			getActivity().invalidateOptionsMenu();
		}
	}
	
	/**
	 * Replaces any click listener on the view with one that finishes the host activity.
	 */
	public void initBackButton(View v) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	public void finishActivity() {
		getActivity().finish();
	}

}
