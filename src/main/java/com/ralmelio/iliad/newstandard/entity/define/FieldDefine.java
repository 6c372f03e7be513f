/*
 * Describes one form field as read from JSON by Gson: its names, whether it is required, a
 * validation string, a type Setting, a display option, its position and two flags. Setting nests
 * lists of ShowSetting and FilterSetting plus a string map, and FieldDefine nests Setting, so
 * parcelling one field writes the whole tree. Each level writes and reads its fields in one
 * matching order. FieldOption is an integer index in JSON. Fields order by index through
 * compareTo, while equality and hashing look only at fieldOption and index.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字段描述
 */
public class FieldDefine implements Parcelable, Comparable<FieldDefine> {
	public FieldDefine() {
	}
	
	/**
	 * 显示名称
	 */
	@SerializedName("DisplayName")
	public String displayName;
	/**
	 * 字段名称
	 */
	@SerializedName("Name")
	public String name;
	/**
	 * 是否必要字段
	 */
	@SerializedName("Required")
	public boolean required;
	/**
	 * 验证
	 */
	@SerializedName("Validate")
	public String validate;
	/**
	 * 类型配置
	 */
	@SerializedName("Setting")
	public Setting setting;
	/**
	 * 显示选项
	 */
	@SerializedName("Option")
	public FieldOption fieldOption;
	
