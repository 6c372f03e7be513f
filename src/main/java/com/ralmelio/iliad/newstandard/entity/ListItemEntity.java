/*
 * Holds one list row (title, content, person, date, click flag and link url) from JSON and passes
 * it through an Android Parcel; writeToParcel and the CREATOR keep the same field order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ListItemEntity implements Parcelable{

    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;
    /**
     * The JSON key is Person, while the field is named people.
     */
    @SerializedName("Person")
    public String people;
    @SerializedName("Date")
    public String date;
    @SerializedName("IsClick")
    public boolean isClick;
    @SerializedName("Linkurl")
    public String linkUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(people);
        dest.writeString(date);
        // isClick is written as 1 or 0 between date and linkUrl. Reading compares it with 1, and
        // the int must stay in this slot or linkUrl would be read from the wrong position.
        int temp = isClick ? 1 : 0;
        dest.writeInt(temp);
        dest.writeString(linkUrl);
    }

    public static final Creator<ListItemEntity> CREATOR = new Creator<ListItemEntity>() {
        @Override
        public ListItemEntity[] newArray(int size) {
            return new ListItemEntity[size];
        }

        @Override
        public ListItemEntity createFromParcel(Parcel source) {
            ListItemEntity instance = new ListItemEntity();
            instance.title = source.readString();
            instance.content = source.readString();
            instance.people = source.readString();
            instance.date = source.readString();
            instance.isClick = source.readInt() == 1;
            instance.linkUrl = source.readString();
            return instance;
        }
    };
}
