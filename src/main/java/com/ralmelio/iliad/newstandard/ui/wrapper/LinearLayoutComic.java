/*
 * Renders a JSON array of comics as a caption TextView followed by a GalleryComicWrapper for each
 * comic. setValue parses the string with Gson into ComicEntity objects, which are Parcelable so
 * the parsed list can be stored in a Bundle. So that several instances can share one Bundle, state
 * is saved under numbered keys: each save takes the lowest free index and each restore takes and
 * removes the lowest present one. Instances must therefore restore in the same order they saved.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.R;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutComic extends LinearLayoutWrapper {

	private FragmentActivity mAct;
	/**
	 * Raw JSON last passed to setValue, which parserJson reads from here.
	 */
	private String comicsStr;
	/**
	 * Null until a value parses; this is the list saved to and restored from the Bundle.
	 */
	private List<ComicEntity> comics;

	public LinearLayoutComic(FragmentActivity act) {
		super(act);
		mAct = act;
	}

	/**
	 * New views are appended after any children already present; a value that fails to parse or
	 * holds no comics adds nothing.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			comicsStr = String.valueOf(value);
			comics = parserJson();
			if (comics != null && comics.size() > 0) {
				Resources res = mAct.getResources();
				for (ComicEntity comic : comics) {
					TextView textView = new TextView(mAct);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp1.width = LayoutParams.MATCH_PARENT;
					lp1.height = LayoutParams.WRAP_CONTENT;
					// Caption and gallery come in pairs, one pair per comic, in list order.
					lp1.topMargin = lp1.leftMargin = res.getDimensionPixelSize(R.dimen.title_right_margin);
					textView.setLayoutParams(lp1);
					textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
					textView.setText(comic.description);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.title_size_in_display));
					addView(textView);

					GalleryWrapper gallery = new GalleryComicWrapper(mAct);
					// The gallery gets this wrapper's field definition before it is given the
					// comic.
					gallery.setFieldDefine(getmFieldDefine());
					gallery.setSpacing(res.getDimensionPixelSize(R.dimen.gallery_space));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = LayoutParams.WRAP_CONTENT;
					gallery.setLayoutParams(lp);
					addView(gallery);
					gallery.setValue(comic);
				}
			}
		}
	}

	/**
	 * The TypeToken subclass carries the generic List<ComicEntity> type to Gson, and JSON keys are
	 * matched through the SerializedName annotations.
	 */
	private List<ComicEntity> parserJson() {
		List<ComicEntity> list = null;
		try {
			Gson gson = new GsonBuilder().create();
			list = gson.fromJson(comicsStr, new TypeToken<List<ComicEntity>>() {
			}.getType());
		} catch (Exception e) {
			// malformed JSON leaves the list null
		}

		return list;
	}

	/**
	 * Probes linearlayout_comics_0, _1 and so on and writes to the first absent key: with _0 and
	 * _1 present, this instance uses _2.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		int index = -1;
		Object[] os;
		String comicsValueKey, comicsValueKeyTemp = "linearlayout_comics_%d";
		while (true) {
			os = new Object[1];
			os[0] = ++index;
			comicsValueKey = String.format(comicsValueKeyTemp, os);
			if (!outState.containsKey(comicsValueKey)) {
				break;
			}
		}
		// Stores null if comics is null, which happens when no value was set or the JSON did not parse.
		outState.putParcelableArrayList(comicsValueKey, comics == null ? null : new ArrayList<>(comics));
	}

	/**
	 * Only the comics field is restored; no views are rebuilt here.
	 */
	@Override
	public void restoreInstanceState(Bundle inState) {
		super.restoreInstanceState(inState);
		int index = -1;
		Object[] os;
		String comicsValueKey, comicsValueKeyTemp = "linearlayout_comics_%d";
		// Finds the first present key, which is the earliest saved entry not yet restored by
		// another instance.
		while (true) {
			os = new Object[1];
			os[0] = ++index;
			comicsValueKey = String.format(comicsValueKeyTemp, os);
			if (inState.containsKey(comicsValueKey)) {
				break;
			}
		}
		comics = inState.getParcelableArrayList(comicsValueKey);
		// Removing the key is what moves the next restoring instance on to the following index.
		inState.remove(comicsValueKey);
	}

	@Override
	public String getValue() {
		String retValue = super.getValue();
		return retValue;
	}

	/**
	 * Filled by Gson from JSON and by its CREATOR from a Parcel.
	 */
	public static class ComicEntity implements Parcelable {

		@SerializedName("ID")
		public String id;

		@SerializedName("Description")
		public String description;

		@SerializedName("Items")
		public List<Item> items;

		/**
		 * Written and read as id then description, in that order.
		 */
		public static class Item implements Parcelable {
			@SerializedName("ID")
			public String id;

			@SerializedName("Description")
			public String description;
			public static final Parcelable.Creator<ComicEntity.Item> CREATOR = new Parcelable.Creator<ComicEntity.Item>() {

				@Override
				public ComicEntity.Item[] newArray(int size) {
					return new ComicEntity.Item[size];
				}

				@Override
				public ComicEntity.Item createFromParcel(Parcel source) {
					ComicEntity.Item item = new ComicEntity.Item();
					item.id = source.readString();
					item.description = source.readString();
					return item;
				}
			};

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(id);
				dest.writeString(description);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Field order here must match createFromParcel: id, description, then the item list
		 * written with writeTypedList.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(description);
			dest.writeTypedList(items);
		}

		public static final Parcelable.Creator<ComicEntity> CREATOR = new Parcelable.Creator<ComicEntity>() {

			@Override
			public ComicEntity[] newArray(int size) {
				return new ComicEntity[size];
			}

			// Items are read into a fresh list with Item.CREATOR, mirroring writeTypedList in
			// writeToParcel.
			@Override
			public ComicEntity createFromParcel(Parcel source) {
				ComicEntity comicItem = new ComicEntity();
				comicItem.id = source.readString();
				comicItem.description = source.readString();
				comicItem.items = new ArrayList<>();
				source.readTypedList(comicItem.items, Item.CREATOR);
				return comicItem;
			}
		};
	}

}
