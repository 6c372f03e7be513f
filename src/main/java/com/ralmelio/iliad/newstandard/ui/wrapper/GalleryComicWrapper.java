/*
 * Comic gallery that fills the image gallery from a LinearLayoutComic.ComicEntity. setValue turns
 * each comic item into an "img" WrappedItem, refreshes the adapter and click handling, and then
 * passes getValue to every dependent wrapper.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

public class GalleryComicWrapper extends GalleryImageWrapper {

	public GalleryComicWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GalleryComicWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryComicWrapper(Context context) {
		super(context);
	}

	@Override
	public void setValue(Object value) {
		// Items are appended, not replaced, so repeated calls add to the list. A value of any
		// other type adds nothing, but the refresh and notification still run.
		if(value instanceof LinearLayoutComic.ComicEntity){
			LinearLayoutComic.ComicEntity comic = (LinearLayoutComic.ComicEntity)value;
			for (LinearLayoutComic.ComicEntity.Item comicItem : comic.items) {
	    		ImageMultiSelectActivity.WrappedItem wItem = new ImageMultiSelectActivity.WrappedItem();
	    		wItem.serverId = comicItem.id;
	    		wItem.description = comicItem.description;
	    		wItem.type = "img";
	    		mItems.add(wItem);
	    	}
		}
		
		mAdapter.notifyDataSetChanged();
		setMyOnItemClickListener();

		String strVal = getValue();
		// notify be effected
		for(ViewWrapper effector : mBeEffectedList){
			effector.valueChanged(this,strVal);
		}
	}

}
