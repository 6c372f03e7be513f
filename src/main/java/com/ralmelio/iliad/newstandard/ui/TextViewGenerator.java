/*
 * Builds a standalone TextViewWrapper for a field, implementing Generator directly instead of
 * splitting into edit and display. It starts from the rounded button background and full-size
 * params, then lets setting.extraData override the background colour and the text colour. Without
 * a BackgroundColor key the view fills its parent. With that key the view wraps its width and
 * takes the sub-content row height.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

import java.util.Map;

public class TextViewGenerator implements Generator {

	private final String BACKGROUND_COLOR = "BackgroundColor";
	private final String TEXT_COLOR = "TextColor";

	private Context mContext;

	public TextViewGenerator(Context context) {
		mContext = context;
	}

	@SuppressLint("NewApi")
	@Override
	public ViewWrapper generate(FieldDefine define) {
		TextViewWrapper wrapper = new TextViewWrapper(mContext);
		wrapper.setFieldDefine(define);
		wrapper.setBackground(mContext.getResources().getDrawable(R.drawable.sv_round_button_background));
		wrapper.setGravity(define.setting.isMulti ? Gravity.TOP : Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (define.setting == null || define.setting.extraData == null) {
			wrapper.setTextColor(mContext.getResources().getColor(
					R.color.group_title_text));
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			Map<String, String> map = define.setting.extraData;
			if (map == null) {
				wrapper.setTextColor(mContext.getResources().getColor(
						R.color.group_title_text));
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			} else {
				String bgColor = map.get(BACKGROUND_COLOR);
				if (!TextUtils.isEmpty(bgColor)) {
					// strip the leading '#'
					bgColor = bgColor.substring(1);
					lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
					// For example, "#00FF00" has its first character cut off and is rebuilt as
					// "#00FF00" for Color.parseColor, and a value it rejects leaves the background
					// transparent.
					try {
						wrapper.setBackgroundColor(Color.parseColor("#" + bgColor));
					} catch (Exception e) {
						wrapper.setBackgroundColor(Color.TRANSPARENT);
					}

					// The height is set only when a background colour is given, and otherwise the
					// MATCH_PARENT from construction stays.
					lp.height = mContext.getResources()
							.getDimensionPixelSize(
									R.dimen.group_sub_content_height);
				}
				// The text colour applies with or without a background colour.
				String textColor = map.get(TEXT_COLOR);
				if (!TextUtils.isEmpty(textColor)) {
					try {
						// The text colour goes through the same removal and re-adding of the first
						// character, and a rejected value falls back to group_title_text.
						wrapper.setTextColor(Color.parseColor("#" + textColor
								.substring(1)));
					} catch (Exception e) {
						wrapper.setTextColor(mContext.getResources()
								.getColor(R.color.group_title_text));
					}
				}
			}
		}
		wrapper.setLayoutParams(lp);
		return wrapper;
	}
}
