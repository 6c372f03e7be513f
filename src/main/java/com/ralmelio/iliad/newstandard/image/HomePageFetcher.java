/*
 * Supplies bitmaps for home page menu entries by reading the file named after each entry's icon id
 * from the application cache folder. Each bitmap is decoded and sampled to the menu_icon_size
 * dimension.
 */
package com.ralmelio.iliad.newstandard.image;

import android.graphics.Bitmap;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.HomePageEntity;

import java.io.File;

/**
 * Loads menu icons from the menu_icon cache folder, where HomeActivity fetches them after login.
 */
public class HomePageFetcher extends ImageResizer {
	private File CACHE_FOLDER;
	public static final String MENU_ICON_FOLDER_NAME = "menu_icon";
	
	public HomePageFetcher(BaseApplication application) {
		// Width and height start at 0 and are replaced straight away by the menu_icon_size
		// dimension in pixels.
		super(application, 0, 0);
		int imageSize = application.getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
		setImageSize(imageSize);
		
		CACHE_FOLDER = new File(application.getCacheFolder(), MENU_ICON_FOLDER_NAME);
	}
	
	@Override
	protected Bitmap processBitmap(Object data) {	
		// Any data that is not a HomePageEntity fails here with a ClassCastException.
		return processBitmap(((HomePageEntity)data).iconId);
	}
	
	protected Bitmap processBitmap(String data) {	
		
		File menuFile = new File(CACHE_FOLDER, String.valueOf(data));
		boolean exist = menuFile.exists();
		// A missing icon file throws instead of returning null, so the caller decides what to
		// show.
		if(!exist){
			throw new IllegalArgumentException("menu file is not available, file: " + menuFile.getAbsolutePath());
		}
		return decodeSampledBitmapFromFile(menuFile.getAbsolutePath(), mImageWidth, mImageHeight, getImageCache());
	}
}
