/*
 * Holds a detail record's parts: a DetailDefine with a title and groups, a list of links, a list
 * of data strings and a list of collections. Gson fills it from the annotated keys, and a PATH
 * string constant is declared alongside. writeToParcel writes the four parts in order and
 * createFromParcel reads them back in that same order. The nested DetailDefine handles its own
 * title and groups.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.CollectionDefine;
import com.ralmelio.iliad.newstandard.entity.define.GroupDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐患详情实体
 * {@link DetailDefine}
 * {@link LinkDefine}
 * {@link GroupDefine}
 * {@link CollectionDefine}
 */

public class DetailEntity implements Parcelable {

    public static final String PATH = "Common/HiddenDanger/Detail";

    @SerializedName("Define")
    public DetailDefine define;

    @SerializedName("Links")
    public List<LinkDefine> links;

    @SerializedName("Data")
    public List<String> datas;

    @SerializedName("Collections")
    public List<CollectionDefine> collections;

    public static final Creator<DetailEntity> CREATOR = new Creator<DetailEntity>() {
        @Override
        public DetailEntity[] newArray(int size) {
            return new DetailEntity[size];
        }

        @Override
        public DetailEntity createFromParcel(Parcel source) {
            DetailEntity entity = new DetailEntity();
            // writeParcelable stores the class name before the data, so reading needs a class
            // loader to find DetailDefine; the loader of this anonymous Creator class is used. A
            // null define round-trips as null.
            entity.define = source.readParcelable(getClass().getClassLoader());
            entity.links = new ArrayList<>();
            source.readTypedList(entity.links,LinkDefine.CREATOR);
            entity.datas = new ArrayList<>();
            // readStringList fills the given list. A null datas list is written as a -1 count,
            // adds nothing, and so reads back as empty.
            source.readStringList(entity.datas);
            entity.collections = new ArrayList<>();
            source.readTypedList(entity.collections,CollectionDefine.CREATOR);
            return entity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(define,flags);
        dest.writeTypedList(links);
        dest.writeStringList(datas);
        dest.writeTypedList(collections);
    }

    /**
     * Nested Parcelable for the Define key, holding the title and the groups. The outer
     * writeParcelable writes it inside the same parcel, and its own CREATOR reads the title and
     * then the group list.
     */
    public static class DetailDefine implements Parcelable {
        @SerializedName("Title")
        public String title;

        @SerializedName("Groups")
        public List<GroupDefine> groups;

        public static final Creator<DetailDefine> CREATOR = new Creator<DetailDefine>() {
            @Override
            public DetailDefine[] newArray(int size) {
                return new DetailDefine[size];
            }

            @Override
            public DetailDefine createFromParcel(Parcel source) {
                DetailDefine define = new DetailDefine();
                define.title = source.readString();
                define.groups = new ArrayList<>();
                source.readTypedList(define.groups,GroupDefine.CREATOR);
                return define;
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(groups);
        }
    }


}
