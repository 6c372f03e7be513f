package com.ralmelio.iliad.newstandard.image;

import android.graphics.Bitmap;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;

import java.io.File;

/**
 * A simple subclass of {@link ImageResizer} that loads and resizes menu icons
 * from the local menu icon cache folder.
 */
public class MenuIconFetcher extends ImageResizer {
    
    public static final String MENU_ICON_FOLDER_NAME = "menu_icon";
    private File CACHE_FOLDER;

    /**
     * Initialize with the menu icon size from the dimension resources (used for
     * both width and height).
     * @param app
     */
    public MenuIconFetcher(BaseApplication app) {
        // Size is not known until resources are read, so zero is passed and replaced right after.
        super(app, 0, 0);
        int size = app.getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        setImageSize(size);
        CACHE_FOLDER = new File(app.getCacheFolder(), MENU_ICON_FOLDER_NAME);
    }

    /**
     * The main processing method. This happens in a background thread. The
     * parameter is a menu item; its icon file is loaded from the cache folder
     * and resized.
     * 
     * @param menuItem The menu item whose icon is loaded
     * @return The processed bitmap
     */
    @Override
    protected Bitmap processBitmap(Object menuItem) {
        // The argument must be a MenuListEntity.MenuItem; anything else throws ClassCastException.
        return processBitmap(((MenuListEntity.MenuItem)menuItem).iconId);
    }

    protected Bitmap processBitmap(String iconId) {
        File menuFile = new File(CACHE_FOLDER, String.valueOf(iconId));
        // A missing icon is a caller error; this method does not download it.
        if (!menuFile.exists()) {
            throw new IllegalArgumentException("menu file is not available, file: " + menuFile.getAbsolutePath());
        }
        return decodeSampledBitmapFromFile(menuFile.getAbsolutePath(), mImageWidth, mImageHeight, getImageCache());
    }
    
}
