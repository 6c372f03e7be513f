package com.ralmelio.iliad.newstandard.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralmelio.iliad.newstandard.R;

import java.io.File;

/**
 * Hands video playback to whatever installed app can view video, letting the user pick one from a
 * system chooser.
 */
public class CallThirdpartyPlayer implements VideoPlayer {

	@Override
	public void playVideo(Activity activity,String url,String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type1 = "video/*";
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, type1);
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.choose_openapp)));

	}

	/**
	 * A plain file URI is passed to the other app, so that app must be able to read the given path
	 * itself.
	 */
	public void playVideo4File(Context activity, File filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
		Uri uri = Uri.fromFile(filePath);
		intent.setDataAndType(uri, type);
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.choose_openapp)));

	}

}
