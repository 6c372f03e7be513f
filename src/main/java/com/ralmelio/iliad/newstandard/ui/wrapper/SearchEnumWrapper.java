/*
 * Shows an enum-backed field as a tappable label. A tap finds the enum named by the field define's
 * typeArgument, in the application's "enum" cache or else in the "saved_data" file, and opens a
 * single- or multiple-choice list dialog through the hosting InitActivity. Picking in single mode
 * goes through setValue, which stores the TextValueEntity, updates the label and calls
 * valueChanged on each registered dependent wrapper. The context must be an InitActivity,
 * setFieldDefine must be called before a tap or a raw setValue, and instance state is not saved.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.EnumItemEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchEnumWrapper extends LinearLayout implements
		OnGeneratorActivityResult, ViewWrapper {
	private TextView myTextView;
	/**
	 * Host activity cast from the constructor's context; any other context type throws
	 * ClassCastException. It also supplies the application and shows the dialog.
	 */
	private InitActivity initActivity;
	/**
	 * Current selection; getValue returns its value, or null when nothing is chosen.
	 */
	private TextValueEntity textValueEntity;
	private FieldDefine mFieldDefine;
	private List<ViewWrapper> mBeEffectedList;
	/**
	 * Adapter of the last dialog shown, replaced on each showListDialog call.
	 */
	private DetailFragment.TextValueAdapter textValueAdapter;
	/**
	 * The cached enum list, else the one HomeActivity saved to the file "saved_data", which is then
	 * cached; null when neither holds one.
	 */
	@SuppressWarnings("unchecked")
	public static List<EnumItemEntity> enumItems(BaseApplication application) {
		// The application cache is tried first, and the file is read only on a miss.
		List<EnumItemEntity> items = (List<EnumItemEntity>) application.getFromCacheMap("enum");
		if (items == null) {
			Bundle bundle = FileUtil.readBundleFromFile(application, "saved_data");
			if (bundle != null) {
				// The bundle read from file needs this class loader to unparcel the EnumItemEntity
				// items.
				bundle.setClassLoader(EnumItemEntity.class.getClassLoader());
				items = bundle.getParcelableArrayList("enum");
				// Cached so later calls skip the file; a bundle without "enum" caches null.
				application.saveToCacheMap("enum", items);
			}
		}
		return items;
	}

	public SearchEnumWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initActivity = (InitActivity) context;
        Utils.setKeyName(this, attrs);
	}

	public SearchEnumWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initActivity = (InitActivity) context;
        Utils.setKeyName(this, attrs);
	}

	public SearchEnumWrapper(Context context) {
		super(context);
		initActivity = (InitActivity) context;
		init();
	}
	protected void init() {
		mBeEffectedList = new ArrayList<ViewWrapper>();
		setGravity(Gravity.CENTER_VERTICAL);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.search_arrow, null);
		myTextView = (TextView) view.findViewById(R.id.search_enum_textview);
		myTextView.setTextColor(getResources().getColor(
				R.color.edit_text_hint_color));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		myTextView.setLayoutParams(layoutParams);
		myTextView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.edit_text_size));
		// This is the same view as myTextView, so the listener sits on the label.
		view.findViewById(R.id.search_enum_textview).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String arg = mFieldDefine.setting.typeArgument;
						BaseApplication application = (BaseApplication) SearchEnumWrapper.this.initActivity
								.getApplication();
						List<EnumItemEntity> enumItemEntities = (List<EnumItemEntity>) application
								.getFromCacheMap("enum");
						// Cache hit: the enum whose name equals typeArgument supplies the dialog
						// items; if no enum has that name, IllegalArgumentException is thrown.
						if (enumItemEntities != null) {
							EnumItemEntity entity = null;
							for (EnumItemEntity i : enumItemEntities) {
								if (i.name.equals(arg)) {
									entity = i;
									break;
								}
							}
							if (entity == null) {
								throw new IllegalArgumentException(
										"cannot find enum by define: "
												+ mFieldDefine);
							} else {
								showListDialog(entity.items);
							}
						}else {
							// Cache miss: the "saved_data" bundle's list is put into the cache,
							// and the same lookup is repeated on it.
							Bundle bundle = FileUtil.readBundleFromFile(application, "saved_data");
							// Until the dictionary has first been loaded there is no file, and nothing
							// is shown.
							if (bundle == null) return;
							bundle.setClassLoader(EnumItemEntity.class.getClassLoader());
							application.saveToCacheMap("enum", bundle.getParcelableArrayList("enum"));
							List<EnumItemEntity> enumItemEntity=(List<EnumItemEntity>) application
									.getFromCacheMap("enum");
							// The file may hold no "enum" list, and then the tap does nothing.
							if (enumItemEntity!=null){
								EnumItemEntity entity = null;
								for (EnumItemEntity i : enumItemEntity) {
									if (i.name.equals(arg)) {
										entity = i;
										break;
									}
								}
								if (entity == null) {
									throw new IllegalArgumentException(
											"cannot find enum by define: "
													+ mFieldDefine);
								} else {
									showListDialog(entity.items);
								}
							}
						}
					}
				});
		// myTextView, not the inflated root, is added to this layout.
		addView(myTextView);
	}

	@Override
	public void startActivityForResult(Bundle extras) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View getView() {
		return this;
	}
	@Override
	public String getValue() {
		return textValueEntity == null ? null : textValueEntity.value;
	}

	@Override
	public void setValue(Object value) {
		// A TextValueEntity is taken as the chosen item, and dependents receive its value.
		if (value instanceof TextValueEntity) {
			this.textValueEntity = (TextValueEntity) value;
			if (this.myTextView != null) {
				this.myTextView.setText(textValueEntity.Text);
			}
			for (ViewWrapper viewWrapper : mBeEffectedList) {
				viewWrapper.valueChanged(this, getValue());
			}
		} else {
			// Any other value is matched against the value fields of the enum named by
			// typeArgument. For example, with items ("Open","1") and ("Closed","2"), the value "2"
			// shows "Closed" and selects that item.
			String arg = mFieldDefine.setting.typeArgument;
			List<EnumItemEntity> enumItemEntities = enumItems((BaseApplication) initActivity.getApplication());
			if (enumItemEntities != null) {
				EnumItemEntity entity = null;
				for (EnumItemEntity i : enumItemEntities) {
					if (i.name.equals(arg)) {
						entity = i;
						// With no matching item, the label and textValueEntity stay unchanged; a
						// null value matches nothing.
						for (int j = 0; j < entity.items.size(); j++) {
							if (entity.items.get(j).value.equals(value)
									&& myTextView != null) {
								myTextView.setText(entity.items.get(j).Text);
								this.textValueEntity = entity.items.get(j);
								break;
							}
						}
						break;
					}
				}
				// Throws when a list exists but has no enum of that name; with no list at all, no
				// lookup happens and dependents are still notified.
				if (entity == null) {
					throw new IllegalArgumentException(
							"cannot find enum by define: "
									+ mFieldDefine);
				}
			}
			// Dependents get the raw value, so it must be a String or null here, or the cast
			// throws.
			for (ViewWrapper viewWrapper : mBeEffectedList) {
				viewWrapper.valueChanged(this, (String) value);
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		this.mFieldDefine = define;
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
	public void addFilterWrapper(String name, ViewWrapper wrapper) {
	}

	public void showListDialog(List<TextValueEntity> list) {
		int i;
		// The define's isMulti flag picks the choice mode.
		if(mFieldDefine.setting.isMulti){
			i = AbsListView.CHOICE_MODE_MULTIPLE;
		}else {
			i = AbsListView.CHOICE_MODE_SINGLE;
		}
		textValueAdapter = new DetailFragment.TextValueAdapter(list);
		// InitActivity creates and shows the dialog around this adapter and listener.
		ListDialog listDialog = initActivity.showListDialog(textValueAdapter, i, new ListDialog.OnDialogOperationListener() {
			@Override
			public void onLoadMore(ListDialog dialogFragment) {
				// All items are already in the adapter, so load-more is ended at once.
				dialogFragment.getListView().finishLoadMore();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id, ListDialog dialogFragment) {
				// Only single mode stores the clicked item; in either mode the click then closes
				// the dialog.
				if(dialogFragment.getChoiceMode()==AbsListView.CHOICE_MODE_SINGLE){
					setValue(parent.getItemAtPosition(position));
				}
				dialogFragment.dismiss();
			}

			@Override
			public void onClick(int mWhich, ListDialog dialog) {

			}

			@Override
			public void onDismiss(ListDialog dialogFragment) {

			}

			@Override
			public void onCancel(ListDialog dialogFragment) {

			}
		});
		// The "please choose" title with the field's display name is set on the returned dialog.
		listDialog.setTitle(getResources().getString(R.string.please_choose_x,
				mFieldDefine.displayName));
	}
}
