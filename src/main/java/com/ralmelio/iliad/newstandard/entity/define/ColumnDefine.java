/*
 * Describes one list column as Gson reads it from JSON: its names, whether it sorts, how its value
 * is shown and where it sits in the row. DisplaySetting travels in JSON as a hyphenated string and
 * PositionType as an integer index, and each nested Parser handles its type in both directions.
 * Columns order themselves by index through compareTo. The Parcelable methods write and read the
 * six fields in one matching order.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class ColumnDefine implements Parcelable, Comparable<ColumnDefine>{
	@SerializedName("DisplayName")
	public String displayName;
	@SerializedName("Name")
	public String name;
	@SerializedName("Sortable")
	public boolean sortable;
	@SerializedName("DisplaySetting")
	public DisplaySetting displaySetting;
	@SerializedName("Position")
	public PositionType positionType;
	@SerializedName("Index")
	public int index;
	
	@Override
	public int compareTo(ColumnDefine another) {
		// Sorts ascending by index: a column with index 2 against one with 5 gives -3, so the
		// first column sorts first.
		return index - another.index;
	}

	public enum DisplaySetting {
		ImageUrl, ImageCode, ImageLocal, Text;
		
		public static class Parser implements JsonDeserializer<DisplaySetting>, JsonSerializer<DisplaySetting> {

			@Override
			public DisplaySetting deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				DisplaySetting setting = null;
				if (json.isJsonPrimitive()) {
					String value = json.getAsString();
					if ("image-url".equals(value)) {
						setting = ImageUrl;
					} else if ("image-code".equals(value)) {
						setting = ImageCode;
					} else if ("image-local".equals(value)) {
						setting = ImageLocal;
					} else {
						// Any other string, including "Text" itself, falls back to Text; only a
						// non-primitive element yields null.
						setting = Text;
					}
				}
				return setting;
			}

			@Override
			public JsonElement serialize(DisplaySetting src, Type typeOfSrc,
					JsonSerializationContext context) {
				// Writes the hyphenated key read above for image settings, and the constant name
				// for Text, so serialized output parses back to the same value.
				switch (src) {
				case ImageUrl:
					return new JsonPrimitive("image-url");
				case ImageCode:
					return new JsonPrimitive("image-code");
				case ImageLocal:
					return new JsonPrimitive("image-local");
				default:
					return new JsonPrimitive(src.name());
				}
			}
			
		}
	}
	
	/**
	 * The JSON value is the constant's ordinal, which the Parser below both reads and writes, so
	 * new constants belong at the end. Inserting one earlier would shift every later value, for
	 * example DateTime from 3 to 4.
	 */
	public enum PositionType {
		Icon, //图标位置
		Name, //标题
		Description,//长描述
		DateTime, //日期时间位置
		None, //不在列表上显示
		DescriptionOne,//短描述1
		DescriptionTwo,//短描述2
		IconOne ;//右侧图片
		
		public static class Parser implements JsonDeserializer<PositionType>, JsonSerializer<PositionType> {

			@Override
			public PositionType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				PositionType value = null;
				if (json.isJsonPrimitive()) {
					// Index 5 gives DescriptionOne; a number outside 0 to 7 throws
					// ArrayIndexOutOfBoundsException.
					value = PositionType.values()[json.getAsInt()];
				}
				return value;
			}

			@Override
			public JsonElement serialize(PositionType src, Type typeOfSrc,
					JsonSerializationContext context) {
				return new JsonPrimitive(src.ordinal());
			}
			
		}
	}

	public static final Parcelable.Creator<ColumnDefine> CREATOR = new Parcelable.Creator<ColumnDefine>() {
		public ColumnDefine[] newArray(int size) {
			return new ColumnDefine[size];
		}

		public ColumnDefine createFromParcel(Parcel source) {
			ColumnDefine data = new ColumnDefine();
			data.displayName = source.readString();
			data.name = source.readString();
			// writeToParcel sends the boolean as 1 or 0, so only 1 reads back as true.
			data.sortable = source.readInt() == 1;
			data.displaySetting = (DisplaySetting) source.readSerializable();
			data.positionType = (PositionType) source.readSerializable();
			data.index = source.readInt();
			return data;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(name);
		dest.writeInt(sortable ? 1 : 0);
		// Enum constants go through Java serialization, which records them by name, so the Parcel
		// form does not depend on ordinal order the way the JSON form does.
		dest.writeSerializable(displaySetting);
		dest.writeSerializable(positionType);
		dest.writeInt(index);
	}
}
