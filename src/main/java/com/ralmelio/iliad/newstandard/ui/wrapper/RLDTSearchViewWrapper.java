/*
 * Search field for a form that lets the user pick one text/value entry from a list. The list comes
 * from the server or, in offline mode, from the local database. Pressing search in offline mode
 * runs a local query. In multi-select mode it builds a filter string and passes it to the wrapper
 * registered under the field's own name. In single-select mode it first fetches the content URL if
 * none is known yet, then loads results 50 at a time into a ListDialog. Choosing an item calls
 * setValue, which notifies dependent wrappers and, for the /SCheckInfoID field, loads check info
 * for DetailFragment. Typing clears the chosen value, and setFieldDefine must run before search or
 * setValue because mFieldDefine is read without a null check.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessHandler;
import com.ralmelio.iliad.newstandard.business.ContentTextValueListHandler;
import com.ralmelio.iliad.newstandard.business.OfflineSupportDataLoader;
import com.ralmelio.iliad.newstandard.business.PlainNameValueListHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.ContentEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.NameUrlEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;
import com.ralmelio.iliad.newstandard.yyqutils.GoodNotifier;
import com.ralmelio.iliad.newstandard.yyqutils.Notifier;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class RLDTSearchViewWrapper extends LinearLayout implements
		LoaderManager.LoaderCallbacks<Object>, TextWatcher,
		OnGeneratorActivityResult, ViewWrapper {

	private String entityName = "SHiddenDanger";

	private String entityId = "Soian.Zhitai.Models.SHiddenDanger,Soian.Zhitai.Models.Base/Create/_create";

	private InitActivity mAct;
	private LoaderManager mLoaderManager;
	private BaseApplication mApp;
	private String mContentUrl;

	private EditText mKeywordET;
	private ListDialog mListDialog;
	private TextValueEntity mValue;

	private List<ContentEntity> contentList;

	private boolean noMoreValue;
	private List<ViewWrapper> beEffectedList;
	private FieldDefine mFieldDefine;
	private Map<String, ViewWrapper> filterWrapperMap;

	private String parentName = "/SCheckInfoID";
	private String idvalue;

	/**
	 * Each instance takes its ids from BaseApplication.getLoaderId(). All requests go through the
	 * activity's shared LoaderManager, and onCreateLoader and onLoadFinished tell them apart only
	 * by comparing against these fields.
	 */
	private int LOADER_ENTITY_URL = BaseApplication.getLoaderId();
	private int LOADER_ENTITY_CONTENT = BaseApplication.getLoaderId();
	private int LOADER_ENTITY_CONTENT_MORE = BaseApplication.getLoaderId();
	private int LOADER_TAG_CONTENT = BaseApplication.getLoaderId();
	private int LOADER_ENTITY_LOCAL_CONTENT = BaseApplication.getLoaderId();
	private int LOADER_ENTITY_LOCAL_CONTENT_BY_ID = BaseApplication
			.getLoaderId();

	public RLDTSearchViewWrapper(Context act, AttributeSet attrs) {
		super(act, attrs);

		// The context must be an InitActivity, or this cast throws ClassCastException.
		mAct = (InitActivity) act;
		mApp = (BaseApplication) mAct.getApplication();
		mLoaderManager = mAct.getSupportLoaderManager();

		init();
		Utils.setKeyName(this, attrs);
	}

	public RLDTSearchViewWrapper(Context act, AttributeSet attrs, int defStyle) {
		super(act, attrs, defStyle);

		mAct = (InitActivity) act;
		mApp = (BaseApplication) mAct.getApplication();
		mLoaderManager = mAct.getSupportLoaderManager();

		init();
		Utils.setKeyName(this, attrs);
	}

	/**
	 * Built in code rather than from XML, so Utils.setKeyName is not called. The fragment must
	 * already be attached to an InitActivity, because getActivity() is cast directly.
	 */
	public RLDTSearchViewWrapper(Fragment mFragment) {
		super(mFragment.getActivity());
		mAct = (InitActivity) mFragment.getActivity();
		mApp = (BaseApplication) mAct.getApplication();
		mLoaderManager = mAct.getSupportLoaderManager();

		contentList = new ArrayList<ContentEntity>();

		init();
	}

	private void init() {
		setGravity(Gravity.CENTER_VERTICAL);
		beEffectedList = new ArrayList<ViewWrapper>();
		filterWrapperMap = new HashMap<String, ViewWrapper>();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.search_bar, null, false);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		view.setLayoutParams(lp);

		mKeywordET = (EditText) view.findViewById(R.id.keyword);
		mKeywordET.setTextColor(getResources().getColor(
				R.color.edit_text_color));
		mKeywordET.setHintTextColor(getResources().getColor(
				R.color.edit_text_hint_color));
		mKeywordET.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.edit_text_size));
		view.findViewById(R.id.search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The offline check comes first, so offline searches always use the local
						// query whatever the multi setting is.
						if (mApp.isOfflineMode()) {
							startLoader(LOADER_ENTITY_LOCAL_CONTENT, null);
						} else if (mFieldDefine.setting.isMulti) {
							StringBuilder sb = new StringBuilder();

							if (mFieldDefine.setting.filter != null) {
								// An expression with text between @ signs is a literal value, for
								// example "@5@" gives "5". The greedy match turns "@a@b@" into
								// "a@b". Any other expression is used as a key into
								// filterWrapperMap to read another field's current value.
								String regx = "@(.+)@";
								Pattern pattern = Pattern.compile(regx);

								for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
									Matcher matcher = pattern
											.matcher(fs.expression);
									String value;
									if (matcher.find()) {
										value = matcher.group(1);
									} else {
										// A missing wrapper sends null, as the loader path
										// below does.
										ViewWrapper wrapper = filterWrapperMap
												.get(fs.expression);
										value = wrapper != null ? wrapper.getValue() : null;
									}
									// Pairs are joined as key=value&, and a null value is appended
									// by StringBuilder as the text "null". For example, keys a and
									// b give "a=1&b=null&", and the trailing '&' is removed below.
									sb.append(fs.key).append('=')
											.append(value).append('&');
								}
							}
							Intent itt = new Intent();
							itt.putExtra("keywords", mKeywordET.getText()
									.toString());
							if (sb.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
								itt.putExtra("filter_string", sb.toString());
							}

							// The handler is looked up under this field's own name. A missing
							// entry is null, which also fails instanceof and throws.
							ViewWrapper w = filterWrapperMap
									.get(mFieldDefine.name);
							if (!(w instanceof OnGeneratorActivityResult)) {
								throw new IllegalArgumentException(
										"ViewWrapper needs OnGeneratorActivityResult. Wrapper: "
												+ w);
							}
							((OnGeneratorActivityResult) w)
									.startActivityForResult(itt.getExtras());
						} else {
							// 单选的处理
							mAct.showProgressDialog(R.string.please_wait, false);
							// Single select: if the content URL is already known, content loads
							// directly. Otherwise the URL lookup runs first, and onLoadFinished
							// chains from it to the content load.
							if (!TextUtils.isEmpty(mContentUrl)) {
								startLoader(LOADER_ENTITY_CONTENT, null);
							} else {
								startLoader(LOADER_ENTITY_URL, null);
							}
						}
					}
				});

		mKeywordET.addTextChangedListener(this);
		addView(view);
		Log.e("RLDTSearchViewWrapper", "RLDTSearchViewWrapper");

	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Returns null both when nothing has been chosen and after any edit to the text, because
		// onTextChanged clears mValue.
		return mValue == null ? null : mValue.value;
	}

	@Override
	public void setValue(Object value) {
		// Only TextValueEntity values are accepted; any other type, including null, is ignored and
		// no listener is notified.
		if (value instanceof TextValueEntity) {
			mValue = (TextValueEntity) value;
			// Sets the text with the watcher detached; otherwise onTextChanged would clear mValue
			// right after it was assigned.
			if (mValue != null)
				setTextWithoutChange(mValue.Text);
			if (mValue != null) {
				idvalue = mValue.value;
				// 标签为 /SCheckInfoID 时加载对应的检查信息
				if (mFieldDefine.name.equals("/SCheckInfoID")) {
					Bundle bundle = new Bundle();
					bundle.putString("value", mValue.value);
					startLoader(LOADER_TAG_CONTENT, bundle);
				}
				// Dependents are notified after both the value and the displayed text are updated,
				// so getValue() already returns the new value.
				for (ViewWrapper listener : beEffectedList) {
					listener.valueChanged(this, getValue());
				}
			}
		}
	}

	/**
	 * Detaching and reattaching around setText keeps a programmatic text change from resetting the
	 * selection; the caret is moved to the end.
	 */
	private void setTextWithoutChange(String text) {
		mKeywordET.removeTextChangedListener(this);
		mKeywordET.setText(text);
		mKeywordET.setSelection(mKeywordET.length());
		mKeywordET.addTextChangedListener(this);
	}

	@Override
	public void startActivityForResult(Bundle extras) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void saveInstanceState(Bundle outState) {

	}

	@Override
	public void restoreInstanceState(Bundle inState) {

	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Appends to the existing list rather than replacing it, so earlier listeners are kept.
		beEffectedList.addAll(beEffectors);
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		beEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;

		// The keyword EditText inflated in init is found again here. The required hint is set only
		// when the define asks for it.
		EditText et = (EditText) findViewById(R.id.keyword);
		if (define.required) {
			et.setHint(R.string.required);
		}
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		// Entries serve two purposes: filter expressions that name other fields, and the
		// multi-select handler registered under this field's name.
		filterWrapperMap.put(name, wrapper);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		Loader<Object> loader = null;
		// Asks the server for the select URL settings of the entity named by typeArgument; the
		// result is parsed as a name/url list.
		if (id == LOADER_ENTITY_URL) {
			mAct.showProgressDialog(R.string.please_wait, false);

			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
					.setParam("entityName", mFieldDefine.setting.typeArgument,
							true);
			BusinessHandler handler = new PlainNameValueListHandler();

			String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(),
					"Mobile/Update/GetEntitySelectUrlSettings");

			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
					getContext()).setUrl(url).setParamBuilder(pb)
					.setHandler(handler).setMethod("GET");
			loader = builder.build();
		} else if (id == LOADER_ENTITY_CONTENT || id == LOADER_ENTITY_CONTENT_MORE) {
			String url = mContentUrl;

			// Drops the first two characters of the stored URL before the server address is
			// prepended. mContentUrl must be non-null and at least two characters long here.
			url = url.substring(2);

			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();

			// The current value and keyword are sent only when present.
			if (mValue != null)
				pb.setParam("value", mValue.value, false);

			if (mKeywordET.length() > 0)
				pb.setParam("keywords", mKeywordET.getText().toString(), false);

			// The first page starts at 0 with a size of 50, which matches the page-end test in
			// onLoadFinished.
			if (id == LOADER_ENTITY_CONTENT) {
				pb.setParam("Start", 0, true).setParam("PageSize", 50, true);
			}
			if (id == LOADER_ENTITY_CONTENT_MORE) {
				LoadMoreListView listView = mListDialog.getListView();
				// Start equals the number of items already shown. For example, 50 items plus one
				// footer give a count of 51, so start is 50.
				int start = listView.getCount() - listView.getHeaderViewsCount()
						- listView.getFooterViewsCount();

				pb.setParam("Start", start, true).setParam("PageSize", 50, true);
			}
			if (mFieldDefine.setting.filter != null) {
				String regx = "@(.+)@";
				Pattern pattern = Pattern.compile(regx);

				for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
					Matcher matcher = pattern.matcher(fs.expression);
					String value = null;
					if (matcher.find()) {
						value = matcher.group(1);
					} else {
						ViewWrapper fsWrapper = filterWrapperMap
								.get(fs.expression);
						if (fsWrapper != null) {
							value = fsWrapper.getValue();
						}
					}
					pb.setParam(fs.key, value, false);
				}
			}

			url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), url);

			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
					getContext()).setUrl(url).setParamBuilder(pb)
					.setHandler(new PlainTextValueListHandler())
					.setMethod("GET");
			loader = builder.build();
		} else if (id == LOADER_TAG_CONTENT) {
			// The bundle must carry "value"; in this class only setValue builds it.
			String value = bundle.getString("value");

			String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(),
					"/Mobile/SCheck/GetCheckInfoByID?id=" + value);

			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();

			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
					getContext()).setUrl(url).setParamBuilder(pb)
					.setHandler(new ContentTextValueListHandler())
					.setMethod("GET");
			loader = builder.build();
		} else if (id == LOADER_ENTITY_LOCAL_CONTENT) {
			String keyword = mKeywordET.getText().toString();
			try {
				Where<LocalSupportData, Long> where = (Where) DBFactory.getDBHelper(mAct)
						.getDao(LocalSupportData.class).queryBuilder().where()
						.eq("type", mFieldDefine.setting.type).and()
						.eq("name", mFieldDefine.setting.typeArgument);
				if (!TextUtils.isEmpty(keyword))
					where = where.and().like("Text", "%" + keyword + "%");
				loader = new OfflineSupportDataLoader.Builder(mAct).setWhere(where)
						.setHandler(new OfflineSupportDataLoader.Handler() {
							@Override
							public Object parse(List<LocalSupportData> entity) {
								// Each local row is copied into a TextValueEntity with its text
								// and value, keeping the database order.
								List<TextValueEntity> tvList = new ArrayList<TextValueEntity>(entity.size());
								for (LocalSupportData lsd : entity) {
									TextValueEntity te = new TextValueEntity();
									te.Text = lsd.text;
									te.value = lsd.value;
									tvList.add(te);
								}
								return tvList;
							}
						}).build();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return loader;

	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// The loader is destroyed first, so the next startLoader finds none and calls initLoader,
		// which builds a fresh loader instead of redelivering cached results.
		mLoaderManager.destroyLoader(loader.getId());

		if (entity instanceof ExceptionDetail) {
			ExceptionDetail ed = (ExceptionDetail) entity;
			// An invalid session sends the user to the login activity in a new, cleared task;
			// other errors just close the progress dialog.
			if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
				Intent itt = new Intent(getContext(),
						BaseApplication.loginActClass);
				itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ActivityUtil.startActivityAndFinishOthers(mAct, itt);
			} else {
				mAct.dismissProgressDialog();
				if (loader.getId() == LOADER_ENTITY_URL) {
					// If the URL lookup fails, the search falls back to the local database.
					startLoader(LOADER_ENTITY_LOCAL_CONTENT, null);
				}
			}
		} else if (loader.getId() == LOADER_ENTITY_CONTENT) {
			List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil
					.convertTo(entity);
			// A page shorter than 50 marks the end. For example, 37 items set noMoreValue true,
			// while 50 leave it false so scrolling requests more.
			noMoreValue = tvList.size() < 50;
			showListDialog(tvList);

			mAct.dismissProgressDialog();
		} else if (loader.getId() == LOADER_ENTITY_CONTENT_MORE) {
			// Load-more results are dropped if the dialog has already closed.
			if (mListDialog != null && mListDialog.isShowing()) {
				List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil
						.convertTo(entity);
				noMoreValue = tvList.size() < 50;
				LoadMoreListView listView = mListDialog.getListView();
				BaseItemAdapter<TextValueEntity> adapter = (BaseItemAdapter<TextValueEntity>) ObjectUtil
						.convertTo(listView.getWrappedAdapter());
				adapter.addAll(tvList);
				listView.finishLoadMore();
			}
		} else if (loader.getId() == LOADER_ENTITY_URL) {
			List<NameUrlEntity> nueList = (List<NameUrlEntity>) ObjectUtil.convertTo(entity);
			// An empty URL list ends the search after hiding the progress; otherwise only the
			// first entry's url is kept.
			if (nueList == null || nueList.isEmpty()) {
				mAct.dismissProgressDialog();
				return;
			}
			mContentUrl = nueList.get(0).url;
			if (loader.getId() == LOADER_ENTITY_URL) {
				startLoader(LOADER_ENTITY_CONTENT, null);
			}
		} else if (loader.getId() == LOADER_ENTITY_LOCAL_CONTENT) {
			List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil
					.convertTo(entity);
			showListDialog(tvList);
		} else if (loader.getId() == LOADER_ENTITY_LOCAL_CONTENT_BY_ID) {
			List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil
					.convertTo(entity);
			if (tvList.size() > 0) {
				// The first matching entry becomes the value through setValue, so dependents are
				// notified as usual.
				setValue(tvList.get(0));
			}
		} else if (loader.getId() == LOADER_TAG_CONTENT && entity != null) {

			List<ContentEntity> tvList = (List<ContentEntity>) ObjectUtil
					.convertTo(entity);
			if (tvList != null && tvList.size() > 0) {
				// Only the first ContentEntity is used. It is passed with the method name
				// stopWatchingLoading to a notifier aimed at the fragment tagged DetailFragment.
				ContentEntity contentEntity = tvList.get(0);

				// 通知 DetailFragment 用加载到的内容刷新
				Notifier goodNotifier = new GoodNotifier();
				Fragment fragment = ((FragmentActivity) getContext())
						.getSupportFragmentManager().findFragmentByTag(
								"DetailFragment");
				goodNotifier.addListener(fragment, "stopWatchingLoading",
						contentEntity);
				goodNotifier.notifyX();
			}
		}
	}

	private void showListDialog(List<TextValueEntity> list) {
		// The choice mode follows the field's isMulti setting, and the dialog title uses the
		// field's display name.
		int choiceMode = mFieldDefine.setting.isMulti ? ListView.CHOICE_MODE_MULTIPLE
				: ListView.CHOICE_MODE_SINGLE;
		mListDialog = mAct.showListDialog(
				new DetailFragment.TextValueAdapter(list), choiceMode,
				new ListDialog.OnDialogOperationListener() {

					@Override
					public void onLoadMore(ListDialog dialog) {
						// In offline mode, or after the last page, the load-more indicator is
						// stopped at once without any request.
						if (noMoreValue || mApp.isOfflineMode()) {
							dialog.getListView().finishLoadMore();
						} else {
							loadMoreInListDialog();
						}
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id, ListDialog dialog) {
						if (dialog.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
							// The watcher is detached around setValue so that filling the keyword
							// text does not clear the new selection. The dialog closes after a
							// click in either mode.
							mKeywordET
									.removeTextChangedListener(RLDTSearchViewWrapper.this);
							setValue(parent.getItemAtPosition(position));
							mKeywordET
									.addTextChangedListener(RLDTSearchViewWrapper.this);
						}
						dialog.dismiss();

					}

					@Override
					public void onClick(int buttonId, final ListDialog dialog) {
						if (dialog.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
						}
					}

					@Override
					public void onDismiss(ListDialog dialog) {
						// Both dismiss and cancel reset the end-of-list flag so the next dialog
						// can page again.
						noMoreValue = false;
					}

					@Override
					public void onCancel(ListDialog dialog) {
						noMoreValue = false;
					}
				});
		String title = getContext().getString(R.string.please_choose_x,
				mFieldDefine.displayName);
		mListDialog.setTitle(title);
	}

	private void loadMoreInListDialog() {
		startLoader(LOADER_ENTITY_CONTENT_MORE, null);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	/**
	 * initLoader is used when no loader with this id exists. Otherwise restartLoader is used, so
	 * the new bundle takes effect.
	 */
	protected void startLoader(int id, Bundle bundle) {
		Loader<?> loader = mLoaderManager.getLoader(id);
		if (loader == null) {
			mLoaderManager.initLoader(id, bundle, this);
		} else {
			mLoaderManager.restartLoader(id, bundle, this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit drops the selection, so a value exists only while the text still matches an
		// entry chosen from the list.
		mValue = null;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
