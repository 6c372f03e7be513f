/*
 * Builds views for fields whose setting type contains "textzjgg". Display mode stacks, vertically,
 * the title, an image gallery, an attachment gallery and a hidden audio row. Edit mode hands the
 * field definition, fragment and title to a ZJGGAttachmentBar. Both modes go through the
 * overridden setMainUI and generateTitle, which take padding, minimum height and title width from
 * the zjgg dimension resources.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryAttachmentWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryImageWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutAudio;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutImage;
import com.ralmelio.iliad.newstandard.ui.wrapper.ZJGGAttachmentBar;

/**
 * 
 * <p>
 * ClassName: ZJGGTextAndImageGenerator
 * </p>
 * <p>
 * Description: 显示正件公告时要显示的viewGenerator
 * </p>
 */
public class ZJGGTextAndImageGenerator extends BaseViewGenerator {

	public static final String IMAGE = "image";
	public static final String TEXTZJGG = "textzjgg";

	private InitFragment mFragment;

	public ZJGGTextAndImageGenerator(InitFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	public ViewWrapper generate(FieldDefine define) {
		// Definitions that do not match yield null here, before the base generation runs.
		if (!isMatched(define)) {
			return null;
		}
		return super.generate(define);
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		
		LinearLayoutImage mainLL = new LinearLayoutImage(mFragment.getActivity());
		setMainUI(mainLL, define);
		// setMainUI made the row horizontal with zero top padding. These lines switch it to
		// vertical, stretch its height to fill the parent and restore a top padding.
		// getLayoutParams is non-null only because setMainUI assigned params.
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		int topPadding = mRes
				.getDimensionPixelSize(R.dimen.group_content_top_padding);
		mainLL.setPadding(mainLL.getPaddingLeft(), topPadding,
				mainLL.getPaddingRight(), mainLL.getPaddingBottom());

		mainLL.addView(generateTitle(define));
		GalleryImageWrapper gallery = new GalleryImageWrapper(
				mFragment.getActivity());
		gallery.setFieldDefine(define);
		gallery.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
		setLayoutParams(gallery);
		mainLL.addView(gallery);
		
		GalleryAttachmentWrapper gallery2 = new GalleryAttachmentWrapper(
				mFragment.getActivity());
		gallery2.setFieldDefine(define);
		gallery2.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
		setLayoutParams(gallery2);
		mainLL.addView(gallery2);
		LinearLayoutAudio lla = new LinearLayoutAudio(
				mFragment.getActivity());
		// The audio row is added hidden, so it takes no space until something makes it visible.
		lla.setVisibility(View.GONE);
		lla.setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(lla);
		mainLL.addView(lla);
		return mainLL;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		TextView title = (TextView) generateTitle(define);
		// This replaces the gravity chosen in generateTitle, so in edit mode the title is always
		// vertically centred, multi-line fields included.
		title.setGravity(Gravity.CENTER_VERTICAL);
		ZJGGAttachmentBar bar = new ZJGGAttachmentBar(define, mFragment);
		setMainUI(bar, define);
		bar.addTitleBar(title);
		return bar;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		// This is a substring match, so any type containing "textzjgg", such as a longer compound
		// type name, is accepted.
		boolean typeMatched = define.setting.type.contains(TEXTZJGG);
		return typeMatched;
	}

	@Override
	protected void setMainUI(LinearLayout mainLL, FieldDefine define) {
		int leftPadding = getPixelByDimen(R.dimen.group_left_padding);
		int rightPadding = getPixelByDimen(R.dimen.group_right_padding);
		int minHeight = getPixelByDimen(R.dimen.group_zjgg_content_min_height);
		mainLL.setMinimumHeight(minHeight);
		mainLL.setPadding(leftPadding, 0, rightPadding, 0);
		mainLL.setOrientation(LinearLayout.HORIZONTAL);
		mainLL.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getPixelByDimen(R.dimen.generator_zjgg_item_height);
		// The last assignment wins, so the row wraps its content, bounded below by the minimum
		// height set above.
		lp.height = LayoutParams.WRAP_CONTENT;
		mainLL.setLayoutParams(lp);
	}

	@Override
	protected View generateTitle(FieldDefine fDefine) {
		@SuppressWarnings("deprecation")
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView tv = new TextView(mContext);
		// The size is applied in raw pixels because the dimension resource is already converted to
		// pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mRes.getDimensionPixelSize(R.dimen.title_size_in_display));
		// There are three cases. Display mode spans the full width. A multi-line edit field gets a
		// fixed width with its text at the top-left. Any other edit field gets the same fixed
		// width with its text vertically centred.
		if (fDefine.fieldOption == FieldOption.Display) {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.width = LayoutParams.MATCH_PARENT;
		} else if (fDefine.setting.isMulti) {
			tv.setGravity(Gravity.LEFT);
			lp.width = mRes.getDimensionPixelSize(R.dimen.zjgg_text_width);
		} else {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.width = mRes.getDimensionPixelSize(R.dimen.zjgg_text_width);
		}
		lp.height = LayoutParams.MATCH_PARENT;
		tv.setText(fDefine.displayName);
		tv.setTextColor(mRes.getColor(R.color.write_text_title_color));
		tv.setLayoutParams(lp);

		return tv;
	}
}
