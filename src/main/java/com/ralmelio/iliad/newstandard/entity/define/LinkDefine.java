/*
 * Describes one link or action, read from JSON through the Gson key names and passed between
 * Android components as a Parcelable. LinkType and BranchProcessType travel as ordinal integers
 * through their nested adapters, while DataType is matched by name. equals, hashCode and toString
 * use only twelve of the twenty fields. The parcel methods write and read all twenty fields in one
 * fixed order that both sides must share.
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

public class LinkDefine implements Parcelable {
	/**
	 * This is the simple class name, so the value is "LinkDefine".
	 */
	public static final String KEY_NAME = LinkDefine.class.getSimpleName();
	@SerializedName("Text")
	public String text;
	@SerializedName("BranchProcessType")
	public BranchProcessType bpType;
	@SerializedName("Url")
	public String url;
	@SerializedName("Confirm")
	public String confirm;
	@SerializedName("Type")
	public DataType type;
	@SerializedName("ContextBased")
	public boolean contextBased;
	@SerializedName("Method")
	public String method;
	@SerializedName("CreateBranch")
	public boolean createBranch;
	@SerializedName("UpdateData")
	public boolean updateData;
	@SerializedName("OpenNewWindow")
	public boolean openNewWindow;
	@SerializedName("EffectTo")
	public String effectTo;
	@SerializedName("WithData")
	public boolean withData;
	@SerializedName("IsRemark")
	public boolean isRemark;
	@SerializedName("Setting")
	public FieldDefine.Setting setting;
	@SerializedName("LinkType")
	public LinkType linkType;//链接分类
	@SerializedName("ModuleName")
	public String moduleName;//模块名称

	@SerializedName("NeedUpdate")
	public boolean needUpdate;
	@SerializedName("EffectUrl")
	public String effectUrl;
	@SerializedName("UpdateUrl")
	public String updateUrl;
	@SerializedName("EffectFieldName")
	public String effectFieldName;

	/**
	 * The wire form is the ordinal, with Normal as 0 and Custom as 1, so reordering the constants
	 * changes what stored JSON means.
	 */
	public enum LinkType {
		Normal, Custom;

		public static class Parser implements JsonSerializer<LinkType>, JsonDeserializer<LinkType> {
			@Override
			public LinkType deserialize(JsonElement element, Type type,
					JsonDeserializationContext ctx) throws JsonParseException {
				LinkType t = null;
				// An object, array or JSON null leaves the result null, and a number with no
				// constant, such as 2, makes values()[2] throw ArrayIndexOutOfBoundsException.
				if (element.isJsonPrimitive()) {
					int i = element.getAsInt();
					t = LinkType.values()[i];
				}
				return t;
			}

			@Override
			public JsonElement serialize(LinkType src, Type typeOfSrc,
					JsonSerializationContext context) {
				// Custom is written as 1, which deserialize maps back to Custom.
				return new JsonPrimitive(src.ordinal());
			}

		}
	}

	public enum DataType {
		Json, Html, File, Image, None;

		/**
		 * Only reading is adapted, so Gson writes the constant name, such as "Json", and this
		 * parser accepts that name again.
		 */
		public static class Parser implements JsonDeserializer<DataType> {
			@Override
			public DataType deserialize(JsonElement json, Type type,
					JsonDeserializationContext ctx) throws JsonParseException {
				DataType dt = null;
				// The match ignores case, so "html" and "HTML" both give Html, and a string that
				// matches no constant returns null rather than throwing.
				String d = json.getAsString();
				for (DataType t : DataType.values()) {
					if (t.name().equalsIgnoreCase(d)) {
						dt = t;
						break;
					}
				}
				return dt;
			}

		}
	}

	/**
	 * The ordinals are the wire form: DoNothing is 0, CloseSelf 1, CloseBranch 2 and CloseTree 3.
	 */
	public enum BranchProcessType {
		DoNothing, CloseSelf, CloseBranch, CloseTree;

		public static class Parser implements JsonSerializer<BranchProcessType>, JsonDeserializer<BranchProcessType> {
			@Override
			public BranchProcessType deserialize(JsonElement json, Type type,
					JsonDeserializationContext ctx) throws JsonParseException {
				BranchProcessType bpt = null;
				// This works like LinkType.Parser: a non-primitive gives null, and an index above
				// 3 throws from the array lookup.
				if (json.isJsonPrimitive()) {
					int i = json.getAsInt();
					bpt = BranchProcessType.values()[i];
				}
				return bpt;
			}

			@Override
			public JsonElement serialize(BranchProcessType src, Type typeOfSrc,
					JsonSerializationContext context) {
				return new JsonPrimitive(src.ordinal());
			}
			
		}
	}

	/**
	 * The hash covers the same twelve fields that equals compares, so equal links hash alike. The
	 * other eight fields leave the hash unchanged.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies by 31 and then adds. For example, with bpType null the result is
		// 31, a null confirm makes it 961, and contextBased true makes it 961*31+1231 = 31022
		// (false adds 1237 instead).
		result = prime * result + ((bpType == null) ? 0 : bpType.hashCode());
		result = prime * result + ((confirm == null) ? 0 : confirm.hashCode());
		result = prime * result + (contextBased ? 1231 : 1237);
		result = prime * result + (createBranch ? 1231 : 1237);
		result = prime * result + ((method == null) ? 0 : method.hashCode());
		result = prime * result + (openNewWindow ? 1231 : 1237);
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + (updateData ? 1231 : 1237);
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + (withData ? 1231 : 1237);
		result = prime * result + ((effectTo == null) ? 0 : effectTo.hashCode());
		
		return result;
	}

	/**
	 * Strings are compared with equals, and null matches only null; enums and booleans use !=.
	 * Links that differ only in setting, linkType, moduleName, isRemark, needUpdate, effectUrl,
	 * updateUrl or effectFieldName count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This requires the exact same class, so a subclass instance never equals a plain
		// LinkDefine.
		if (getClass() != obj.getClass())
			return false;
		LinkDefine other = (LinkDefine) obj;
		if (bpType != other.bpType)
			return false;
		if (confirm == null) {
			if (other.confirm != null)
				return false;
		} else if (!confirm.equals(other.confirm))
			return false;
		
		if (effectTo == null) {
			if (other.effectTo != null)
				return false;
		} else if (!effectTo.equals(other.effectTo))
			return false;
		
		if (contextBased != other.contextBased)
			return false;
		if (createBranch != other.createBranch)
			return false;
		if (method == null) {
			if (other.method != null)
				return false;
		} else if (!method.equals(other.method))
			return false;
		if (openNewWindow != other.openNewWindow)
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (type != other.type)
			return false;
		if (updateData != other.updateData)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (withData != other.withData)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The string lists the same twelve fields that equals compares, and none of the other
		// eight.
		return "LinkDefine [text=" + text + ", bpType=" + bpType + ", url=" + url + ", confirm=" + confirm
				+ ", type=" + type + ", contextBased=" + contextBased + ", method=" + method
				+ ", createBranch=" + createBranch + ", withData=" + withData + ", updateData=" + updateData
				+ ", openNewWindow=" + openNewWindow + ",effectTo=" + effectTo + " ]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel field for field, so a new field has to go in
		// at the same position on both sides. Booleans are written as the ints 1 and 0.
		dest.writeString(text);
		// Enums go in as Serializable, and Parcel writes null as a marker, so a null enum comes
		// back as null.
		dest.writeSerializable(bpType);
		dest.writeString(url);
		dest.writeString(confirm);
		dest.writeString(effectTo);
		dest.writeSerializable(type);
		dest.writeInt(contextBased ? 1 : 0);
		dest.writeString(method);
		dest.writeInt(createBranch ? 1 : 0);
		dest.writeInt(withData ? 1 : 0);
		dest.writeInt(updateData ? 1 : 0);
		dest.writeInt(openNewWindow ? 1 : 0);
		// The parcel records setting's class so that readParcelable can rebuild it, and a null
		// setting comes back as null.
		dest.writeParcelable(setting, flags);
		dest.writeSerializable(linkType);
		dest.writeString(moduleName);
		dest.writeInt(isRemark ? 1 : 0);
		dest.writeString(effectUrl);
		dest.writeString(effectFieldName);
		dest.writeInt(needUpdate ? 1 : 0);
		dest.writeString(updateUrl);
	}

	public static final Parcelable.Creator<LinkDefine> CREATOR = new Parcelable.Creator<LinkDefine>() {

		@Override
		public LinkDefine[] newArray(int size) {
			return new LinkDefine[size];
		}

		@Override
		public LinkDefine createFromParcel(Parcel source) {
			// Fields are read in exactly the order writeToParcel wrote them, and readInt() == 1
			// turns the stored 1 or 0 back into a boolean.
			LinkDefine r = new LinkDefine();
			r.text = source.readString();
			r.bpType = (BranchProcessType) source.readSerializable();
			r.url = source.readString();
			r.confirm = source.readString();
			r.effectTo = source.readString();
			r.type = (DataType) source.readSerializable();
			r.contextBased = source.readInt() == 1;
			r.method = source.readString();
			r.createBranch = source.readInt() == 1;
			r.withData = source.readInt() == 1;
			r.updateData = source.readInt() == 1;
			r.openNewWindow = source.readInt() == 1;
			// The class loader comes from this anonymous Creator and is used to load the class
			// named in the parcel for setting.
			r.setting = source.readParcelable(getClass().getClassLoader());
			r.linkType = (LinkType) source.readSerializable();
			r.moduleName = source.readString();
			r.isRemark = source.readInt() == 1;
			r.effectUrl = source.readString();
			r.effectFieldName = source.readString();
			r.needUpdate = source.readInt() == 1;
			r.updateUrl = source.readString();
			return r;
		}

	};
}
