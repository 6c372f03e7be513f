/*
 * Builds a read-only card from JSON stored under the "Data" key of the field definition's
 * extraData. setFieldDefine starts the work: init parses the JSON into a CardEntity and, if that
 * succeeds, creates three image fetchers and then the views. The views are a title bar above a
 * horizontal row that holds a key/value fields column and an image column. Only the Fragment
 * constructor sets fragment, act and mApp, which the build steps use. The card has no value:
 * getValue returns null, and setValue, save and restore do nothing. On detach the fetchers are
 * stopped and their caches flushed, cleared and closed.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.CardEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageURLFetcher;
import com.ralmelio.iliad.newstandard.image.ListImageLocalFetcher;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardViewWrapper extends LinearLayout implements ViewWrapper
{

	/**
	 * The attribute set is also passed to Utils.setKeyName.
	 */
	public CardViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		Utils.setKeyName(this, attrs);
	}

	public CardViewWrapper(Context context) {
		super(context);
		mBeEffectedList = new ArrayList<ViewWrapper>();
	}

	/**
	 * This is the only constructor that sets fragment, act and mApp; inntImage and
	 * createrChildView dereference them when setFieldDefine builds the card.
	 */
	public CardViewWrapper(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		act = fragment.getActivity();
		mApp = ((BaseApplication) act.getApplication());
		mBeEffectedList = new ArrayList<ViewWrapper>();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(Object obj) {
	}

	@Override
	public void saveInstanceState(Bundle outState) {

	}

	@Override
	public void restoreInstanceState(Bundle inState) {

	}

	@Override
	public void addFilterWrapper(String grayFieldName, ViewWrapper grayView) {

	}

	/**
	 * Storing the definition immediately runs init, so this call is what builds the card's views.
	 */
	@Override
	public void setFieldDefine(FieldDefine fieldDefind) {
		this.mFieldDefine = fieldDefind;
		init();
	}

	/**
	 * Each step depends on the one before. Without a definition extraDatas keeps its previous
	 * value, which starts as null. A missing or empty "Data" string skips parsing. A null
	 * CardEntity builds nothing and leaves the fetchers null.
	 */
	private void init() {
		if (mFieldDefine != null) {
			extraDatas = mFieldDefine.setting.extraData;
		}
		if (extraDatas != null) {
			dataJsonString = extraDatas.get("Data");
		}
		if (!TextUtils.isEmpty(dataJsonString)) {
			parserJson(dataJsonString);
		}
		if (cardEntity != null) {
			inntImage();
			createrChildView();
		}

	}

	/**
	 * The code and URL fetchers share the "image_thumb" params. The local fetcher gets its own
	 * "card_image" cache, PNG at quality 100, with a quarter of app memory.
	 */
	private void inntImage() {
		int thumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size);
		//图片加载类
		mImageFetcher = new ImageCodeFetcher(act, mApp, thumbSize);
		//加载等待时占位图
		mImageFetcher.setLoadingImage(R.drawable.img_empty);
		ImageCache.ImageCacheParams imageCacheParams = generateImageCacheParams();
		//缓存控制类
		mImageFetcher.addImageCache(fragment.getFragmentManager(),
				imageCacheParams);
		
		mImageURLFetcher = new ImageURLFetcher(act, mApp, thumbSize);
		//缓存控制类
		mImageURLFetcher.addImageCache(fragment.getFragmentManager(),
				imageCacheParams);
		
		mListImageFetcher = new ListImageLocalFetcher(mApp);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(act, "card_image");
		cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		cacheParams.compressQuality = 100;
		cacheParams.setMemCacheSizePercent(0.25f);
		mListImageFetcher.addImageCache(fragment.getFragmentManager(),
				cacheParams);
	}

	private ImageCache.ImageCacheParams generateImageCacheParams() {
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(act, "image_thumb");
		// 设置内存缓存大小为应用内存的25%
		params.setMemCacheSizePercent(0.25f);
		// PNG压缩策略
		params.compressFormat = Bitmap.CompressFormat.PNG;
		params.compressQuality = 75;
		return params;
	}

	/**
	 * The card is vertical, with the title first and then the content row. Both columns have width
	 * 0 and weights 3 and 2, so they split the space left after the fields column's left margin:
	 * with 500 px left, the fields get 300 px and the image 200 px.
	 */
	private void createrChildView() {
		int l_padding = getResources()
				.getDimensionPixelSize(R.dimen.card_l_padding);
		int r_padding = getResources()
				.getDimensionPixelSize(R.dimen.card_r_padding);
		int t_padding = getResources()
				.getDimensionPixelSize(R.dimen.card_t_padding);
		int b_padding = getResources()
				.getDimensionPixelSize(R.dimen.card_b_padding);
		this.setPadding(l_padding, t_padding, r_padding, b_padding);
		this.setOrientation(VERTICAL);
		final View title = creatTitle();
		this.addView(title);
		LinearLayout contentRow = new LinearLayout(act);
		LinearLayout.LayoutParams contentRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		contentRow.setOrientation(HORIZONTAL);
		contentRow.setLayoutParams(contentRowParams);
		contentRow.setBackgroundResource(R.drawable.img_card_content_background_9);

		final LinearLayout fieldsColumn = new LinearLayout(act);
		final LinearLayout imageColumn = new LinearLayout(act);
		LinearLayout.LayoutParams fieldsParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		
		// Keeps the image at the bottom of the row when the fields column is taller.
		imageParams.gravity = Gravity.BOTTOM;

		fieldsParams.weight = 3f;
		imageParams.weight = 2f;
		fieldsParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.card_content_left_padding);
		fieldsParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.card_content_bottom_padding);
		fieldsParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.card_content_top_padding);
		fieldsColumn.setLayoutParams(fieldsParams);
		imageColumn.setLayoutParams(imageParams);

		fieldsColumn.setOrientation(VERTICAL);
		imageColumn.setOrientation(VERTICAL);
		fillFieldsColumn(fieldsColumn);
		fillImageColumn(imageColumn);
		contentRow.addView(fieldsColumn);
		contentRow.addView(imageColumn);

		this.addView(contentRow);

	}

	private View creatTitle() {
		LinearLayout titleLayout = new LinearLayout(act);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleParams);
		titleLayout
				.setBackgroundResource(R.drawable.img_card_title_background_9);
		// titleParams was already handed to setLayoutParams, so changing its height here still
		// takes effect at layout; the same holds for titleLp's margins below.
		titleParams.height =getResources().getDimensionPixelSize(R.dimen.card_title_hight); 
		

		TextView title = new TextView(act);

		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(titleLp);
		titleLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.card_title_text_left_padding); 
		titleLp.topMargin = getResources().getDimensionPixelSize(R.dimen.card_title_text_top_padding); 

		String titleStr = cardEntity.title;
		title.setText(titleStr);
		// The dimension is already in pixels, so the size is given as COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_title_size));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextColor(getResources().getColor(R.color.group_title_text));
		titleLayout.addView(title);
		return titleLayout;
	}

	/**
	 * imageType selects the fetcher: "image-local", "image-url" or "image-code". An empty type or
	 * value makes the view INVISIBLE, so it still takes up space. Any other type leaves the view
	 * blank with nothing loaded.
	 */
	private void fillImageColumn(LinearLayout imageColumn) {
		ImageView imageView = new ImageView(fragment.getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.card_img_r_padding);
		// Replaces the MATCH_PARENT size passed to the constructor, so the image wraps its
		// content.
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.card_img_b_padding);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String imageType = cardEntity.imageType;
		String imageValue = cardEntity.imageValue;

		imageColumn.addView(imageView);
		if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imageValue)) {
			imageView.setVisibility(View.INVISIBLE);
		} else if (imageType.equals("image-local")) {
			// Each branch sets img_information_empty as the placeholder first; for the code
			// fetcher this overrides the img_empty placeholder set in inntImage.
			mListImageFetcher.setLoadingImage(R.drawable.img_information_empty);
			mListImageFetcher.loadImage(imageValue, imageView);
		} else if (imageType.equals("image-url")) {
			mImageURLFetcher.setLoadingImage(R.drawable.img_information_empty);
			mImageURLFetcher.loadImage(imageValue, imageView);
		} else if (imageType.equals("image-code")) {
			mImageFetcher.setLoadingImage(R.drawable.img_information_empty);
			mImageFetcher.loadImage(imageValue, imageView);
		}

	}

	/**
	 * Adds one key/value row per entry, in the map's iteration order; cardEntity.fields must not
	 * be null.
	 */
	private void fillFieldsColumn(LinearLayout fieldsColumn) {
		Map<String, String> fields = cardEntity.fields;
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			View group = getKeyValueGroup(entry.getKey(), entry.getValue());
			fieldsColumn.addView(group);
		}
	}

	/**
	 * Key and value each have width 0 and weight 1, so they split the row equally; the 10 between
	 * rows is in raw pixels, not a dimension resource.
	 */
	private View getKeyValueGroup(String key, String value) {
		LinearLayout group = new LinearLayout(act);
		LinearLayout.LayoutParams groupLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupLp.gravity = Gravity.CENTER_VERTICAL;
		groupLp.bottomMargin = 10;
		group.setLayoutParams(groupLp);
		group.setOrientation(HORIZONTAL);
		TextView textKey = new TextView(act);
		TextView textValue = new TextView(act);
		LinearLayout.LayoutParams keyLp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		keyLp.weight = 1f;
		valueLp.weight = 1f;
		textKey.setLayoutParams(keyLp);
		textValue.setLayoutParams(valueLp);		
		textKey.setText(key);
		textKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_title_size));
		textValue.setText(value);
		textKey.setTextColor(getResources().getColor(android.R.color.black));
		textValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_title_size));
		textValue.setTextColor(getResources().getColor(R.color.group_title_text));
		group.addView(textKey);
		group.addView(textValue);
		return group;
	}

	private void parserJson(String jsonStr) {
		IJSONParser parser = JSONParserFactory.getJSONParser();
		// The parser's result may be null, and init checks for that before building anything.
		cardEntity = parser.parseFromJSON(jsonStr, CardEntity.class);
	}

	private List<ViewWrapper> mBeEffectedList;

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Replaces the list with the caller's list, so both refer to the same object and later
		// additions show up in both.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String value) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, value);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The fetchers are created together in inntImage, so a null list fetcher means none were
		// built and there is nothing to shut down.
		if (mListImageFetcher == null) {
			return;
		}
		mListImageFetcher.setExitTasksEarly(true);
		mListImageFetcher.flushCache();
		// Unlike the avatar wrapper, this also clears the cached images before closing each cache.
		mListImageFetcher.clearCache();
		mListImageFetcher.closeCache();

		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcher.clearCache();
		mImageFetcher.closeCache();
		
		mImageURLFetcher.setExitTasksEarly(true);
		mImageURLFetcher.flushCache();
		mImageURLFetcher.clearCache();
		mImageURLFetcher.closeCache();

	}

	private ImageCodeFetcher mImageFetcher;
	private ImageURLFetcher mImageURLFetcher;
	private FieldDefine mFieldDefine;
	private String dataJsonString;
	private Map<String, String> extraDatas;
	private CardEntity cardEntity;
	private Fragment fragment;
	private FragmentActivity act;
	private ListImageLocalFetcher mListImageFetcher;
	private BaseApplication mApp;

}
