/*
 * Describes a titled screen with a list of tabs and a list of links, filled by Gson from "Title",
 * "Tabs" and "Links" and passed between components as a Parcelable. The title is written first and
 * each list follows as a typed list. The CREATOR reads them back in that same order, using
 * TabDefine.CREATOR and LinkDefine.CREATOR.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;

import java.util.ArrayList;
import java.util.List;

public class TabEntity implements Parcelable {

    @SerializedName("Title")
    public String title;
    @SerializedName("Tabs")
    public List<TabDefine> tabs;
    @SerializedName("Links")
    public List<LinkDefine> links;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(tabs);
        dest.writeTypedList(links);
    }

    public static final Parcelable.Creator<TabEntity> CREATOR = new Parcelable.Creator<TabEntity>() {
        @Override
        public TabEntity createFromParcel(Parcel source) {
            TabEntity data = new TabEntity();
            data.title = source.readString();
            // A new list is created before each read because readTypedList fills the list it
            // receives rather than returning one.
            data.tabs = new ArrayList<TabDefine>();
            source.readTypedList(data.tabs, TabDefine.CREATOR);
            data.links = new ArrayList<LinkDefine>();
            source.readTypedList(data.links, LinkDefine.CREATOR);
            return data;
        }

        @Override
        public TabEntity[] newArray(int size) {
            return new TabEntity[size];
        }
    };
}
