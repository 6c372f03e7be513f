/*
 * A form button that, when tapped, opens the page at a URL taken from its field definition's extra
 * data, either as a server page or in a local offline editor. setFieldDefine reruns init, and init
 * is what reads the "Text" label and the "Url" from the definition; the constructors run init with
 * no definition, so the label and the URL stay empty until setFieldDefine is called. A tap goes
 * through gotodoTaskPage to gotoServer or gotoLocalEdit. In offline mode, locally stored content
 * sends the tap straight to the editor. A separate string value is kept for the form, saved and
 * restored together with the definition, and passed to dependent wrappers on each setValue.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.CommonDialogFragment;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkJumpButton extends Button implements ViewWrapper {

	/**
	 * The hosting context, cast in every constructor, so the button can only be created inside an
	 * InitActivity; it supplies the application, the fragment manager for the dialog and
	 * startActivity.
	 */
	private InitActivity mAct;
	protected BaseApplication mApp;

	/**
	 * Wrappers told of value changes by setValue; init creates a fresh list, so listeners added
	 * before setFieldDefine are lost.
	 */
	private List<ViewWrapper> mBeEffectedList;
	private Map<String, ViewWrapper> mFilterWrapperMap;

	private Map<String, String> extraDatas;

	public static final String LINK_FIELD = "linkfield";
	public static final int MESSAGE_FRAGMENT_CREATE = 0;
	public FieldDefine mFieldDefine;

	/**
	 * Target page; it stays empty until a definition with a "Url" extra is applied, and until then
	 * a tap only shows a toast.
	 */
	private String url = "";

	// 用于临时保存当前的这个field的值。
	private String tempValue = "";

	public LinkJumpButton(Context context) {
		super(context);
		mAct = (InitActivity) context;
		init();
	}

	public LinkJumpButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAct = (InitActivity) context;
		Utils.setKeyName(this, attrs);
		init();
	}

	public LinkJumpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAct = (InitActivity) context;
		Utils.setKeyName(this, attrs);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		// One line with an ellipsis at the end keeps a long label from making the button taller.
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);

		mApp = (BaseApplication) mAct.getApplication();
		mBeEffectedList = new ArrayList<ViewWrapper>();
		mFilterWrapperMap = new HashMap<String, ViewWrapper>();

		// Only true when init is called from setFieldDefine, since the constructors run before any
		// definition exists.
		if (null != mFieldDefine) {
			if (null != mFieldDefine.setting) {
				extraDatas = mFieldDefine.setting.extraData;
				if (null != extraDatas) { 
					setText(extraDatas.get("Text"));
					setBackground(getResources().getDrawable(R.drawable.sv_round_button_background));//括号中参数为需要填充控件的资源ID

					url = extraDatas.get("Url");
				}
			}
		}

		// Setting the listener again replaces the old one, so repeated init calls still open only
		// one page per tap.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotodoTaskPage();
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return tempValue;
	}

	@Override
	public void setValue(Object value) {
		// A non-string value keeps the previous one, yet listeners are still sent the current
		// value, so passing null resends it.
		if (value instanceof String) {
			tempValue = (String) value;
		}
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	private void gotodoTaskPage() {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mAct, "url地址为空", Toast.LENGTH_SHORT).show();
		} else {
			// In offline mode, if CommunUtil finds local content for this URL, the editor opens
			// directly and no dialog is shown.
			if (mApp.isOfflineMode()) {
				if (CommunUtil.chooseContentFromLocal(mAct, url)) {
					gotoLocalEdit();
					return;
				}
			}

			// For remark fields the user chooses: confirming goes to the server page and
			// cancelling opens the local editor; other fields go straight to the server.
			if (mFieldDefine.isRemark) {

				CommonDialogFragment fragment = new CommonDialogFragment();
				fragment.setTitle(getContext().getString(R.string.warm_tip));

				fragment.setMessage(getContext().getString(R.string.choose_go_server_or_edit));

				fragment.setSureMessage(getContext().getString(R.string.goon));
				fragment.setCancelMessage(getContext().getString(R.string.edit));

				fragment.setOnConfirmClick(new CommonDialogFragment.OnConfirmClick() {

					@Override
					public void onClick(View view) {
						gotoServer();
					}
				});

				fragment.setOnCancelClick(new CommonDialogFragment.onCancelClick() {

					@Override
					public void onClick(View view) {
						gotoLocalEdit();
					}
				});

				fragment.show(mAct.getSupportFragmentManager(), "tip");
			} else {
				gotoServer();
			}

		}

	}

	private void gotoServer() {
		// Tablets get WindowActivity and phones TabsActivity; both receive the URL under the "url"
		// extra.
		Intent itt = new Intent(mAct, SystemUtil.isTablet(mAct) ? WindowActivity.class : TabsActivity.class);
		itt.putExtra("url", url);
		mAct.startActivity(itt);

	}

	private void gotoLocalEdit() {
		Intent itt = new Intent(mAct, SystemUtil.isTablet(mAct) ? OfflineWindowActivity.class : OfflineTabsActivity.class);
		itt.putExtra("url", url);
		// Only remark fields are opened as editable, with the saved local record attached when one
		// exists for the URL.
		if (mFieldDefine.isRemark) {
			itt.putExtra("editable", true);
			LocalDataEntity localdata = CommunUtil.getTheLocalOfflineData(mAct, url);
			if (null != localdata) {
				itt.putExtra("data", (Parcelable) localdata);
			}
		}
		mAct.startActivity(itt);
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Keys are built by Utils from a base name and the Bundle; restoreInstanceState must look
		// them up with the same base names.
		String key = Utils.getKeyForSaveState(outState, "link_jump_button_fielddefine");
		outState.putParcelable(key, mFieldDefine);
		key = Utils.getKeyForSaveState(outState, "link_jump_value");
		outState.putString(key, tempValue);
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key = Utils.getKeyForRestoreState(inState, "link_jump_button_fielddefine");
		mFieldDefine = (FieldDefine) inState.getParcelable(key);
		inState.remove(key);

		key = Utils.getKeyForRestoreState(inState, "link_jump_value");
		tempValue = inState.getString(key);
		inState.remove(key);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
		init();
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Adds to the existing list, so listeners that are already registered are kept.
		mBeEffectedList.addAll(beEffectors);
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides visibility from this field's definition and the new value of the wrapper
		// that changed.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
		mFilterWrapperMap.put(name, wrapper);
	}

}
