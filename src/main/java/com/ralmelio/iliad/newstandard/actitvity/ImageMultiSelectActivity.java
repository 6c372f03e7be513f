/*
 * Shows every image of the device's media store in a thumbnail grid and lets the user toggle
 * images into a selection. The selection is returned as the activity result when OK is pressed.
 * Images are read by a CursorLoader only once the read permission is granted, and its rows become
 * WrappedItem entries in the adapter. mSelected is the single selection state: taps change it, the
 * adapter dims and captions the items it contains, the OK label shows its size, and it is saved
 * and restored across recreation. The thumbnail fetcher follows the activity life cycle.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageResThumbFetcher;

import java.util.ArrayList;

/**
 * Picks several images from the device's media store. The result carries the chosen images as an
 * ArrayList of {@link WrappedItem} under "data" (id = media store id, path = the image file).
 */
public class ImageMultiSelectActivity extends InitActivity {

    private static final String KEY_SELECTED = "selected";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_IMAGES = 1;
    private final int LOADER_IMAGES = BaseApplication.getLoaderId();
    private ArrayList<WrappedItem> mSelected = new ArrayList<WrappedItem>();
    private ImageResThumbFetcher mImageFetcher;
    private PickAdapter mAdapter;
    private TextView mOkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.image_grid_activity, getString(R.string.leaf_choose_images), false, false, null);
        setProgressBarGone();
        // After recreation the saved selection replaces the empty list, so earlier picks stay
        // dimmed once the images reload.
        if (savedInstanceState != null) {
            ArrayList<WrappedItem> saved = savedInstanceState.getParcelableArrayList(KEY_SELECTED);
            if (saved != null) {
                mSelected = saved;
            }
        }
        // Thumbnails are decoded at the thumb_size dimension and cached under the name "thumbs".
        mImageFetcher = new ImageResThumbFetcher(this, getResources().getDimensionPixelSize(R.dimen.thumb_size));
        mImageFetcher.setLoadingImage(R.drawable.img_empty);
        mImageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "thumbs"));

        GridView gridView = (GridView) findViewById(R.id.image_grid);
        mAdapter = new PickAdapter(new ArrayList<WrappedItem>());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WrappedItem item = (WrappedItem) parent.getItemAtPosition(position);
                // remove returns false when the item was not chosen, so one tap toggles it; the
                // match uses WrappedItem.equals, which here means the media store id.
                if (!mSelected.remove(item)) {
                    mSelected.add(item);
                }
                // The whole grid is redrawn because formatViewData decides the dimming from
                // mSelected.
                mAdapter.notifyDataSetChanged();
                showCount();
            }
        });
        mOkView = setOtionName(R.string.leaf_ok);
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("data", mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showCount();
        // Reading the media store needs the storage (API 33+: images) permission granted at run time.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23 the permission is granted at install time, so the loader starts at once.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        } else {
            getSupportLoaderManager().initLoader(LOADER_IMAGES, null, mImageCallbacks);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES) {
            // An empty result array, as for an interrupted request, and a refusal both close the
            // screen without a result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSupportLoaderManager().initLoader(LOADER_IMAGES, null, mImageCallbacks);
            } else {
                finish();
            }
        }
    }

    private void showCount() {
        mOkView.setText(getString(R.string.leaf_ok_count, mSelected.size()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_SELECTED, mSelected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetcher's exit-early flag is cleared while the screen is shown. onPause sets it
        // again and also flushes the cache.
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
    }

    /**
     * Reads every image of the external media store, newest first.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mImageCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The cursor columns are read by index in onLoadFinished, so this order (id, file
            // path, name) must stay the same.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME};
            // No selection is given, so every external image is listed, newest first by
            // DATE_ADDED.
            return new CursorLoader(ImageMultiSelectActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            ArrayList<WrappedItem> items = new ArrayList<WrappedItem>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WrappedItem item = new WrappedItem();
                    item.id = cursor.getLong(0);
                    item.path = cursor.getString(1);
                    item.description = cursor.getString(2);
                    item.type = "img";
                    // Rows without a file path are left out.
                    if (!TextUtils.isEmpty(item.path)) {
                        items.add(item);
                    }
                } while (cursor.moveToNext());
            }
            // The adapter's list is replaced rather than appended to, so a reload does not
            // duplicate images.
            mAdapter.getItems().clear();
            mAdapter.addAll(items);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Thumbnails of the media store images; a chosen one is dimmed and captioned.
     */
    private class PickAdapter extends BaseItemAdapter<WrappedItem> {

        PickAdapter(ArrayList<WrappedItem> items) {
            super(items, R.layout.photo_list_item);
        }

        @Override
        protected void formatViewData(int position, View convertView, WrappedItem item) {
            ImageView imageView = getHolderView(convertView, R.id.photo_list_item_imageView);
            TextView textView = getHolderView(convertView, R.id.phpoto_list_item_name);
            mImageFetcher.loadImage(item.id, imageView);
            boolean selected = mSelected.contains(item);
            // A chosen image is drawn at 40% opacity with the "selected" caption; others show
            // fully, with the caption hidden.
            imageView.setAlpha(selected ? 0.4f : 1f);
            textView.setText(R.string.leaf_selected);
            textView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One attachment: a media store image (id), a local file (path) or a server attachment
     * (serverId), with its type ("img", "image", "audio", "video", "pdf", "doc" ...) and a caption.
     * Two items are equal when they are the same media store image, or else have the same
     * server id and path.
     */
    public static class WrappedItem implements Parcelable {
        /**
         * -1 means no media store id, and equals and hashCode then fall back to serverId and path.
         */
        public long id = -1;
        public String path;
        public String serverId;
        public String type;
        public String description;

        public WrappedItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WrappedItem)) {
                return false;
            }
            WrappedItem other = (WrappedItem) o;
            // If either side has a media store id, only the ids are compared. Items 42 and 42 are
            // equal whatever their paths, while 42 and -1 never are.
            if (id > -1 || other.id > -1) {
                return id == other.id;
            }
            return TextUtils.equals(serverId, other.serverId) && TextUtils.equals(path, other.path);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals: items equal by id share the id's hash, and items
            // without one hash as 31 × h(serverId) + h(path).
            if (id > -1) {
                return (int) (id ^ (id >>> 32));
            }
            return 31 * (serverId == null ? 0 : serverId.hashCode()) + (path == null ? 0 : path.hashCode());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the reads in createFromParcel, or values land in the
            // wrong fields.
            dest.writeLong(id);
            dest.writeString(path);
            dest.writeString(serverId);
            dest.writeString(type);
            dest.writeString(description);
        }

        public static final Parcelable.Creator<WrappedItem> CREATOR = new Parcelable.Creator<WrappedItem>() {
            @Override
            public WrappedItem createFromParcel(Parcel source) {
                WrappedItem item = new WrappedItem();
                item.id = source.readLong();
                item.path = source.readString();
                item.serverId = source.readString();
                item.type = source.readString();
                item.description = source.readString();
                return item;
            }

            @Override
            public WrappedItem[] newArray(int size) {
                return new WrappedItem[size];
            }
        };
    }
}
