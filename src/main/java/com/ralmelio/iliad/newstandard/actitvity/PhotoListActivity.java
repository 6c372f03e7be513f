/*
 * Shows the chosen photos in a grid, lets the user view or remove them, and returns the remaining
 * list as the result. Thumbnails come from three fetchers, for resource, code and file photos,
 * each given a loading image and a "thumbs" cache, and PhotoAdapter picks among them. The grid,
 * the long-press removal and the result all work on the same list, so the result holds exactly
 * what is left in the grid.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.adapter.PhotoAdapter;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResThumbFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResizer;

import java.util.ArrayList;

/**
 * The chosen photos ("data", ArrayList of WrappedItem) to review: a tap shows one full screen, a
 * long press removes it. Leaving the screen returns what is left under "data".
 */
public class PhotoListActivity extends InitActivity {

    /**
     * Never null after onCreate; the adapter and the result share this one list.
     */
    private ArrayList<WrappedItem> mItems;
    private PhotoAdapter mAdapter;
    /**
     * Index 0 is the resource thumbnail fetcher; onPause and onDestroy reach the cache through it.
     */
    private ImageResizer[] mFetchers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.image_grid_activity, getString(R.string.leaf_photo_list), false, false, null);
        setProgressBarGone();
        // Without a "data" extra the grid starts empty and an empty list is returned.
        mItems = getIntent().getParcelableArrayListExtra("data");
        if (mItems == null) {
            mItems = new ArrayList<WrappedItem>();
        }
        // One pixel size for every thumbnail, so each fetcher decodes to the same target.
        int size = getResources().getDimensionPixelSize(R.dimen.thumb_size);
        ImageResThumbFetcher thumbFetcher = new ImageResThumbFetcher(this, size);
        ImageCodeFetcher codeFetcher = new ImageCodeFetcher(this, mApp, size);
        ImageFileFetcher fileFetcher = new ImageFileFetcher(this, size);
        mFetchers = new ImageResizer[]{thumbFetcher, codeFetcher, fileFetcher};
        for (ImageResizer fetcher : mFetchers) {
            fetcher.setLoadingImage(R.drawable.img_empty);
            fetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "thumbs"));
        }

        final GridView gridView = (GridView) findViewById(R.id.image_grid);
        mAdapter = new PhotoAdapter(mItems, thumbFetcher, codeFetcher, fileFetcher);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itt = new Intent(PhotoListActivity.this, ImageViewerActivity.class);
                // The viewer receives the whole list plus the tapped index.
                itt.putParcelableArrayListExtra("data", mItems);
                itt.putExtra("position", position);
                startActivity(itt);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is captured now and removed by object on confirm, so the right photo
                // goes even if positions shift while the dialog is open.
                final WrappedItem item = mItems.get(position);
                new AlertDialog.Builder(PhotoListActivity.this)
                        .setMessage(R.string.leaf_remove_photo)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mItems.remove(item);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                // Returning true consumes the press, so no item click follows.
                return true;
            }
        });
    }

    @Override
    public void finish() {
        // Every way out, the back button included, returns RESULT_OK with the current list, even
        // when nothing was removed.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("data", mItems);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes the thumbnail cache through the first fetcher each time the screen pauses.
        mFetchers[0].flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cache after the base class has torn down.
        mFetchers[0].closeCache();
    }
}
