/*
 * Fills photo_list_item rows for WrappedItem entries, choosing the display by the item's type
 * string. Image items start loads from up to three sources (resource id, server id, file path) and
 * hide the name. Audio and unrecognised types hand the type string to the first fetcher and show
 * the description, while pdf and doc show fixed icons with the description. clearData empties the
 * same list the superclass holds.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.image.ImageResizer;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseItemAdapter<WrappedItem> {

	private ImageResizer mImageFetcher;
	private ImageResizer mImageFileFetcher;
	private ImageResizer mImageResFetcher;
	private FragmentActivity mact;
    /**
     * The same list object as the superclass's items, so clearing it empties the adapter.
     */
    private List<WrappedItem> mItems;

    public ImageAdapter(List<WrappedItem> items, ImageResizer imageFetcher, ImageResizer imageFileFetcher, ImageResizer imageResFetcher, FragmentActivity act) {
        super(items, R.layout.photo_list_item);
        mImageFetcher = imageFetcher;
        mImageFileFetcher = imageFileFetcher;
        mImageResFetcher = imageResFetcher;
        mItems = items;
        mact = act;
    }

	@Override
	protected void formatViewData(int position, View convertView, WrappedItem item) {
		ImageView imageView = getHolderView(convertView, R.id.photo_list_item_imageView);
		TextView textView = getHolderView(convertView, R.id.phpoto_list_item_name);
		if ("img".equals(item.type) || "image".equals(item.type)) {
            // The three sources are not exclusive. Each one that is present starts its own load
            // into the same ImageView.
            if (item.id > -1) {
            	mImageResFetcher.loadImage(item.id, imageView);
            }
            if (!TextUtils.isEmpty(item.serverId)) {
	            mImageFetcher.loadImage(item.serverId, imageView);
            }
            if (!TextUtils.isEmpty(item.path)) {
	            File imageFile = new File(item.path);
	            mImageFileFetcher.loadImage(imageFile, imageView);
            }
            // The name must be hidden because a recycled row may come from a non-image item that
            // made it visible.
            if (textView.getVisibility() == View.VISIBLE) {
            	textView.setVisibility(View.GONE);
            }
		} else if ("audio".equals(item.type)){
			// The type string itself is the key handed to the fetcher.
			mImageFetcher.loadImage(item.type, imageView);
			textView.setText(item.description);
			textView.setVisibility(View.VISIBLE);
        } else if (item.type.equals("pdf")) {
            // Document types get fixed drawable icons instead of a loaded image.
            imageView.setImageDrawable(mact.getResources().getDrawable(R.drawable.icon_pdf));
            textView.setText(item.description);
            textView.setVisibility(View.VISIBLE);
        } else if (item.type.equals("doc")) {
            imageView.setImageDrawable(mact.getResources().getDrawable(R.drawable.icon_doc));
            textView.setText(item.description);
            textView.setVisibility(View.VISIBLE);
        } else {
        	mImageFetcher.loadImage(item.type, imageView);
            textView.setText(item.description);
            textView.setVisibility(View.VISIBLE);
        }
	}

    public void clearData() {
        // Clears in place the list given to the constructor, so the caller's reference also sees
        // it empty.
        mItems.clear();
        notifyDataSetChanged();
    }
}
