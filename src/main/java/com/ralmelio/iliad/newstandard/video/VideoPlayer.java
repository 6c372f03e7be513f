/*
 * Contract for starting playback of a video path with a type from an Activity.
 */
package com.ralmelio.iliad.newstandard.video;

import android.app.Activity;

public interface VideoPlayer {

	void playVideo(Activity  activity ,String videoPath,String type);
}
