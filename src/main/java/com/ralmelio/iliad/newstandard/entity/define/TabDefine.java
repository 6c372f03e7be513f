/*
 * Describes one tab: a title, a URL, a type string and its content. The nested Parser fills it
 * from JSON, and it moves between components as a Parcelable. The Parser reads the type first and
 * uses it to decide whether the content becomes a ListEntity or a DetailEntity. Parcelling records
 * the content's own class, so the Creator rebuilds the same entity type.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;

import java.lang.reflect.Type;

public class TabDefine implements Parcelable {
	@SerializedName("Title")
	public String title;
	@SerializedName("Url")
	public String url;
	@SerializedName("Type")
	public String type;
	@SerializedName("Content")
	public Parcelable contents;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(type);
		// The parcel records the concrete class name of contents, and a null value is allowed.
		dest.writeParcelable(contents, flags);
	}

	public static final Parcelable.Creator<TabDefine> CREATOR = new Parcelable.Creator<TabDefine>() {

		@Override
		public TabDefine[] newArray(int size) {
			return new TabDefine[size];
		}

		@Override
		public TabDefine createFromParcel(Parcel source) {
			TabDefine result = new TabDefine();
			result.title = source.readString();
			result.url = source.readString();
			result.type = source.readString();
			// readParcelable uses this Creator's class loader to find the entity class named in
			// the parcel.
			result.contents = source
					.readParcelable(getClass().getClassLoader());
			return result;
		}
	};

	public static class Parser implements JsonDeserializer<TabDefine> {
		@Override
		public TabDefine deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			TabDefine td = new TabDefine();
			JsonObject jo = json.getAsJsonObject();
			// jo.get returns null for a missing key, so a missing Title, Url or Type fails with
			// NullPointerException, and a JSON null value makes getAsString throw.
			td.title = jo.get("Title").getAsString();
			td.url = jo.get("Url").getAsString();
			td.type = jo.get("Type").getAsString();
			JsonElement content = jo.get("Content");

			// the tab type decides which entity the content is parsed into
			Class<?> clazz = null;
			// The comparison is case-sensitive, so "List" or "DETAIL" reaches the exception
			// branch.
			if ("list".equals(td.type)) {
				clazz = ListEntity.class;
			} else if ("detail".equals(td.type)) {
				clazz = DetailEntity.class;
			} else {
				throw new IllegalArgumentException("unknown type of TabDefine: "
						+ td.type);
			}
			// The content is parsed with whatever adapters the calling Gson has registered, and a
			// missing "Content" key leaves contents null.
			td.contents = context.deserialize(content, clazz);
			return td;
		}

	}

}
