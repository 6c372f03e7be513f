/*
 * Describes a window: its title, its links, a LinearDefine and a list of InitChain entries that
 * each hold a layout name and a link URL, all filled by Gson. The fields are parceled in the order
 * title, links, linear, initChains. The CREATOR reads them back the same way, using
 * LinkDefine.CREATOR for the links, a class loader for linear and InitChain.CREATOR for the chain
 * entries. The class is also Cloneable so that copies can be made.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinearDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.ArrayList;
import java.util.List;

public class WindowEntity implements Parcelable, Cloneable {

    @SerializedName("Title")
    public String title;
    @SerializedName("Links")
    public List<LinkDefine> links;
    @SerializedName("Linear")
    public LinearDefine linear;
    @SerializedName("InitChain")
    public List<InitChain> initChains;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(links);
        // writeParcelable records the class name of linear together with its fields, so
        // createFromParcel reads it through a class loader instead of a fixed CREATOR.
        dest.writeParcelable(linear, flags);
        dest.writeTypedList(initChains);
    }

    public static final Parcelable.Creator<WindowEntity> CREATOR = new Parcelable.Creator<WindowEntity>() {

        @Override
        public WindowEntity[] newArray(int size) {
            return new WindowEntity[size];
        }

        @Override
        public WindowEntity createFromParcel(Parcel source) {
            WindowEntity data = new WindowEntity();
            data.title = source.readString();
            // readTypedList fills an existing list, so each list is created before it is read.
            data.links = new ArrayList<LinkDefine>();
            source.readTypedList(data.links, LinkDefine.CREATOR);
            data.linear = source.readParcelable(getClass().getClassLoader());
            data.initChains = new ArrayList<InitChain>();
            source.readTypedList(data.initChains, InitChain.CREATOR);
            return data;
        }
    };

    /**
     * One step of the init chain, holding a layout name and a link URL, which are parceled and
     * read back in that order.
     */
    public static class InitChain implements Parcelable {

        @SerializedName("LayoutName")
        public String layoutName;
        @SerializedName("LinkUrl")
        public String linkUrl;

        public static final Parcelable.Creator<InitChain> CREATOR = new Parcelable.Creator<InitChain>() {

            @Override
            public InitChain[] newArray(int size) {
                return new InitChain[size];
            }

            @Override
            public InitChain createFromParcel(Parcel source) {
                InitChain data = new InitChain();
                data.layoutName = source.readString();
                data.linkUrl = source.readString();
                return data;
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(layoutName);
            dest.writeString(linkUrl);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same links list, linear
        // object and initChains list. A change made to any of these through one copy shows in the
        // other.
        return super.clone();
    }

    @Override
    public String toString() {
        return "WindowEntity [title=" + title + ", links=" + links + ", linear=" + linear + ", initChains=" + initChains + "]";
    }


}
