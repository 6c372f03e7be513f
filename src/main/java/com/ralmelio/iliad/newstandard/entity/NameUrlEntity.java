/*
 * Pairs a name with a URL, filled by Gson from the Name and Url keys, and carries it between
 * components as a Parcelable that writes and reads both strings in the same order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 名称及Url的Entity，只有Name及Url字段
 * 
 */
public class NameUrlEntity implements Parcelable {
    /////////////////////////////////
    // STATIC CONSTANTS - PUBLIC
    //////////////////////////////////
    public static final String PATH = "Mobile/Update/GetEntitySelectUrlSettings";

    /////////////////////////////////
    // PUBLIC DECLARATIONS
    //////////////////////////////////
    @SerializedName("Name")
    public String name;

    @SerializedName("Url")
    public String url;

    /////////////////////////////////
    // OVERRIDES / IMPLEMENTS
    //////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// name is written before url and createFromParcel reads them in that order; swapping
		// either side swaps the two values.
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<NameUrlEntity> CREATOR = new Parcelable.Creator<NameUrlEntity>() {

		@Override
		public NameUrlEntity[] newArray(int size) {
			return new NameUrlEntity[size];
		}

		@Override
		public NameUrlEntity createFromParcel(Parcel source) {
			NameUrlEntity nameAndUrl = new NameUrlEntity();
			// Reads back in write order; a null string written on the other side comes back as
			// null.
			nameAndUrl.name = source.readString();
			nameAndUrl.url = source.readString();
			return nameAndUrl;
		}
    };
}
