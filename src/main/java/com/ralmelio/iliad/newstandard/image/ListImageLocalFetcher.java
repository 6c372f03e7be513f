/*
 * Loads list images from the menu icon folder, using the key itself, turned into a string, as the
 * icon id instead of a menu item.
 */
package com.ralmelio.iliad.newstandard.image;

import android.graphics.Bitmap;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

public class ListImageLocalFetcher extends MenuIconFetcher{

	public ListImageLocalFetcher(BaseApplication application) {
		super(application);
	}

	@Override
	protected Bitmap processBitmap(Object iconId) {
		return super.processBitmap(String.valueOf(iconId));
	}
}
