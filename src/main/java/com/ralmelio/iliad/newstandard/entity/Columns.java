/*
 * Groups a title with a list of ColumnDefine entries taken from the JSON key Columns. Both travel
 * through a Parcel: the title as a string, then the list as a typed list.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.ColumnDefine;

import java.util.ArrayList;
import java.util.List;

public class Columns implements Parcelable {

    @SerializedName("Title")
    public String title;                            // 标题

    @SerializedName("Columns")
    public List<ColumnDefine> data;                // columns data

    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }

        @Override
        public Columns createFromParcel(Parcel source) {
            Columns col = new Columns();
            col.title = source.readString();
            // readTypedList needs a list to fill. A list written from null is read back as empty
            // here, and each element is rebuilt by ColumnDefine.CREATOR.
            col.data = new ArrayList<>();
            source.readTypedList(col.data, ColumnDefine.CREATOR);
            return col;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(data);
    }


}
