/*
 * An abstract Gallery form field that shows attachment thumbnails held in mItems through an
 * ImageAdapter, which gets three image fetchers from the subclass. Items arrive through setValue,
 * a picker result in onActivityResult, or restored state. getValue reports them as a
 * comma-separated string. setValue then notifies the registered dependent wrappers, but long-press
 * delete and picker results change items without notifying anyone. In edit mode the constructors
 * skip init, so every field stays null.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCache.ImageCacheParams;
import com.ralmelio.iliad.newstandard.image.ImageResizer;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @className GalleryWrapper.java
 * 附件  缩略图的封装  
 */
public abstract class GalleryWrapper extends Gallery implements OnGeneratorActivityResult, ViewWrapper {

	/**
	 * The context must be a FragmentActivity, or the cast in the constructors throws
	 * ClassCastException.
	 */
	protected FragmentActivity mAct;
	/**
	 * Wrappers told of each setValue; synchronizeBeEffectorList may replace this list with a
	 * shared one.
	 */
	protected List<ViewWrapper> mBeEffectedList;
	protected ImageAdapter mAdapter;
	private FieldDefine mFieldDefine;
	private ImageResizer mImageFetcher;
	private ImageResizer mImageFileFetcher;
	private ImageResizer mImageResFetcher;
	public ArrayList<WrappedItem> mItems;
	/**
	 * Marks a local file path inside string values; ImageViewWrapper uses the same prefix.
	 */
	public static final String FILE_PREFIX = "localfile--";

	public GalleryWrapper(Context context) {
		super(context);
		if (!isInEditMode()) {
			mAct = (FragmentActivity) context;
			init();
		}
	}

