/*
 * Describes one node of a nested layout tree read from JSON: a name, orientation, weight, effector
 * names, a URL, child nodes, a type string with a type-specific Data payload, and width and height
 * fill modes. The custom Parser builds each node field by field. It reads Type before Data because
 * Type picks the class the payload is decoded into, and it hands child arrays back to the Gson
 * context. The enums arrive as integer indexes. The Parcelable methods write and read all ten
 * fields in one matching order and recreate the payload from its written class name.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.WindowEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LinearDefine implements Parcelable {
	@SerializedName("Name")
	public String name;
	@SerializedName("Orientation")
	public Orientation orientation;
	@SerializedName("Weight")
	public int weight;
	@SerializedName("Effectors")
	public List<String> effectors;
	@SerializedName("Url")
	public String url;
	@SerializedName("Linears")
	public List<LinearDefine> linears;
	@SerializedName("Type")
	public String type;
	@SerializedName("Data")
	public Parcelable data;
	@SerializedName("Width")
	public FillType width;
	@SerializedName("Height")
	public FillType height;

	/**
	 * Every key is optional: a missing or JSON-null key leaves that field at its default, and a
	 * top-level element that is not an object returns null.
	 */
	public static class Parser implements JsonDeserializer<LinearDefine> {
		@Override
		public LinearDefine deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			LinearDefine data = null;
			if (json.isJsonObject()) {
				JsonObject jo = json.getAsJsonObject();
				
				data = new LinearDefine();
				// A missing key returns null from jo.get, so each check guards against absence as
				// well as JSON null.
				JsonElement je = jo.get("Name");
				if (je != null && !je.isJsonNull()) {
					data.name = je.getAsString();
				}
				je = jo.get("Orientation");
				if (je != null && !je.isJsonNull()) {
					data.orientation = context.deserialize(je, Orientation.class);
				}
				je = jo.get("Weight");
				if (je != null && !je.isJsonNull()) {
					data.weight = je.getAsInt();
				}
				je = jo.get("Effectors");
				if (je != null && !je.isJsonNull()) {
					// The value is one comma-separated string: "a,b" gives the list [a, b], while
					// an empty string leaves effectors null. String.split drops trailing empty
					// pieces, so "a,b," also gives [a, b].
					String value = je.getAsString();
					if (!TextUtils.isEmpty(value)) {
						List<String> vals = new ArrayList<String>();
						for (String str : value.split(",")) {
							vals.add(str);
						}
						data.effectors = vals;
					}
				}
				je = jo.get("Url");
				if (je != null && !je.isJsonNull()) {
					data.url = je.getAsString();
				}
				je = jo.get("Linears");
				if (je != null && !je.isJsonNull()) {
					JsonArray ja = je.getAsJsonArray();
					if (!ja.isJsonNull()) {
						TypeToken<List<LinearDefine>> tt = new TypeToken<List<LinearDefine>>(){};
						// Children are decoded through the context, so each element goes through
						// whatever adapter the Gson instance uses for LinearDefine. This lets the
						// tree nest to any depth.
						data.linears = context.deserialize(ja, tt.getType());
					}
				}
				je = jo.get("Type");
				if (je != null && !je.isJsonNull()) {
					data.type = je.getAsString();
				}
				
				Class<?> clazz = null;
				// Type must be read first because it chooses the payload class. "list" maps to
				// ListEntity, "detail" to DetailEntity and "window" to WindowEntity, while "tab"
				// or any other value leaves clazz null.
				if ("list".equals(data.type)) {
					clazz = ListEntity.class;
				} else if ("detail".equals(data.type)) {
					clazz = DetailEntity.class;
				} else if ("window".equals(data.type)) {
					clazz = WindowEntity.class;
				} else if ("tab".equals(data.type)) {
				}
				je = jo.get("Data");
				// With no class chosen, Data is skipped and data stays null. When a class is
				// chosen, Data must be a JSON object, since getAsJsonObject throws otherwise.
				if (je != null && !je.isJsonNull() && clazz != null) {
					JsonObject jData = je.getAsJsonObject();
					data.data = context.<Parcelable>deserialize(jData, clazz);
				}
				je = jo.get("Width");
				if (je != null && !je.isJsonNull() && je.isJsonPrimitive()) {
					// Indexes 0, 1 and 2 give Reserved, Auto and Match; a number outside that
					// range throws ArrayIndexOutOfBoundsException.
					data.width = FillType.values()[je.getAsInt()];
				}
				je = jo.get("Height");
				if (je != null && !je.isJsonNull() && je.isJsonPrimitive()) {
					data.height = FillType.values()[je.getAsInt()];
				}
			}
			return data;
		}
	}
	
	public enum Orientation {
		/**
		 * 未定义
		 */
		Reserved,
		/**
		 * 水平
		 */
		Horizontal,
		/**
		 * 垂直
		 */
		Vertical;
		
		public static class Parser implements JsonDeserializer<Orientation>, JsonSerializer<Orientation> {
			@Override
			public Orientation deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return json.isJsonPrimitive() ? Orientation.values()[json.getAsInt()] : null;
			}

			@Override
			public JsonElement serialize(Orientation src, Type typeOfSrc,
					JsonSerializationContext context) {
				return new JsonPrimitive(src.ordinal());
			}
		}
	}
	
	public enum FillType {
		/**
		 * 未定义
		 */
		Reserved,
		/**
		 * 自动
		 */
		Auto,
		/**
		 * 填充
		 */
		Match;
		
		public static class Parser implements JsonDeserializer<FillType> {
			@Override
			public FillType deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return json.isJsonPrimitive() ? FillType.values()[json.getAsInt()] : null;
			}
		}
	}

	@Override
	public String toString() {
		return "LinearDefine [name=" + name + ", orientation=" + orientation
				+ ", weight=" + weight + ", effectors=" + effectors + ", url="
				+ url + ", linears=" + linears + ", type=" + type + ", data="
				+ data + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// Enums go through Java serialization by name, so their Parcel form does not depend on
		// declaration order, unlike their JSON form.
		dest.writeSerializable(orientation);
		dest.writeInt(weight);
		dest.writeStringList(effectors);
		dest.writeString(url);
		dest.writeTypedList(linears);
		dest.writeString(type);
		// writeParcelable records the payload's class name, so createFromParcel can rebuild
		// whatever concrete type data held without knowing it in advance.
		dest.writeParcelable(data, flags);
		dest.writeSerializable(width);
		dest.writeSerializable(height);
	}

	public static final Parcelable.Creator<LinearDefine> CREATOR = new Parcelable.Creator<LinearDefine>() {
		public LinearDefine[] newArray(int size) {
			return new LinearDefine[size];
		}

		public LinearDefine createFromParcel(Parcel source) {
			LinearDefine data = new LinearDefine();
			data.name = source.readString();
			data.orientation = (LinearDefine.Orientation) source.readSerializable();
			data.weight = source.readInt();
			// Fresh lists are created before reading, so effectors and linears are non-null after
			// unparcelling; nested children come back through this same CREATOR.
			data.effectors = new ArrayList<String>();
			source.readStringList(data.effectors);
			data.url = source.readString();
			data.linears = new ArrayList<LinearDefine>();
			source.readTypedList(data.linears, CREATOR);
			data.type = source.readString();
			data.data = source.readParcelable(getClass().getClassLoader());
			data.width = (FillType) source.readSerializable();
			data.height = (FillType) source.readSerializable();
			return data;
		}
	};
}
