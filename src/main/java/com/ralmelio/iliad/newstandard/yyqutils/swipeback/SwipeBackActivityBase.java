/*
 * Methods an activity implements to expose its SwipeBackLayout, toggle swipe-back and scroll to
 * finish.
 */
package com.ralmelio.iliad.newstandard.yyqutils.swipeback;

public interface SwipeBackActivityBase {

	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();

}
