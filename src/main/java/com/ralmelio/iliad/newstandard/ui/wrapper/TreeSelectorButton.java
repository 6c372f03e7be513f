/*
 * A button that lets the user pick entries from a tree in TreeSelectorActivity and keeps the picks
 * as a list of text/value entities. A click launches that activity through the hosting fragment
 * and passes the current picks. The picks are replaced either by the list the activity returns or
 * by a list loaded from the server when setValue gives an id string. A new list is sent as
 * getValue to each registered wrapper and updates the label. The context must be an InitActivity,
 * and setFragment must be called before any click or load. setFieldDefine re-runs init, so it has
 * to come before listeners, filters or values are added.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.TreeSelectorActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeSelectorButton extends Button implements
		LoaderManager.LoaderCallbacks<Object>, OnGeneratorActivityResult, ViewWrapper {

	private List<ViewWrapper> mBeEffectedList;
	private Map<String, ViewWrapper> mFilterWrapperMap;
	public FieldDefine mFieldDefine;
	public ArrayList<TextValueEntity> mSelectedEntityList;
	private Fragment mFragment;
	/**
	 * The request code matched in onActivityResult. It is saved and restored with the state, so a
	 * result that arrives after the view is recreated still matches.
	 */
	private int TREE_SELECTOR_CODE;
	private LoaderManager mLoaderManager;
	/**
	 * The loader id used to fetch entities by their ids; init takes both this id and the request
	 * code fresh from BaseApplication.getLoaderId.
	 */
	private int LOADER_TREE_SELECTOR_URL ;
	private InitActivity mAct;

	public TreeSelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		mAct = (InitActivity)context;
		init();
	}

	public TreeSelectorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Utils.setKeyName(this, attrs);
		mAct = (InitActivity)context;
		init();
	}

	public TreeSelectorButton(Context context) {
		super(context);
		mAct = (InitActivity)context;
		init();
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	@SuppressLint("NewApi")
	private void init() {
		// Every call to init allocates new ids and new empty lists and map, so anything added
		// before a later init, such as the one setFieldDefine triggers, is dropped.
		TREE_SELECTOR_CODE = BaseApplication.getLoaderId();
		LOADER_TREE_SELECTOR_URL = BaseApplication.getLoaderId();
		
		
		setBackground(getResources().getDrawable(
				R.drawable.sv_round_button_background));
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);

		mLoaderManager = mAct.getSupportLoaderManager();

		mSelectedEntityList = new ArrayList<TextValueEntity>();
		mBeEffectedList = new ArrayList<ViewWrapper>();
		mFilterWrapperMap = new HashMap<String, ViewWrapper>();

		setText(R.string.please_choose);

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Bundle());
			}
		});

	}

	@Override
	public String getValue() {
		// Joins the selected values with commas and drops the trailing comma: values "3" and "7"
		// give "3,7", and no selection gives an empty string.
		StringBuilder sbs = new StringBuilder();
		for (TextValueEntity entity : mSelectedEntityList) {
			sbs.append(entity.value).append(',');
		}
		if (sbs.length() > 0)
			sbs.deleteCharAt(sbs.length() - 1);
		return sbs.toString();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setValue(Object value) {
		String val = null;
		// Values that are not Strings, and empty strings, start no load and leave the current
		// selection unchanged.
		if(value instanceof String){
			val = String.valueOf(value);
		}
		if (!TextUtils.isEmpty(val)) {
			Bundle b = new Bundle();
			b.putString("IdsValue", val);
			BusinessLogicUtil.startLoader(mLoaderManager, LOADER_TREE_SELECTOR_URL, b,this);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		String defineKey = Utils.getKeyForSaveState(outState,
				"tree_selector_text");
		outState.putParcelableArrayList(defineKey, mSelectedEntityList);
		String codeKey = Utils.getKeyForSaveState(outState, "tree_selector_code");
		outState.putInt(codeKey, TREE_SELECTOR_CODE);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String defineKey = Utils.getKeyForRestoreState(inState,
				"tree_selector_text");

		// getParcelableArrayList returns null for a missing key, and in that case setText leaves
		// the label unchanged.
		mSelectedEntityList = inState.getParcelableArrayList(defineKey);
		inState.remove(defineKey);
		String codeKey = Utils.getKeyForRestoreState(inState, "tree_selector_code");
		// Falls back to the code from init when none was saved.
		TREE_SELECTOR_CODE = inState.getInt(codeKey, TREE_SELECTOR_CODE);
		inState.remove(codeKey);
		setText();
	}

	/**
	 * An empty selection shows the prompt and takes focus. Otherwise a multi-select field shows
	 * the number of picks and a single-select field shows the first entity's Text, so mFieldDefine
	 * must be set once anything is selected.
	 */
	public void setText() {
		if (mSelectedEntityList != null) {
			if (mSelectedEntityList.size() == 0) {
				setText(R.string.please_choose);
				requestFocus();
			}
			else {
				if (mFieldDefine.setting.isMulti)
					setText(getResources().getString(
							R.string.x_selected_items,
							mSelectedEntityList.size()));
				else {
					setText(mSelectedEntityList.get(0).Text);
				}
			}
		}
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Copies the given wrappers into this button's own list, instead of adopting the caller's
		// list as the other wrappers do.
		mBeEffectedList.addAll(beEffectors);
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
		init();
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		mFilterWrapperMap.put(name, wrapper);
	}

	@Override
	public void startActivityForResult(Bundle extras) {

		Intent intent = new Intent(mAct.getApplicationContext(),
				TreeSelectorActivity.class);
		// The current picks are passed under "value" only when there are any; the field definition
		// goes under "field".
		if (mSelectedEntityList != null && mSelectedEntityList.size() > 0)
			intent.putParcelableArrayListExtra("value", mSelectedEntityList);
		intent.putExtras(extras);
		intent.putExtra("field", mFieldDefine);
		startActivityByFragmentOrParent(intent, TREE_SELECTOR_CODE);

	}

	/**
	 * Launches from the parent fragment when there is one, so the result is delivered to whichever
	 * fragment started the activity.
	 */
	private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
		if (mFragment.getParentFragment() != null)
			mFragment.getParentFragment().startActivityForResult(itt,
					requestCode);
		else
			mFragment.startActivityForResult(itt, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes and results that carry no data. An empty returned list keeps
		// the old picks and notifies no one, but the label is still refreshed.
		if ((requestCode == TREE_SELECTOR_CODE) && (data != null)) {
			ArrayList<TextValueEntity> entityList = data
					.getParcelableArrayListExtra("value");
			if (entityList != null && entityList.size() > 0) {
				mSelectedEntityList = entityList;
				for (ViewWrapper beEffected : mBeEffectedList)
					beEffected.valueChanged(this, getValue());
			}
			setText();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		Loader<Object> loader   = null;
		if(id == LOADER_TREE_SELECTOR_URL){
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			// The ids are added only when non-empty; the tree's name comes from the typeArgument
			// in the field setting.
			String value = bundle.getString("IdsValue", ""); 
			if(!TextUtils.isEmpty(value))
				pb.setParam("value", value, false);
			pb.setParam("AreaName", mFieldDefine.setting.typeArgument, true);			
			pb.setParam("SelectedAreaValue", "", true);
			String url = ConnectionUtil
					.generateUrl((BaseApplication)this.mFragment.getActivity().getApplication(), "Mobile/Update/GetTreeSelectorData");
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext()).setUrl(url)
					.setParamBuilder(pb).setHandler(new PlainTextValueListHandler()).setMethod("GET");
			loader = builder.build();
		}
		// Null for any other id.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// Server errors arrive as an ExceptionDetail. An invalidated session sends the user to the
		// login activity in a new, cleared task, and any other error shows its message.
		if (entity instanceof ExceptionDetail) {
			ExceptionDetail ed = (ExceptionDetail) entity;
			if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
				Intent itt = new Intent(getContext(),
						BaseApplication.loginActClass);
				itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ActivityUtil.startActivityAndFinishOthers(mFragment.getActivity(), itt);
			} else
				Toast.makeText(getContext(), ed.message, Toast.LENGTH_LONG)
						.show();
			// The loader is destroyed after each result, in both branches, so the same id can be
			// used again for a fresh request.
			mLoaderManager.destroyLoader(loader
					.getId());
		} else {
			if (loader.getId() == LOADER_TREE_SELECTOR_URL) {
				// Works as onActivityResult does: only a non-empty list replaces the picks and
				// notifies listeners.
				ArrayList<TextValueEntity> entityList = (ArrayList<TextValueEntity>) ObjectUtil.convertTo(entity);
				if (entityList != null && entityList.size() > 0) {
					mSelectedEntityList = entityList;
					for (ViewWrapper beEffected : mBeEffectedList)
						beEffected.valueChanged(this, getValue());
				}
				setText();
			}
			mLoaderManager.destroyLoader(loader
					.getId());
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
