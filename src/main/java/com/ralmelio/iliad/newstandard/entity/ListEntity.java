/*
 * Holds one page of tabular data: a Columns definition, links, rows of string cells, and the
 * paging numbers start, pageSize and recordCount. A list of lists cannot go through
 * writeTypedList. So writeToParcel writes the row count and then each row as a string list, and
 * the CREATOR reads the count and loops that many times.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.ArrayList;
import java.util.List;

public class ListEntity implements Parcelable{
    public static final String PATH = "Mobile/Common/HiddenDanger/list";

    @SerializedName("Define")
    public Columns columns;
    @SerializedName("Links")
    public List<LinkDefine> links;
    @SerializedName("Datas")
    public List<List<String>> datas;
    @SerializedName("Start")
    public int start;
    @SerializedName("PageSize")
    public int pageSize;
    @SerializedName("RecordCount")
    public int recordCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // columns is written with its class name, so Columns must itself be Parcelable.
        // readParcelable uses this class's loader to find it.
        dest.writeParcelable(columns, flags);
        dest.writeTypedList(links);
        // datas must be non-null here because its size is written first. For example, two rows
        // write 2 and then two string lists.
        dest.writeInt(datas.size());
        for(List<String> rows :datas){
            dest.writeStringList(rows);
        }
        dest.writeInt(start);
        dest.writeInt(pageSize);
        dest.writeInt(recordCount);
    }

    public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
        @Override
        public ListEntity[] newArray(int size) {
            return new ListEntity[size];
        }

        @Override
        public ListEntity createFromParcel(Parcel source) {
            ListEntity instance = new ListEntity();
            instance.columns = source.readParcelable(instance.getClass().getClassLoader());
            instance.links = new ArrayList<>();
            source.readTypedList(instance.links, LinkDefine.CREATOR);
            instance.datas = new ArrayList<>();
            int size = source.readInt();
            for(int i = 0 ; i < size; ++i){
                List<String> nRows = new ArrayList<>();
                // Each row gets a new list, which readStringList fills in place.
                source.readStringList(nRows);
                instance.datas.add(nRows);
            }
            instance.start = source.readInt();
            instance.pageSize = source.readInt();
            instance.recordCount = source.readInt();
            return instance;
        }
    };
}
