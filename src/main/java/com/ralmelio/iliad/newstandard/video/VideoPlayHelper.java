/*
 * Starts video playback either in an external app chosen by the user, through
 * CallThirdpartyPlayer, or in PlayVideoActivity with the URL and type passed as intent extras.
 */
package com.ralmelio.iliad.newstandard.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmelio.iliad.newstandard.actitvity.PlayVideoActivity;

public class VideoPlayHelper {

	/**
	 * Keys under which the URL and type are put in the extras for PlayVideoActivity.
	 */
	public static final String	VIDEO_TYPE	= "videwType";
	public static final String	VIDEO_URL	= "videoUrl";

	private VideoPlayHelper() {

	}

	/**
	 * Returns a new instance on each call.
	 */
	public static VideoPlayHelper getInsVideoPlayHelper() {

		return new VideoPlayHelper();
	}

	private void playVideo(Activity activity,String url,String type) {
		Intent intent = new Intent(activity, PlayVideoActivity.class);
		Bundle b = new Bundle();
		b.putString(VIDEO_URL, url);
		b.putString(VIDEO_TYPE, type);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	/**
	 * The boolean picks the route; the other arguments are passed through unchanged.
	 */
	public void playVideo(boolean userThirdPartyPlayer,Activity activity,String url,String type) {
		if (userThirdPartyPlayer) {
			new CallThirdpartyPlayer().playVideo(activity,url,type);
		} else {
			playVideo(activity, url, type);
		}

	}

}
