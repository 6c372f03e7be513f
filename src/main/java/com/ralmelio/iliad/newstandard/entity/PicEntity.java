/*
 * Describes a picture by description, id and file, and carries it between Android components as a
 * Parcelable.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 图片实体类
 * 
 */
public class PicEntity implements Parcelable {
    /////////////////////////////////
    // PUBLIC DECLARATIONS
    //////////////////////////////////
    public String description;

    public String id;

    public File path;
    /////////////////////////////////
    // OVERRIDES / IMPLEMENTS
    //////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(id);
        // File implements Serializable, so the path goes through Java serialisation; a null path
        // is written and read back as null.
        dest.writeSerializable(path);
    }

    public static final Parcelable.Creator<PicEntity> CREATOR = new Parcelable.Creator<PicEntity>() {

        @Override
        public PicEntity[] newArray(int size) {
            return new PicEntity[size];
        }

        @Override
        public PicEntity createFromParcel(Parcel source) {
            // Reads description, id and path in the order writeToParcel wrote them, then casts the
            // deserialised object back to File.
            PicEntity pic = new PicEntity();
            pic.description = source.readString();
            pic.id = source.readString();
            pic.path = (File) source.readSerializable();
            return pic;
        }
    };
}
