/*
 * Models one home page block: a title, a count and an icon id as strings, plus a list of InnerData
 * entries, each with title, content, url and time strings. Both classes are Parcelable. The outer
 * writeToParcel writes title, then the typed entry list, then count and iconId, and the CREATOR
 * reads in that same order, rebuilding the entries with InnerData.CREATOR.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomePageEntity implements Parcelable {

    public static final String PATH = "Mobile/HomePage/Index";
    /**
     * Evaluates to "HomePageEntity", so renaming the class changes the key.
     */
    public static final String KEY = HomePageEntity.class.getSimpleName();

    @SerializedName("Title")
    public String title;
    @SerializedName("Count")
    public String count;
    @SerializedName("Icon")
    public String iconId;
    @SerializedName("Data")
    public List<InnerData> datas;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // On the wire the list sits between title and count, unlike the order the fields are
        // declared in; the reader must follow this write order.
        dest.writeTypedList(datas);
        dest.writeString(count);
        dest.writeString(iconId);
    }

    /**
     * One entry of the block. Every field is a string, including Time, which is not parsed here.
     */
    public static class InnerData implements Parcelable {
        @SerializedName("Title")
        public String title;
        @SerializedName("Content")
        public String content;
        @SerializedName("Url")
        public String url;
        @SerializedName("Time")
        public String time;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeString(time);
        }

        public static final Creator<InnerData> CREATOR = new Creator<InnerData>() {
            @Override
            public InnerData[] newArray(int size) {
                return new InnerData[size];
            }

            @Override
            public InnerData createFromParcel(Parcel source) {
                InnerData instance = new InnerData();
                instance.title = source.readString();
                instance.content = source.readString();
                instance.url = source.readString();
                instance.time = source.readString();
                return instance;
            }
        };
    }

    public static final Creator<HomePageEntity> CREATOR = new Creator<HomePageEntity>() {
        @Override
        public HomePageEntity[] newArray(int size) {
            return new HomePageEntity[size];
        }

        @Override
        public HomePageEntity createFromParcel(Parcel source) {
            HomePageEntity instance = new HomePageEntity();
            instance.title = source.readString();
            // readTypedList fills the list it is given, so the list is created first; a null datas
            // that was written out reads back as an empty list.
            instance.datas = new ArrayList<>();
            source.readTypedList(instance.datas, InnerData.CREATOR);
            instance.count = source.readString();
            instance.iconId = source.readString();
            return instance;
        }
    };
}
