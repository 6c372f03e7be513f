/*
 * Holds a card's title, image type, image value and a map of named text fields. Gson fills it from
 * JSON and it moves between Android components as a Parcel, so writeToParcel and the CREATOR must
 * handle the same values in the same order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CardEntity implements Parcelable {

    @SerializedName("Title")
    public String title;
    @SerializedName("ImageValue")
    public String imageValue;
    @SerializedName("ImageType")
    public String imageType;
    @SerializedName("Fields")
    public Map<String, String> fields;

    public static final Creator<CardEntity> CREATOR = new Creator<CardEntity>() {
        @Override
        public CardEntity createFromParcel(Parcel source) {
            CardEntity entity = new CardEntity();
            entity.title = source.readString();
            entity.imageType = source.readString();
            entity.imageValue = source.readString();
            // readHashMap always builds a new HashMap, so the restored map is a HashMap whatever
            // Map type was written.
            entity.fields = source.readHashMap(Map.class.getClassLoader());
            return entity;
        }

        @Override
        public CardEntity[] newArray(int size) {
            return new CardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, imageType, imageValue, fields. imageType comes before
        // imageValue, unlike the field declarations, and createFromParcel reads in exactly this
        // order.
        dest.writeString(title);
        dest.writeString(imageType);
        dest.writeString(imageValue);
        dest.writeMap(fields);
    }
}
