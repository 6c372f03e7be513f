/*
 * Holds a form field's image attachments as a list of items, each either stored on the server (by
 * id) or a local file (by path), and converts them to and from one comma-separated string in which
 * local paths carry the localfile-- prefix. setValue accepts file-info lists, item lists or such a
 * string, then pushes the new string to every registered listener. The wrapper shares one listener
 * list with its ViewWrapper children as they are added. It forwards state saving, activity
 * results, value changes and filters to those children.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageWrapper extends LinearLayoutWrapper {

	public static final String SAVED_PATH = "saved_path";
	/**
	 * Marks a comma-separated entry as a local file path rather than a server id, both in getValue
	 * output and in setValue input.
	 */
	public static final String FILE_PREFIX = "localfile--";
	
	/**
	 * Attachments in insertion order; an item with both a serverId and a path is emitted twice by
	 * getValue, once in each pass.
	 */
	protected ArrayList<WrappedItem> mItems;
	/**
	 * Listeners told of every setValue; replaced by the parent's list through
	 * synchronizeBeEffectorList, so parent and this wrapper can end up sharing one list object.
	 */
	private List<ViewWrapper> mBeEffectedList = new ArrayList<>();
	protected String mSavedPath;
	private File mAudioFile;
	private FieldDefine mFieldDefine;
	
	public ImageWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init(context);
	}

	/**
	 * The layout is added through the overridden addView, which hands the listener list to the
	 * child if it is a ViewWrapper.
	 */
	private void init(Context context) {
		View viewImg = inflate(context, R.layout.image_attachment_meage, null);
		addView(viewImg);
		mItems = new ArrayList<>();
	}
	
	public ImageWrapper(Context context) {
		super(context);
		init(context);
    }
	
	@Override
    public FieldDefine getmFieldDefine() {
    	return mFieldDefine;
    }
    
	/**
	 * Builds the value in two passes, server ids first and local paths second, so input order is
	 * not kept: items [path /x, id 7] give "7,localfile--/x". Only the trailing comma is trimmed,
	 * and no items give an empty string.
	 */
	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		for (WrappedItem item : mItems) {
			if (!TextUtils.isEmpty(item.serverId)) {
				sb.append(item.serverId).append(',');
			}
		}
		
		for (WrappedItem item : mItems) {
			if (!TextUtils.isEmpty(item.path)) {
				sb.append(FILE_PREFIX);
				sb.append(item.path).append(',');
			}
		}
		
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * A List is appended to mItems without clearing, its element type judged by the first element
	 * only; a String replaces mItems. Any other type, including null, leaves the items unchanged,
	 * but listeners are still sent the current getValue.
	 */
	@Override
    public void setValue(Object value) {
		if (value instanceof List<?>) {
			List<?> tempList = ObjectUtil.convertTo(value);
			if (tempList.size() > 0) {
				Object test = tempList.get(0);
				// FileInfoEntity rows become server-side items, with the entity name kept as the
				// description.
				if (test instanceof FileInfoEntity) {
					for (FileInfoEntity file : ObjectUtil.<List<FileInfoEntity>>convertTo(value)) {
						WrappedItem item = new WrappedItem();
						item.serverId = file.id;
						item.type = file.type;
						item.description = file.name;
						mItems.add(item);
					}
				} else if (test instanceof WrappedItem) {
					List<WrappedItem> itemList = ObjectUtil.convertTo(value);
					for (WrappedItem item : itemList) {
						// Skips items that mItems already contains, as decided by WrappedItem's
						// equals.
						if (!mItems.contains(item)) {
							mItems.add(item);
						}
					}
				}
			}
		} else if (value instanceof String) {
			String val = String.valueOf(value);
			// If any entry carries the prefix, prefixed entries are read as local paths and
			// unprefixed entries as server ids.
			if (val.contains(FILE_PREFIX)) {
				// Each entry is checked for the prefix on its own.
				String[] imagePaths = val.split(",");
				if (imagePaths.length > 0) {
					mItems.clear();
					// For "12,localfile--/a.jpg" this yields one item with serverId 12 and one
					// with path /a.jpg, both of type img.
					for (String path : imagePaths) {
						WrappedItem item = new WrappedItem();
						if (path.startsWith(FILE_PREFIX)) {
							item.path = path.substring(FILE_PREFIX.length());
						} else {
							item.serverId = path;
						}
						item.type = "img";
						mItems.add(item);
					}
				}
			} else {
				// With no prefix anywhere, every entry is a server id; split drops trailing empty
				// entries, so "4,5," gives two items.
				String[] imageIds = val.split(",");
				if (imageIds.length > 0) {
					mItems.clear();
					for (String imageId : imageIds) {
						WrappedItem item = new WrappedItem();
						item.serverId = imageId;
						item.type = "img";
						mItems.add(item);
					}
				}
			}
		}
		// Computed once after the update so every listener receives the same string.
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
    }
	
	/**
	 * Save and restore only pass through to ViewWrapper children; mItems itself is not written to
	 * the Bundle.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ViewWrapper) {
				((ViewWrapper) view).saveInstanceState(outState);
			}
		}
	}
	
	@Override
	public void restoreInstanceState(Bundle inState) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ViewWrapper) {
				((ViewWrapper) view).restoreInstanceState(inState);
			}
		}
	}

	/**
	 * Activity calls go to every child implementing OnGeneratorActivityResult, in child order.
	 */
	@Override
	public void startActivityForResult(Bundle extras) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof OnGeneratorActivityResult) {
				((OnGeneratorActivityResult) view).startActivityForResult(extras);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof OnGeneratorActivityResult) {
				((OnGeneratorActivityResult) view).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	private void synchronizeBeEffectorList(View child) {
		if (child instanceof ViewWrapper) {
			((ViewWrapper) child).synchronizeBeEffectorList(mBeEffectedList);
		}
	}
	
	/**
	 * Each addView overload shares the listener list with the new child after the base class has
	 * attached it.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, LinearLayout.LayoutParams params) {
		super.addView(child, params);
		synchronizeBeEffectorList(child);
	}

	@Override
	public void addView(View child, int index, LinearLayout.LayoutParams params) {
		super.addView(child, index, params);
		synchronizeBeEffectorList(child);
	}

	/**
	 * Adopts the caller's list by reference, dropping any listeners held in the previous list.
	 */
	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		mBeEffectedList = beEffectors;
	}
	
	/**
	 * Registers the listener on this wrapper's list, then on every ViewWrapper child in turn.
	 */
	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
		Log.i("xxxxxxxxxxxxxxx", "------LinearLayout-----------addValueChangedListener-----------");
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ViewWrapper) {
				((ViewWrapper) view).addValueChangedListener(beEffected);
			}
		}
	}
	
	/**
	 * Utils decides this wrapper's visibility from its field definition and the effector's new
	 * value before the change is passed to ViewWrapper children.
	 */
	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ViewWrapper) {
				((ViewWrapper) view).valueChanged(effector, newVal);
			}
		}
	}
	
	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}
	
    /**
     * Filters are only forwarded to ViewWrapper children; this wrapper keeps none itself.
     */
    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {
    	for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof ViewWrapper) {
				((ViewWrapper) view).addFilterWrapper(name, wrapper);
			}
		}
    }
    
    /**
     * Empties the list without notifying listeners, so a following getValue returns an empty
     * string.
     */
    public void delelePic(){
    	mItems.clear();
    }

}
