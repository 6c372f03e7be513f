/*
 * Displays a list of images in a swipeable pager of zoomable PhotoViews, with "n/total" in the
 * title bar. The items come from the "data" extra or, without it, from the intent's single file
 * Uri. Each page picks one of three fetchers by what its item carries: a local path, a server id
 * or a media store id. All three fetchers share one cache setting.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.image.ImageFileFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResFetcher;
import com.ralmelio.iliad.newstandard.image.ImageResizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows images full screen, one page each, zoomable. Takes "data" (ArrayList of WrappedItem) and
 * "position" (the page to open), or a file Uri as the Intent's data (a downloaded picture). Each
 * image comes from its local path, else from the server by its id, else from the media store.
 */
public class ImageViewerActivity extends InitActivity {

    private List<WrappedItem> mItems;
    private ImageResizer mFileFetcher;
    private ImageResizer mCodeFetcher;
    private ImageResizer mResFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.image_pager_activity, getString(R.string.leaf_view_image), false, false, null);
        setProgressBarGone();
        mItems = getIntent().getParcelableArrayListExtra("data");
        // Without "data" and without a Uri the list stays empty, giving a pager with no pages.
        if (mItems == null) {
            mItems = new ArrayList<WrappedItem>();
            Uri uri = getIntent().getData();
            if (uri != null) {
                WrappedItem item = new WrappedItem();
                item.path = uri.getPath();
                item.type = "img";
                mItems.add(item);
            }
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Images are decoded for the longer screen side, so one size serves both portrait and
        // landscape.
        int size = Math.max(dm.widthPixels, dm.heightPixels);
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, "viewer");
        // The one parameter object gives all three fetchers the cache name "viewer" and a
        // memory-cache share of 0.25.
        params.setMemCacheSizePercent(0.25f);
        mFileFetcher = new ImageFileFetcher(this, size);
        mCodeFetcher = new ImageCodeFetcher(this, mApp, size);
        mResFetcher = new ImageResFetcher(this, size);
        for (ImageResizer fetcher : new ImageResizer[]{mFileFetcher, mCodeFetcher, mResFetcher}) {
            fetcher.setLoadingImage(R.drawable.img_empty);
            fetcher.addImageCache(getSupportFragmentManager(), params);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself, so the page key is the view and
                // comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                load(mItems.get(position), photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // showPosition is also called directly, because selecting the page the pager is already
        // on, such as position 0, reports no page change.
        pager.setCurrentItem(position);
        showPosition(position);
    }

    private void load(WrappedItem item, PhotoView view) {
        // Local path comes first, then server id, then media store id; an item with none of them
        // leaves its page empty.
        if (!TextUtils.isEmpty(item.path)) {
            mFileFetcher.loadImage(new File(item.path), view);
        } else if (!TextUtils.isEmpty(item.serverId)) {
            mCodeFetcher.loadImage(item.serverId, view);
        } else if (item.id > -1) {
            mResFetcher.loadImage(item.id, view);
        }
    }

    private void showPosition(int position) {
        if (mItems.size() > 1) {
            // A single image gets no counter; page index 2 of 5 shows "3/5".
            setTitleBar((position + 1) + "/" + mItems.size());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFileFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFileFetcher.closeCache();
    }
}
