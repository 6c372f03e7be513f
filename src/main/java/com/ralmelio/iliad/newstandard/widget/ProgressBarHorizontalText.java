/*
 * A progress bar that draws a text label centered over the bar after the bar itself is painted.
 * Each constructor calls init to create the label and its Paint, which start as black,
 * anti-aliased 18dp text, and each setter changes one of them and redraws.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ralmelio.iliad.newstandard.util.ScreenUtil;

public class ProgressBarHorizontalText extends ProgressBar{
	private Paint paint;
	private String message;
	
	public ProgressBarHorizontalText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressBarHorizontalText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressBarHorizontalText(Context context) {
		super(context);
		init();
	}

	public void setText(String message) {
 		this.message = message;
 		// invalidate is called after each text or paint change, the same way in every setter
 		// below, so the new label is drawn even while the progress stays the same.
 		invalidate();
 	}
	
	public void setText(int resId){
		setText(getContext().getString(resId));
	}
	
	public void setTextSize(float textSize){
		paint.setTextSize(textSize);
		invalidate();
	}
	
	/**
	 * The argument is a color resource id, resolved here to a color value, not a color itself.
	 */
	public void setTextColor(int resId){
		paint.setColor(getContext().getResources().getColor(resId));
		invalidate();
	}
	
	public void setGravity(Paint.Align align){
		paint.setTextAlign(align);
		invalidate();
	}
	
	protected synchronized void onDraw(Canvas canvas) {
 		super.onDraw(canvas);
 		Rect bounds = new Rect();
 		// message must be non-null, since length() is called on it every draw; init starts it as
 		// an empty string.
 		paint.getTextBounds(message, 0, message.length(), bounds);
 		// Subtracting the text bounds' center puts the text's visual center at the view's center;
 		// width 300 with bounds centerX 40 gives x 110.
 		int x = getWidth()/2 - bounds.centerX();
 		// Bounds above the baseline are negative, so for height 40 and bounds top -14, bottom 0
 		// (centerY -7) the baseline lands at y 27.
 		int y = getHeight()/2 - bounds.centerY();
 		canvas.drawText(message, x, y, paint);
 	}
	
	public void init() {
 		message = "";
 		paint = new Paint();
 		paint.setAntiAlias(true);
 		paint.setDither(true);
 		// The 18dp size is converted to pixels because Paint text size is in pixels.
 		paint.setTextSize(ScreenUtil.convertDP2PX(18,getResources()));
 		paint.setDither(true);
 		paint.setColor(Color.BLACK);
 	}

}
