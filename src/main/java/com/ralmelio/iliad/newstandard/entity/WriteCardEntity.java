/*
 * Holds an id and a name read from the "ID" and "Name" keys and passes them between components as
 * a Parcelable. id is written before name, and the CREATOR reads them back in that same order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WriteCardEntity implements Parcelable {
    @SerializedName("ID")
    public String id;
    @SerializedName("Name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without also changing createFromParcel would exchange id and
        // name on the receiving side.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<WriteCardEntity> CREATOR =
            new Parcelable.Creator<WriteCardEntity>() {

                @Override
                public WriteCardEntity[] newArray(int size) {
                    return new WriteCardEntity[size];
                }

                @Override
                public WriteCardEntity createFromParcel(Parcel source) {
                    WriteCardEntity data = new WriteCardEntity();
                    data.id = source.readString();
                    data.name = source.readString();
                    return data;
                }
            };
}
