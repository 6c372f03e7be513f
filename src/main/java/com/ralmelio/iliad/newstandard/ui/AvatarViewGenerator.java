package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.wrapper.AvatarWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;

/**
 * 头像生成器("avatar"): 标题加头像图片; 可编辑时点击头像拍照。
 * typeArgument为code(按附件id取缩略图)或url(按地址取图片)。
 */
public class AvatarViewGenerator extends BaseViewGenerator {
	public static final String AVATAR = "avatar";

	private Fragment mFragment;

	public AvatarViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.addView(generateTitle(define));

		AvatarWrapper avatar = new AvatarWrapper(mFragment);
		avatar.setFieldDefine(define);
		avatar.setEditable(define.fieldOption == FieldOption.Edit);
		mainLL.addView(avatar, getPixelByDimen(R.dimen.avatar_width),
				getPixelByDimen(R.dimen.avatar_height));
		return mainLL;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		return generateEdit(define);
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return AVATAR.equals(define.setting.type);
	}
}
