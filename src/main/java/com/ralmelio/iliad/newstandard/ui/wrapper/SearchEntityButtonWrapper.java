/*
 * Lets a form field pick one or more entities. The row shows a text label, and a click opens
 * EntityChooseActivity. The picked TextValueEntity list comes back through onActivityResult,
 * matched by request code and by this view's Integer tag. A preset value of comma-separated ids is
 * resolved in two loader steps: first the entity's select URL is fetched, then that URL is queried
 * with the ids and any filter values to get display texts. setFragment must be called before a
 * click or a load, because starting activities and loaders both go through mFragment.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.EntityChooseActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessHandler;
import com.ralmelio.iliad.newstandard.business.PlainNameValueListHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.NameUrlEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.yyqutils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEntityButtonWrapper extends
		LinearLayoutWrapper implements
 LoaderManager.LoaderCallbacks<Object>, OnGeneratorActivityResult,
		ViewWrapper {
	/**
	 * Request code for EntityChooseActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private int REQUEST_CODE;
	/**
	 * Loader ids, both from BaseApplication.getLoaderId(); onCreateLoader and onLoadFinished
	 * branch on them, so the two must differ or only the first branch would ever run.
	 */
	private int LOADER_ENTITY_URL;
	private int LOADER_ENTITY_CONTENT;
	private TextView textView;
	private Fragment mFragment;
	private FieldDefine mFieldDefine;
	/**
	 * Select URL returned by the first loader; once it is set, setValue goes straight to the
	 * content loader.
	 */
	private String mContentUrl;
	/**
	 * Ids from the last setValue call, sent as the "value" parameter of the content request.
	 */
	private String[] mIds;
	/**
	 * Current selection, null until a pick or a content load; it feeds getValue and the "x
	 * selected" label.
	 */
	private ArrayList<TextValueEntity> mValList;
	private List<ViewWrapper> mBeEffectedList;
	/**
	 * Wrappers keyed by name, whose current values fill filter parameters that are not @…@
	 * literals; the whole map is also passed to the chooser.
	 */
	private Map<String, ViewWrapper> filterWrapperMap;

	public SearchEntityButtonWrapper(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Utils.setKeyName(this, attrs);
		init();
	}

	public SearchEntityButtonWrapper(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init();
	}

	public SearchEntityButtonWrapper(Context context) {
		super(context);
		init();
	}

	private void init() {
		REQUEST_CODE = BaseApplication.getLoaderId();
		LOADER_ENTITY_URL = BaseApplication.getLoaderId();
		LOADER_ENTITY_CONTENT = BaseApplication.getLoaderId();
		mBeEffectedList = new ArrayList<ViewWrapper>();
		filterWrapperMap = new HashMap<String, ViewWrapper>();
		if (textView == null) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.date_layout, null);
			textView = (TextView) view.findViewById(R.id.date_textview);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			view.setLayoutParams(layoutParams);
			textView.setTag("text");
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText(R.string.please_choose);
			textView.setTextColor(getResources().getColor(
					R.color.menus_choice_text));
			addView(view);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				/*
				 * 将点击的view的tag传进去，所选结果返回后，结果中会带着tag，用于确定数据属于哪个控件
				 */
				Intent itt = new Intent(v.getContext(), EntityChooseActivity.class);
				// getTag() must already hold an Integer, else the cast or unboxing fails.
				itt.putExtra("tag", ((Integer) getTag()).intValue());
				itt.putExtra("title", mFieldDefine.displayName);
				// Passes the current selection, which is null if nothing is picked or loaded yet.
				itt.putExtra("data", mValList);
				itt.putExtra("entity_name", mFieldDefine.setting.typeArgument);
				itt.putExtra("entity", mFieldDefine);

				SerializableMap myMap = new SerializableMap();
				myMap.setMap(filterWrapperMap);
				Bundle bundle = new Bundle();
				bundle.putSerializable("filter_map", myMap);
				itt.putExtras(bundle);

				startActivityByFragmentOrParent(itt,
						REQUEST_CODE);
			}
		});
	}

	private void startActivityByFragmentOrParent(Intent itt,
			int requestCode) {
		// When this wrapper's fragment is nested, the request is started from the parent fragment.
		// Android delivers the result to the fragment that started it, so the parent must pass it
		// on to this onActivityResult for the pick to be applied.
		if (mFragment.getParentFragment() != null) {
			mFragment.getParentFragment().startActivityForResult(itt,
					requestCode);
		} else {
			mFragment.startActivityForResult(itt, requestCode);
		}
	}

	public void setFragment(Fragment act) {
		this.mFragment = act;
	}

	@Override
	public void startActivityForResult(Bundle extras) {
		Intent itt = new Intent(mFragment.getActivity(), EntityChooseActivity.class);
		itt.putExtra("tag", ((Integer) getTag()).intValue());
		itt.putExtra("title", mFieldDefine.displayName);
		// A copy of the list is passed here, unlike the click path, which passes mValList itself.
		// If nothing has been selected or loaded yet, mValList is still null and null is passed.
		itt.putExtra("data", mValList == null ? null : new ArrayList<TextValueEntity>(mValList));
		itt.putExtra("entity_name", mFieldDefine.setting.typeArgument);
		itt.putExtras(extras);
		startActivityByFragmentOrParent(itt,
				REQUEST_CODE);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Null means nothing is chosen or loaded, and an empty list gives "". For example, values
		// "3" and "7" give "3,7".
		if (mValList == null) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (TextValueEntity tve : mValList) {
				sb.append(tve.value).append(',');
			}
			// Drops the trailing comma; this is skipped for an empty list, where the delete would
			// go out of range.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			// Only String values are handled; others are ignored. "3,7" gives ["3","7"], and ""
			// gives [""], so the length check fails only for a string made of commas alone, such
			// as ",".
			mIds = String.valueOf(value).split(",");
			if (mIds.length > 0) {
				// With a known select URL the content is fetched at once; otherwise the URL loader
				// runs first and onLoadFinished chains the content loader.
				if (!TextUtils.isEmpty(mContentUrl)) {
					startLoader(LOADER_ENTITY_CONTENT, null);
				} else {
					startLoader(LOADER_ENTITY_URL, null);
				}
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Each key is built by Utils.getKeyForSaveState from a fixed base name.
		// restoreInstanceState reads the same five base names and removes each entry after reading
		// it.
		String key_request_code = Utils.getKeyForSaveState(outState,
				"search_entity_button_request_code");
		outState.putInt(key_request_code, REQUEST_CODE);
		String key_value = Utils.getKeyForSaveState(outState,
				"search_entity_button_value");
		outState.putParcelableArrayList(key_value, mValList);
		String key_content_url = Utils.getKeyForSaveState(outState,
				"search_entity_button_content_url");
		outState.putString(key_content_url, mContentUrl);
		String key_ids = Utils.getKeyForSaveState(outState,
				"search_entity_button_ids");
		outState.putStringArray(key_ids, mIds);
		String key_def = Utils.getKeyForSaveState(outState,
				"search_entity_button_define");
		outState.putParcelable(key_def, mFieldDefine);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key_request_code = Utils.getKeyForRestoreState(inState,
				"search_entity_button_request_code");
		REQUEST_CODE = inState.getInt(key_request_code);
		inState.remove(key_request_code);
		String key_value = Utils.getKeyForRestoreState(inState,
				"search_entity_button_value");
		mValList = inState.getParcelableArrayList(key_value);
		inState.remove(key_value);
		String key_content_url = Utils.getKeyForRestoreState(inState,
				"search_entity_button_content_url");
		mContentUrl = inState.getString(key_content_url);
		inState.remove(key_content_url);
		String key_ids = Utils.getKeyForSaveState(inState,
				"search_entity_button_ids");
		mIds = inState.getStringArray(key_ids);
		inState.remove(key_ids);
		String key_def = Utils.getKeyForRestoreState(inState,
				"search_entity_button_define");
		FieldDefine fieldDefine = inState.getParcelable(key_def);
		// Runs after mValList is restored so the refreshed label can show the selection count.
		setFieldDefine(fieldDefine);
		inState.remove(key_def);
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
		// A non-empty selection shows its count; otherwise the label shows "select" with the
		// display name, which needs define to be non-null.
		if (mValList != null && mValList.size() > 0) {
			textView.setText(getContext().getString(R.string.x_selected_items,
					mValList.size()));
		} else {
			textView.setText(getContext().getString(R.string.select,
					define.displayName));
		}
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		filterWrapperMap.put(name, wrapper);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bunld) {
		Loader<Object> loader = null;
		// URL loader: a GET to Mobile/Update/GetEntitySelectUrlSettings with entityName set to the
		// define's typeArgument; onLoadFinished reads the result as NameUrlEntity items.
		if (id == LOADER_ENTITY_URL) {
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder().setParam("entityName",
					mFieldDefine.setting.typeArgument, true);
			BusinessHandler handler = new PlainNameValueListHandler();
			BaseApplication app = (BaseApplication) mFragment
					.getActivity().getApplication();
			String url = ConnectionUtil.generateUrl(app,
					"Mobile/Update/GetEntitySelectUrlSettings");
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext()).setUrl(url)
					.setParamBuilder(pb).setHandler(handler).setMethod("GET");
			loader = builder.build();
		} else if (id == LOADER_ENTITY_CONTENT) {
			String url = mContentUrl;
			// strip the two-character prefix
			url = url.substring(2);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			// Each filter setting adds one request parameter named by its key.
			if (mFieldDefine.setting.filter != null) {
				// The group is greedy, so the text from the first @ to the last @ is sent as a
				// literal: "@5@" gives "5" and "@a@b@" gives "a@b".
				String regx = "@(.+)@";
				Pattern pattern = Pattern.compile(regx);
				for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
					Matcher matcher = pattern.matcher(fs.expression);
					String value = null;
					if (matcher.find()) {
						value = matcher.group(1);
					} else {
						// Without @ markers, the expression names a filter wrapper whose current
						// value is used; an unregistered name sends null.
						ViewWrapper fsWrapper = filterWrapperMap.get(fs.expression);
						if (fsWrapper != null) {
							value = fsWrapper.getValue();
						}
					}
					pb.setParam(fs.key, value, false);
				}
			}
			// Ids are rejoined with commas, so ["3","7"] gives "3,7"; with no ids, no "value"
			// parameter is added.
			if (mIds != null && mIds.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (String id1 : mIds) {
					sb.append(id1).append(',');
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				pb.setParam("value", sb.toString(), true);
			}
			BaseApplication app = (BaseApplication) mFragment
					.getActivity().getApplication();
			// The trimmed path becomes a full URL in the same way as the URL loader's fixed path.
			url = ConnectionUtil.generateUrl(app, url);
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext())
					.setUrl(url)
					.setParamBuilder(pb)
					.setHandler(new PlainTextValueListHandler())
					.setMethod("GET");
			loader = builder.build();
		}
		// Any other id gets null.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// Errors from either loader arrive as ExceptionDetail. An invalidated session opens the
		// login activity in a fresh task and finishes the others; any other error shows its
		// message.
		if (entity instanceof ExceptionDetail) {
			ExceptionDetail ed = (ExceptionDetail) entity;
			if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
				Intent itt = new Intent(getContext(), BaseApplication.loginActClass);
				itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ActivityUtil.startActivityAndFinishOthers(mFragment.getActivity(), itt);
			} else {
				Toast.makeText(getContext(), ed.message, Toast.LENGTH_LONG).show();
			}
		} else {
			if (loader.getId() == LOADER_ENTITY_URL) {
				@SuppressWarnings("unchecked")
				List<NameUrlEntity> nueList = (List<NameUrlEntity>) ObjectUtil
						.convertTo(entity);
				// Only the first URL setting is used; an empty result list loads nothing.
				if (nueList == null || nueList.isEmpty()) {
					return;
				}
				// Only the first entry's URL is kept, so later setValue calls skip this lookup.
				mContentUrl = nueList.get(0).url;
				startLoader(LOADER_ENTITY_CONTENT, null);
			} else if (loader.getId() == LOADER_ENTITY_CONTENT) {
				@SuppressWarnings("unchecked")
				ArrayList<TextValueEntity> textList = (ArrayList<TextValueEntity>) ObjectUtil
						.convertTo(entity);
				mValList = textList;
				// An empty result shows the "unavailable, select again" text with the field name
				// and moves focus here.
				if (mValList.size() == 0) {
					textView.setText(getContext().getString(
							R.string.x_unavailable_select_again,
							mFieldDefine.displayName));
					requestFocus();
				} else {
					textView.setText(getContext().getString(R.string.x_selected_items,
							mValList.size()));
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other requests are ignored. The tag check then keeps only the result
		// for the control that opened the chooser; a missing tag extra reads as 0.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (data.getIntExtra("tag", 0) == (Integer) getTag()) {
				mValList = data.getParcelableArrayListExtra("data");
				textView.setText(getContext().getString(R.string.x_selected_items,
						mValList.size()));
			}
		}
	}

	protected void startLoader(int id, Bundle bundle) {
		LoaderManager loaderManager = mFragment.getLoaderManager();
		// If a loader with this id already exists it is restarted, so the current ids and URL are
		// queried. initLoader would keep the existing loader and its old result.
		Loader<Object> loader = loaderManager.getLoader(id);
		if (loader != null) {
			loaderManager.restartLoader(id, bundle, this);
		} else {
			loaderManager.initLoader(id, bundle, this);
		}
	}
}
