/*
 * Holds attachment file info (id, type, size, name) parsed by Gson and carried in an Android
 * Parcel. PATH is a relative path constant kept with the entity.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FileInfoEntity implements Parcelable{
    public static final String PATH = "Mobile/Attachment/FileInfo";

    @SerializedName("ID")
    public String id;
    @SerializedName("Type")
    public String type;
    @SerializedName("Size")
    public int size;
    @SerializedName("Name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        // The CREATOR reads the fields in this exact order: id, type, size, name. A JSON Size that
        // does not fit in an int cannot be stored in this field.
        dest.writeInt(size);
        dest.writeString(name);
    }

    public static final Creator<FileInfoEntity> CREATOR = new Creator<FileInfoEntity>() {
        @Override
        public FileInfoEntity[] newArray(int size) {
            return new FileInfoEntity[size];
        }

        @Override
        public FileInfoEntity createFromParcel(Parcel source) {
            FileInfoEntity instance = new FileInfoEntity();
            instance.id = source.readString();
            instance.type = source.readString();
            instance.size = source.readInt();
            instance.name = source.readString();
            return instance;
        }
    };
}