	public GalleryWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Utils.setKeyName(this, attrs);
			mAct = (FragmentActivity) context;
			init();
		}
	}

	public GalleryWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			Utils.setKeyName(this, attrs);
			mAct = (FragmentActivity) context;
			init();
		}
	}

	protected void init() {
		mBeEffectedList = new ArrayList<>();
		mItems = new ArrayList<>();
		// These abstract getters run during the GalleryWrapper constructor, before subclass field
		// initializers, so implementations must not rely on their own instance fields.
		mImageFetcher = getImageCodeFetcher();
		mImageFileFetcher = getImageFileFetcher();
		mImageResFetcher = getImageResFetcher();
		mAdapter = new ImageAdapter(mItems, mImageFetcher, mImageFileFetcher, mImageResFetcher, mAct);
		setAdapter(mAdapter);

		// A long press opens a one-entry menu whose delete removes the item at the pressed
		// position from the adapter's list.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				PopupMenu pMenu = new PopupMenu(view.getContext(), view);
				pMenu.getMenu().add(0, 0, 0, R.string.delete);
				pMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
						adapter.getItems().remove(position);
						adapter.notifyDataSetChanged();
						return true;
					}
				});
				pMenu.show();
				return true;
			};
		});
		
		
		// 设置点击事件 选择图片预览
		setMyOnItemClickListener();
		

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each of the three fetchers is flushed and then closed.
		mImageFetcher.flushCache();
		mImageFetcher.closeCache();

		mImageFileFetcher.flushCache();
		mImageFileFetcher.closeCache();

		mImageResFetcher.flushCache();
		mImageResFetcher.closeCache();
	}

	@Override
	public void setSpacing(int spacing) {
		// The argument is read as dp, so 10 at density 2.0 becomes 20 px.
		int sapcing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getContext().getResources()
				.getDisplayMetrics());
		super.setSpacing(sapcing);
	}

	public abstract ImageResizer getImageCodeFetcher();

	public abstract ImageResizer getImageFileFetcher();

	public abstract ImageResizer getImageResFetcher();
	
	// 设置图片的点击事件
	protected abstract void setMyOnItemClickListener();

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Server ids come first and local paths second, whatever the item order. For example,
		// items {serverId a}, {path /x.jpg} and {serverId b} give "a,b,localfile--/x.jpg". An item
		// with both fields appears twice, and an empty list gives "".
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
		// Drops the trailing comma left by the last appended entry.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public void setValue(Object value) {
		// List values append to the current items instead of replacing them, and the element type
		// is judged only by the first element. FileInfoEntity entries are added without a
		// duplicate check, while WrappedItem entries are skipped when contains finds an equal
		// item.
		if (value instanceof List<?>) {
			List<?> tempList = ObjectUtil.convertTo(value);
			if (tempList.size() > 0) {
				Object test = tempList.get(0);
				if (test instanceof FileInfoEntity) {
					for (FileInfoEntity file : (List<FileInfoEntity>)ObjectUtil.convertTo(value)) {
						WrappedItem item = new WrappedItem();
						item.serverId = file.id;
						item.type = file.type;
						item.description = file.name;
						mItems.add(item);
					}
				} else if (test instanceof WrappedItem) {
					List<WrappedItem> itemList = ObjectUtil.convertTo(value);
					for (WrappedItem item : itemList) {
						if (!mItems.contains(item)) {
							mItems.add(item);
						}
					}
				} 
				mAdapter.notifyDataSetChanged();
			}
		} else if (value instanceof String) {
			String val = String.valueOf(value);
			
			// 通过前缀判断是否为本地文件
			if (val.contains(FILE_PREFIX)) {
				String[] imagePaths = val.split(",");
				if (imagePaths.length > 0) {
					// split always returns at least one element, so a string value always replaces
					// the items. An empty string yields no items.
					mItems.clear();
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
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Without the prefix, every token is a server id and empty tokens are skipped, so
				// "1,,2" gives two items.
				String[] imageIds = val.split(",");
				if (imageIds.length > 0) {
					mItems.clear();
					for (String imageId : imageIds) {
						if (TextUtils.isEmpty(imageId)) {
							continue;
						}
						WrappedItem item = new WrappedItem();
						item.serverId = imageId;
						item.type = "img";
						mItems.add(item);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// Dependents are notified after every call, even when the value type matched no branch and
		// nothing changed.
		String strVal = getValue();
		for (ViewWrapper effecter : mBeEffectedList) {
			effecter.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Keys come from Utils so that several wrappers can share one bundle.
		outState.putParcelableArrayList(Utils.getKeyForSaveState(outState, "gallery_items"), mItems);
		outState.putInt(Utils.getKeyForSaveState(outState, "gallery_selected_position"), getSelectedItemPosition());
	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String itemsKey = Utils.getKeyForRestoreState(inState, "gallery_items");
		String positionKey = Utils.getKeyForRestoreState(inState, "gallery_selected_position");
		List<WrappedItem> items = inState.getParcelableArrayList(itemsKey);
		// Restored items are appended to the current ones, so this expects a bundle written by
		// saveInstanceState.
		mItems.addAll(items);
		mAdapter.notifyDataSetChanged();
		setSelection(inState.getInt(positionKey));
		// The keys are removed after reading so the bundle no longer holds them.
		inState.remove(itemsKey);
		inState.remove(positionKey);
	}

	@Override
	public void startActivityForResult(Bundle extras) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断状态是否是查看
		if (mFieldDefine != null && mFieldDefine.fieldOption == FieldOption.Display) {
			return;
		}

		// A picker result replaces the whole item list and does not notify dependents.
		if (requestCode == AttachmentButton.PHOTO_LIST && resultCode == Activity.RESULT_OK && data != null) {
			// 将选择的图片赋值 缓冲区
			List<WrappedItem> items = data.getParcelableArrayListExtra("data");
			mItems.clear();
			mItems.addAll(items);
			// 添加信息
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		mBeEffectedList = beEffectors;
	}

	/**
	 * Cache settings for subclasses: the "image_thumb" cache, a quarter of memory, and JPEG at
	 * quality 75.
	 */
	protected ImageCacheParams generateImageCacheParams() {
		ImageCacheParams params = new ImageCache.ImageCacheParams(mAct, "image_thumb");
		params.setMemCacheSizePercent(0.25f);
		params.compressFormat = Bitmap.CompressFormat.JPEG;
		params.compressQuality = 75;
		return params;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		// Adds to whichever list is current, including one supplied through
		// synchronizeBeEffectorList.
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Utils decides this view's visibility from the field define and the effector's new value.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	@Override
	public void addFilterWrapper(String filterTo, ViewWrapper wrapper) {
		// do nothing
	}
}
