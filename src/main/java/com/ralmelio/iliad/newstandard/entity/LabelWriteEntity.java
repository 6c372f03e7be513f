/*
 * Holds one label entry (entity id, name and a boolean state) parsed from JSON and passed through
 * an Android Parcel.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabelWriteEntity implements Parcelable{

    /**
     * Mapped from the JSON key EntityID, not ID.
     */
    @SerializedName("EntityID")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("State")
    public boolean state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // The boolean is written as an int, 1 for true and 0 for false. The CREATOR treats only 1
        // as true, so any other int reads back as false.
        int temp = state ? 1 : 0;
        dest.writeInt(temp);
    }

    public static final Creator<LabelWriteEntity> CREATOR = new Creator<LabelWriteEntity>() {
        @Override
        public LabelWriteEntity[] newArray(int size) {
            return new LabelWriteEntity[size];
        }

        @Override
        public LabelWriteEntity createFromParcel(Parcel source) {
            LabelWriteEntity instance = new LabelWriteEntity();
            instance.id = source.readString();
            instance.name = source.readString();
            instance.state = source.readInt() == 1;
            return instance;
        }
    };
}
