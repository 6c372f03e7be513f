package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.RadioGroupWrapper;

/**
 * 是/否生成器("bool"): 标题加"是""否"两个单选按钮, 值为"true"/"false";
 * 查看时按钮不可点击。
 */
public class BoolViewGenerator extends BaseViewGenerator {
	public static final String BOOL = "bool";

	public BoolViewGenerator(Context context) {
		super(context);
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.addView(generateTitle(define));

		RadioGroupWrapper group = (RadioGroupWrapper) View.inflate(mContext, R.layout.bool_radio_group, null);
		group.setFieldDefine(define);
		boolean editable = define.fieldOption == FieldOption.Edit;
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(editable);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
		group.setLayoutParams(lp);
		mainLL.addView(group);
		return mainLL;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		return generateEdit(define);
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return BOOL.equals(define.setting.type);
	}
}
