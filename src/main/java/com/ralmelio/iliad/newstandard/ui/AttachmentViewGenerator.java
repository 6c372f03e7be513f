package com.ralmelio.iliad.newstandard.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.ui.wrapper.AttachmentBar;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryAttachmentWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryImageWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutAudio;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutImage;

/**
 * 附件生成器("attachment"): 查看时按附件id分组显示图片、其他附件和语音,
 * 编辑时为拍照/相册选择的附件栏。
 */
public class AttachmentViewGenerator extends BaseViewGenerator {
	public static final String ATTACHMENT = "attachment";

	private InitFragment mFragment;

	public AttachmentViewGenerator(InitFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		LinearLayoutImage mainLL = new LinearLayoutImage(mFragment.getActivity());
		setMainUI(mainLL, define);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setGravity(Gravity.LEFT);
		mainLL.addView(generateTitle(define));

		GalleryImageWrapper images = new GalleryImageWrapper(mFragment.getActivity());
		images.setFieldDefine(define);
		images.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
		setLayoutParams(images);
		mainLL.addView(images);

		GalleryAttachmentWrapper others = new GalleryAttachmentWrapper(mFragment.getActivity());
		others.setFieldDefine(define);
		others.setSpacing(mRes.getDimensionPixelSize(R.dimen.gallery_space));
		setLayoutParams(others);
		mainLL.addView(others);

		LinearLayoutAudio audio = new LinearLayoutAudio(mFragment.getActivity());
		audio.setVisibility(View.GONE);
		audio.setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(audio);
		mainLL.addView(audio);
		return mainLL;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		TextView title = (TextView) generateTitle(define);
		title.setGravity(Gravity.CENTER_VERTICAL);
		AttachmentBar bar = new AttachmentBar(mFragment);
		bar.setMinimumHeight(getPixelByDimen(R.dimen.group_content_min_height));
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bar.setPadding(bar.getPaddingLeft(), getPixelByDimen(R.dimen.group_content_top_padding),
				bar.getPaddingRight(), 0);
		bar.addTitleBar(title);
		return bar;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return ATTACHMENT.equals(define.setting.type);
	}
}
