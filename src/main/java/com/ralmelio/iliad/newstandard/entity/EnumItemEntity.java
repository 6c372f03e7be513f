/*
 * Holds a named list of text-value items that Gson reads from the keys Name and Items, alongside
 * PATH and KEY string constants. It carries the name and the list through a Parcel in that order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnumItemEntity implements Parcelable {

    public static final String PATH = "Mobile/Update/GetEnumSettings";

    public static final String KEY = "enum";

    @SerializedName("Name")
    public String name;
    @SerializedName("Items")
    public List<TextValueEntity> items;

    public static final Parcelable.Creator<EnumItemEntity> CREATOR = new Parcelable.Creator<EnumItemEntity>() {
        @Override
        public EnumItemEntity[] newArray(int size) {
            return new EnumItemEntity[size];
        }

        @Override
        public EnumItemEntity createFromParcel(Parcel source) {
            EnumItemEntity entity = new EnumItemEntity();
            entity.name = source.readString();
            // A list must exist before readTypedList fills it. Items written from null come back
            // as an empty list, and each element is rebuilt by TextValueEntity.CREATOR.
            entity.items = new ArrayList<>();
            source.readTypedList(entity.items, TextValueEntity.CREATOR);
            return entity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(items);
    }
}
