/*
 * Only logs: at construction with the current time, and in stopWatchingTV with the given date.
 */
package com.ralmelio.iliad.newstandard.yyqutils;

import android.util.Log;

import java.util.Date;

public class WatchingTVListener {
	public WatchingTVListener(){
    	Log.e("GoodNotifier", "我正在看电视" + new Date());
    }

	public void stopWatchingTV(Date date) {
		Log.e("GoodNotifier", "有新的同学委托尽职尽责的放哨人!" + date);

	};
}
