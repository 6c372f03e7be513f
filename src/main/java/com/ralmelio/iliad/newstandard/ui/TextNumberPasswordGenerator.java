/*
 * Builds the rows for text, number and password fields: a title followed by an EditTextWrapper
 * when editing, or by a TextViewWrapper showing the value when displaying. generateEdit picks the
 * keyboard, masking, hint and line mode from setting.type, setting.isMulti and required.
 * generateDisplay reads optional style keys from setting.extraData, but only for type "text", and
 * every other case goes through showNormalLayoutParams. In both builders a multi-line field moves
 * the value to the top and lets the row height grow.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.EditTextWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.TextViewWrapper;

import java.util.Map;

public class TextNumberPasswordGenerator extends BaseViewGenerator {
	public static final String TEXT = "text";
	public static final String NUMBER = "number";
	public static final String PASSWORD = "password";
	/**
	 * These keys are looked up in setting.extraData by generateDisplay and are matched exactly as
	 * written.
	 */
	private final String BACKGROUND_COLOR = "BackgroundColor";
	private final String SUPPORT_COPY = "SupprotCopy";
	private final String TEXT_COLOR = "TextColor";

	public TextNumberPasswordGenerator(Context context) {
		super(context);
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		TextView tv = (TextView) generateTitle(define);
		if (define.setting.isMulti) {

		}
		mainLL.addView(tv);

		final EditTextWrapper et = new EditTextWrapper(mContext);
		// consume long clicks so the copy/paste menu does not appear
		et.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		et.setTextColor(mRes.getColor(R.color.edit_text_color));
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mRes.getDimensionPixelSize(R.dimen.new_group_title_size));
		et.setGravity(define.setting.isMulti ? Gravity.TOP : Gravity.CENTER_VERTICAL);
		// A number field gets a numeric keyboard and a password field gets a text keyboard with
		// the password variation. A text field keeps the EditText's default input type.
		if (NUMBER.equals(define.setting.type)) {
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (PASSWORD.equals(define.setting.type)) {
			// The password variation is combined with TYPE_CLASS_TEXT.
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		if (define.required) {
			et.setHintTextColor(mRes.getColor(R.color.edit_text_red_color));
			et.setHint(R.string.required);
		}
		if (define.setting.isMulti) {
			et.setMinLines(2);
		} else {
			et.setSingleLine();
			// setSingleLine installs its own single-line transformation, so the password mask has
			// to be set after it or it would be replaced.
			if (PASSWORD.equals(define.setting.type)) {
				et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp.leftMargin = getPixelByDimen(R.dimen.group_content_left_padding);

		// A multi-line box aligns to the top of the row and gets group_sub_title_top_padding above
		// its text.
		if (define.setting.isMulti) {
			lp.gravity = Gravity.TOP;
			et.setPadding(et.getPaddingLeft(),
					getPixelByDimen(R.dimen.group_sub_title_top_padding), et.getPaddingRight(),
					et.getPaddingBottom());
		}

		et.setLayoutParams(lp);
		mainLL.addView(et);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
		if (define.setting.isMulti) {
			lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		// Replaces the row's layout params with full width and wrap-content height, so the row
		// grows with a multi-line box.
		mainLL.setLayoutParams(lp1);
		return mainLL;
	}

	@SuppressLint("NewApi")
	@Override
	protected ViewWrapper generateDisplay(final FieldDefine define) {

		final LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		TextView textview = (TextView) generateTitle(define);
		if (define.setting.isMulti) {

		}
		mainLL.addView(textview);
		// The height change below edits the params the row holds after this call, so it has to
		// come after it.
		setMainUI(mainLL, define);

		if (define.setting.isMulti) {
			mainLL.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		// A spacer with weight 1 takes the free space between the title and the value in
		// single-line mode. The multi-line branch hides it and gives that weight to the value
		// instead.
		final View view = new View(mContext);
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		vp.weight = 1;
		view.setLayoutParams(vp);
		mainLL.addView(view);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextViewWrapper tv = new TextViewWrapper(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mRes.getDimensionPixelSize(R.dimen.new_group_title_size));

		// Styling from extraData applies only to type "text". Number and password values, a null
		// extraData and an empty map all take showNormalLayoutParams.
		if (define.setting.type.equals(TEXT)) {
			if (define.setting == null || define.setting.extraData == null) {
				showNormalLayoutParams(lp, tv);
			} else {
				Map<String, String> map = define.setting.extraData;
				if (map != null && !map.isEmpty()) {
					String bgColor = map.get(BACKGROUND_COLOR);
					String supportCopy = map.get(SUPPORT_COPY);
					// A background colour takes precedence over SupprotCopy, and SupprotCopy
					// counts only when its value is exactly "true". Every other combination falls
					// back to the normal look.
					if (TextUtils.isEmpty(bgColor) && TextUtils.isEmpty(supportCopy)) {
						showNormalLayoutParams(lp, tv);
					} else if (!TextUtils.isEmpty(bgColor)) {
						// For example, BackgroundColor "#FF0000" gives a red, centred block, while
						// a value Color.parseColor rejects leaves the background transparent.
						try {
							lp.leftMargin = 100;
							tv.setBackgroundColor(Color.parseColor(bgColor));
						} catch (Exception e) {
							tv.setBackgroundColor(Color.TRANSPARENT);
						}

						// The width is half the link button width, so a 240 px dimension shifted
						// right by one gives 120 px, and the height matches a sub-content row.
						lp.width = getPixelByDimen(R.dimen.link_field_button_width) >> 1;
						lp.height = getPixelByDimen(R.dimen.group_sub_content_height);
						tv.setGravity(Gravity.CENTER);

					} else if ("true".equals(supportCopy)) {
						// Copyable text fills the width and wraps, without the scrolling movement
						// method that the normal look adds.
						lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
						lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						tv.setTextColor(mRes.getColor(R.color.group_title_text));
					} else {
						showNormalLayoutParams(lp, tv);
					}
					// The text colour applies with or without a background colour.
					String textColor = map.get(TEXT_COLOR);
					if (!TextUtils.isEmpty(textColor)) {
						try {
							tv.setTextColor(Color.parseColor(textColor));
						} catch (Exception e) {
							tv.setTextColor(mRes.getColor(R.color.group_title_text));
						}
					}
				} else {
					showNormalLayoutParams(lp, tv);
				}
			}
		} else {
			showNormalLayoutParams(lp, tv);
		}
		lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.group_content_left_padding);

		if (define.setting.isMulti) {
			int topPadding = getPixelByDimen(R.dimen.group_sub_title_top_padding);
			tv.setPadding(tv.getPaddingLeft(), topPadding, tv.getPaddingRight(), topPadding);
			// Multi-line values take the rest of the row, where they wrap.
			view.setVisibility(View.GONE);
			lp.width = 0;
			lp.weight = 1;
		} else {
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		tv.setLayoutParams(lp);
		tv.setRight(0);
		mainLL.addView(tv);
		return mainLL;
	}

	/**
	 * Sets the default look for a display value: group_title_text colour, full width, wrap-content
	 * height, and vertical scrolling through ScrollingMovementMethod.
	 */
	private void showNormalLayoutParams(LinearLayout.LayoutParams lp, TextViewWrapper wrapper) {
		wrapper.setTextColor(mRes.getColor(R.color.group_title_text));
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		wrapper.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		// Checks setting.type as a substring of "text,number,password". "number" matches and
		// "date" does not, and any piece of the joined string, including "", also matches.
		String types = String.format("%s,%s,%s", TEXT, NUMBER, PASSWORD);
		return types.contains(define.setting.type);
	}
}
