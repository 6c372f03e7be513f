/*
 * Holds one collection entry read from JSON by Gson, with its text, two URLs and an Option, and
 * carries it between Android components as a Parcelable. Option arrives in JSON as an integer
 * index and its nested Parser turns it back into a constant. In a Parcel the four fields are
 * written and read in the same fixed order.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class CollectionDefine implements Parcelable {
	@SerializedName("Text")
	public String text;
	
	@SerializedName("ListUrl")
	public String listUrl;
	
	@SerializedName("CreateItemUrl")
	public String createItemUrl;
	
	@SerializedName("Option")
	public Option option;
	
	public enum Option {
		Hidden, DisplayItem, EditItem, OnlyEditItem;
		
		public static class Parser implements JsonDeserializer<Option> {

			@Override
			public Option deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				Option option = null;
				
				if (json.isJsonPrimitive()) {
					// The integer is an index into the declared constants, so 2 gives EditItem. A
					// number below 0 or above 3 throws ArrayIndexOutOfBoundsException, and a
					// non-primitive element leaves the result null.
					option = Option.values()[json.getAsInt()];
				}
				
				return option;
			}
			
		}
	}
	
	public static final Parcelable.Creator<CollectionDefine> CREATOR = new Parcelable.Creator<CollectionDefine>() {
		public CollectionDefine[] newArray(int size) {
			return new CollectionDefine[size];
		}

		public CollectionDefine createFromParcel(Parcel source) {
			CollectionDefine data = new CollectionDefine();
			data.text = source.readString();
			data.listUrl = source.readString();
			data.createItemUrl = source.readString();
			data.option = (Option) source.readSerializable();
			return data;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(listUrl);
		dest.writeString(createItemUrl);
		dest.writeSerializable(option);
	}
}
