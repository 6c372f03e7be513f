/*
 * Draws its text in lines it breaks itself, measuring each character, so a line can break between
 * any two characters rather than only at spaces. analyzeText turns the text into a list of
 * exclusive end indices, one per line, breaking at newlines and where the width is used up, then
 * sets the view height from the line count. onDraw runs the analysis once after each setText and
 * draws each slice on its own baseline.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ChineseTextView extends TextView {
	private CharSequence mText;
	private boolean mIsCaculated;
	private List<Integer> mLineAreas;
	private float marginLeft;
	private float marginRight;
	private float textShowWidth;

	public ChineseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads android:marginLeft and marginRight as plain integers, 0 when absent; analyzeText
		// replaces both with the layout params' margins when these exist.
		marginLeft = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "marginRight", 0);
		init();
	}

	public ChineseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		marginLeft = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "marginRight", 0);
		init();
	}

	public ChineseTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLineAreas = new ArrayList<Integer>();
		getPaint().setTextSize(getTextSize());
		getPaint().setColor(getTextColors().getDefaultColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Deferred to drawing because the analysis needs getWidth, which is only known after
		// layout.
		if (!mIsCaculated) {
			analyzeText();
		}
		canvas.save();
		int start = 0;
		for (int i = 0; i < mLineAreas.size(); i++) {
			// Line i ends at the stored index and starts where the previous one ended; its
			// baseline is textSize times (i + 1), so with size 30 the baselines are 30, 60, 90.
			canvas.drawText(getText(), start, mLineAreas.get(i).intValue(), 0.0F, getTextSize() * (i + 1), getPaint());
			start = mLineAreas.get(i).intValue();
		}
		canvas.restore();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		mText = text;
		// Any new text, null included, needs its line breaks worked out again.
		mIsCaculated = false;
	}

	@SuppressLint("NewApi")
	private void analyzeText() {
		mLineAreas.clear();
		if (TextUtils.isEmpty(getText())) {
			return;
		}
		// Throws ClassCastException if the layout params are not MarginLayoutParams.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		if (mlp != null) {
			marginLeft = mlp.leftMargin;
			marginRight = mlp.rightMargin;
		}
		// E.g. width 500, padding 10 on each side and no margins leave 480 pixels per line.
		textShowWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - marginLeft - marginRight;
		CharSequence cs = mText;
		int lineStart;
		for (int i = 0; i < cs.length(); i++) {
			if (cs.charAt(i) == '\n') {
				mLineAreas.add(Integer.valueOf(i));
			} else {
				if (mLineAreas.size() == 0) {
					lineStart = 0;
				} else {
					lineStart = mLineAreas.get(mLineAreas.size() - 1).intValue();
				}
				// Measures the characters from the line's start up to but not including i.
				float stringWidth = getPaint().measureText(cs, lineStart, i);
				if (stringWidth >= textShowWidth && i > lineStart) {
					// step back so the overflowing character starts the next line; a character
					// wider than the line keeps a line of its own
					mLineAreas.add(Integer.valueOf(i - 1 > lineStart ? i - 1 : i));
					// Re-examines the same index on the next pass, now measured from the new line
					// start.
					i--;
				}
			}
		}
		// Adds the text length as the last end unless the last break already covers it, e.g.
		// "ab\ncd" gives [2] from the newline, then 5, so the slices are "ab" and "\ncd".
		if (mLineAreas.size() > 0) {
			int lastIndex = mLineAreas.get(mLineAreas.size() - 1).intValue();
			if (lastIndex < cs.length() - 1) {
				mLineAreas.add(Integer.valueOf(cs.length()));
			}
		} else {
			mLineAreas.add(Integer.valueOf(cs.length()));
		}
		float spacingExtra = 0.0F;
		// getLineSpacingExtra needs API 16, so older devices add no spacing.
		if (SystemUtil.hasJellyBean()) {
			spacingExtra = getLineSpacingExtra();
		}
		// One extra line of height is reserved, e.g. 3 lines at size 30 with no spacing give 4 *
		// 30 = 120 pixels.
		setHeight((mLineAreas.size() + 1) * (int) (getTextSize() + spacingExtra));
		mIsCaculated = true;
	}
}