	/**
	 * 字段序号
	 */
	@SerializedName("Index")
	public int index;
	/**
	 * 是否为离线模式字段
	 */
	@SerializedName("OfflineColumn")
	public boolean isOfflineColum;
	/**
	 * 是否为备注字段
	 */
	@SerializedName("IsRemark")
	public boolean isRemark;
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is built only from the two fields that equals compares, so equal objects always
		// share a hash; a null fieldOption counts as 0.
		result = prime * result
				+ ((fieldOption == null) ? 0 : fieldOption.hashCode());
		result = prime * result + index;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FieldDefine other = (FieldDefine) obj;
		// Enum constants are single instances, so comparing references is enough. Two fields with
		// different names but the same option and index count as equal.
		if (fieldOption != other.fieldOption)
			return false;
		if (index != other.index)
			return false;
		return true;
	}


	public static class Setting implements Parcelable {
		/**
		 * 字段类型
		 */
		@SerializedName("Type")
		public String type;
		/**
		 * 类型关连数据
		 */
		@SerializedName("TypeArgument")
		public String typeArgument;
		
		/**
		 * 多选
		 */
		@SerializedName("Multi")
		public boolean isMulti;
		
		/**
		 * 显示关连项设定
		 */
		@SerializedName("Show")
		public List<ShowSetting> show;
		
		/**
		 * 过滤关连项
		 */
		@SerializedName("Filter")
		public List<FilterSetting> filter;
		
		/**
		 * 其他/后扩数据
		 */
		@SerializedName("ExtraData")
		public Map<String, String> extraData;



		@Override
		public String toString() {
			return "Setting [type=" + type + ", typeArgument=" + typeArgument
					+ ", isMulti=" + isMulti + ", show=" + show + ", filter="
					+ filter + ", extraData=" + extraData + "]";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(type);
			dest.writeString(typeArgument);
			dest.writeInt(isMulti ? 1 : 0);
			// writeTypedList writes a count and then each element's own writeToParcel output,
			// which readTypedList in the creator rebuilds with the matching CREATOR.
			dest.writeTypedList(show);
			dest.writeTypedList(filter);
			// The map must stay last, after the two typed lists, because createFromParcel reads in
			// exactly this order.
			dest.writeMap(extraData);
		}

		public static class ShowSetting implements Parcelable {
			/**
			 * 关联字段名称
			 */
			@SerializedName("Field")
			public String field;
			/**
			 * 启用值
			 */
			@SerializedName("Value")
			public String value;

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Parcelable.Creator<ShowSetting> CREATOR = new Parcelable.Creator<ShowSetting>() {
				public ShowSetting[] newArray(int size) {
					return new ShowSetting[size];
				}

				public ShowSetting createFromParcel(Parcel source) {
					ShowSetting data = new ShowSetting();
					data.field = source.readString();
					data.value = source.readString();
					return data;
				}
			};

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(field);
				dest.writeString(value);
			}
		}
		public static class FilterSetting implements Parcelable {
			/**
			 * 表达式
			 */
			@SerializedName("Expression")
			public String expression;
			/**
			 * 键值
			 */
			@SerializedName("Key")
			public String key;
			@Override
			public String toString() {
				// The labels differ from the member names: key prints as field and expression
				// prints as value.
				return "FilterSetting [field=" + key + ", value=" + expression
						+ "]";
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Parcelable.Creator<FilterSetting> CREATOR = new Parcelable.Creator<FilterSetting>() {
				public FilterSetting[] newArray(int size) {
					return new FilterSetting[size];
				}

				public FilterSetting createFromParcel(Parcel source) {
					FilterSetting data = new FilterSetting();
					// Key is read before expression, the same order in which writeToParcel writes
					// them.
					data.key = source.readString();
					data.expression = source.readString();
					return data;
				}
			};

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(key);
				dest.writeString(expression);
			}

		}

		

		public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
			public Setting[] newArray(int size) {
				return new Setting[size];
			}

			public Setting createFromParcel(Parcel source) {
				Setting data = new Setting();
				data.type = source.readString();
				data.typeArgument = source.readString();
				data.isMulti = source.readInt() == 1;
				// Fresh lists are created before readTypedList fills them, so show and filter are
				// non-null after unparcelling.
				data.show = new ArrayList<FieldDefine.Setting.ShowSetting>();
				source.readTypedList(data.show, ShowSetting.CREATOR);
				data.filter = new ArrayList<FieldDefine.Setting.FilterSetting>();
				source.readTypedList(data.filter, FilterSetting.CREATOR);
				data.extraData = source.readHashMap(source.getClass().getClassLoader());
				return data;
			}
		};

	}
	
	public enum FieldOption {
		Hidden, Display, Edit;
		
		public static class Parser implements JsonDeserializer<FieldOption>, JsonSerializer<FieldOption> {
			@Override
			public FieldOption deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				FieldOption data = null;
				if (json.isJsonPrimitive()) {
					// Indexes 0, 1 and 2 map to Hidden, Display and Edit. A number outside that
					// range throws ArrayIndexOutOfBoundsException, and a non-primitive element
					// yields null.
					data = FieldOption.values()[json.getAsInt()];
				}
				return data;
			}

			@Override
			public JsonElement serialize(FieldOption src, Type typeOfSrc,
					JsonSerializationContext context) {
				// The ordinal written here is the same index the deserializer reads, so a constant
				// round-trips only while the declaration order stays unchanged.
				return new JsonPrimitive(src.ordinal());
			}
		}
	}
	
	public static final Parcelable.Creator<FieldDefine> CREATOR = new Parcelable.Creator<FieldDefine>() {
		public FieldDefine[] newArray(int size) {
			return new FieldDefine[size];
		}

		public FieldDefine createFromParcel(Parcel source) {
			FieldDefine data = new FieldDefine();
			data.displayName = source.readString();
			data.name = source.readString();
			data.required = source.readInt() == 1;
			data.validate = source.readString();
			// writeParcelable sends the Setting's class name along with it, so readParcelable can
			// find Setting.CREATOR and rebuild the nested lists and map.
			data.setting = source.readParcelable(getClass().getClassLoader());
			data.fieldOption = (FieldOption) source.readSerializable();
			data.index = source.readInt();
			data.isOfflineColum = source.readInt() == 1;
			data.isRemark = source.readInt() == 1;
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
		dest.writeInt(required ? 1 : 0);
		dest.writeString(validate);
		dest.writeParcelable(setting, flags);
		dest.writeSerializable(fieldOption);
		dest.writeInt(index);
		dest.writeInt(isOfflineColum ? 1 : 0);
		dest.writeInt(isRemark ? 1 : 0);
	}

	@Override
	public String toString() {
		return "FieldDefine [displayName=" + displayName + ", name=" + name
				+ ", required=" + required + ", validate=" + validate
				+ ", setting=" + setting + ", fieldOption=" + fieldOption
				+ ", index=" + index + "]";
	}

	@Override
	public int compareTo(FieldDefine another) {
		// Sorts ascending by index: index 4 against 1 gives 3, so this field sorts after the
		// other.
		return index - another.index;
	}
}
