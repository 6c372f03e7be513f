/*
 * Groups an ordered list of FieldDefine entries under a title, with an optional shared
 * FieldDefine.Setting, as Gson reads them from JSON. The Parcelable methods write title, fields
 * and setting in that order and read them back the same way, handing each field to
 * FieldDefine.CREATOR.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 表头描述
 */
public class GroupDefine implements Parcelable {
	/**
	 * 表头名称
	 */
	@SerializedName("Title")
	public String title;
	/**
	 * 字段列表
	 */
	@SerializedName("Fields")
	public List<FieldDefine> fields;
	/**
	 * 表头配置
	 */
	@SerializedName("Setting")
	public FieldDefine.Setting setting;
	
	public static final Parcelable.Creator<GroupDefine> CREATOR = new Parcelable.Creator<GroupDefine>() {
		public GroupDefine[] newArray(int size) {
			return new GroupDefine[size];
		}

		public GroupDefine createFromParcel(Parcel source) {
			GroupDefine data = new GroupDefine();
			data.title = source.readString();
			// The list is created here before readTypedList fills it, so fields is non-null after
			// unparcelling.
			data.fields = new ArrayList<FieldDefine>();
			source.readTypedList(data.fields, FieldDefine.CREATOR);
			data.setting = source.readParcelable(data.getClass().getClassLoader());
			return data;
		}};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeTypedList(fields);
		dest.writeParcelable(setting, flags);
	}

}
