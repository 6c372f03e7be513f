package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.FieldOption;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

/**
 * 控件生成器的基类: 按FieldDefine的显示选项生成编辑或查看控件,
 * 并提供标题、行布局等通用样式。
 */
public abstract class BaseViewGenerator implements Generator {

	protected Context mContext;
	protected Resources mRes;

	public BaseViewGenerator(Context context) {
		mContext = context;
		mRes = context.getResources();
	}

	/**
	 * Edit fields get the edit view; Display and Hidden fields get the display view (a hidden
	 * field is still created and submitted, the fragment hides it). The define is handed to the
	 * generated wrapper, which needs it for its content and for the linked visibility rules.
	 */
	@Override
	public ViewWrapper generate(FieldDefine define) {
		if (define == null || define.setting == null || !isMatched(define)) {
			return null;
		}
		ViewWrapper wrapper = define.fieldOption == FieldOption.Edit ? generateEdit(define)
				: generateDisplay(define);
		if (wrapper != null) {
			wrapper.setFieldDefine(define);
		}
		return wrapper;
	}

	protected abstract boolean isMatched(FieldDefine define);

	protected abstract ViewWrapper generateEdit(FieldDefine define);

	/**
	 * 默认的查看控件: 标题加只读文本。
	 */
	protected ViewWrapper generateDisplay(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.addView(generateTitle(define));

		TextViewWrapper tv = new TextViewWrapper(mContext);
		tv.setTextColor(mRes.getColor(R.color.group_title_text));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimensionPixelSize(R.dimen.new_group_title_size));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);
		tv.setLayoutParams(lp);
		mainLL.addView(tv);
		return mainLL;
	}

	/**
	 * 字段标题: 固定宽度的TextView, 多行字段的标题靠上。
	 */
	protected View generateTitle(FieldDefine define) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimensionPixelSize(R.dimen.title_size_in_display));
		tv.setTextColor(mRes.getColor(R.color.write_text_title_color));
		boolean top = define.setting != null && define.setting.isMulti
				&& define.fieldOption == FieldOption.Edit;
		tv.setGravity(Gravity.LEFT | (top ? Gravity.TOP : Gravity.CENTER_VERTICAL));
		tv.setText(define.displayName);
		LayoutParams lp = new LayoutParams(getPixelByDimen(R.dimen.report_field_width),
				LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * 字段行的通用样式: 左右留白、上下间距、最小高度, 水平排列, 宽度占满、高度随内容。
	 */
	protected void setMainUI(LinearLayout mainLL, FieldDefine define) {
		int pl = getPixelByDimen(R.dimen.group_left_padding);
		int pr = getPixelByDimen(R.dimen.group_right_padding);
		int pt = getPixelByDimen(R.dimen.group_content_top_padding);
		mainLL.setMinimumHeight(getPixelByDimen(R.dimen.group_content_min_height));
		mainLL.setPadding(pl, pt, pr, pt);
		mainLL.setOrientation(LinearLayout.HORIZONTAL);
		mainLL.setGravity(Gravity.CENTER_VERTICAL);
		mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 子控件占满宽度、高度随内容。
	 */
	protected void setLayoutParams(View view) {
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected int getPixelByDimen(int dimenRes) {
		return mRes.getDimensionPixelSize(dimenRes);
	}
}
