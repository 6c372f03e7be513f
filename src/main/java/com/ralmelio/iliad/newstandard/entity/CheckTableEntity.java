/*
 * Models a whole self-check record table: a saveable flag, the column descriptions and a grid of
 * row cells, each row a list of CheckTableRowItemEntity. Parcel has no writer for a list of lists.
 * writeToParcel therefore stores the row count and then each row as its own typed list, and
 * createFromParcel rebuilds the grid in that order.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检自查记录表
 */

public class CheckTableEntity implements Parcelable {

    @SerializedName("Saveable")
    public boolean saveable;                                // 是否可以保存
    @SerializedName("Columns")
    public List<CheckTableColumnEntity> columns;            // 描述项
    @SerializedName("Rows")
    public List<List<CheckTableRowItemEntity>> rows;        // 行数据

    public static final Creator<CheckTableEntity> CREATOR = new Creator<CheckTableEntity>() {
        @Override
        public CheckTableEntity createFromParcel(Parcel source) {
            CheckTableEntity entity = new CheckTableEntity();
            // The boolean travels as an int, 1 for true and 0 for false.
            entity.saveable = source.readInt() == 1;
            entity.columns = new ArrayList<>();
            source.readTypedList(entity.columns, CheckTableColumnEntity.CREATOR);
            int count = source.readInt();
            entity.rows = new ArrayList<>();
            for (int i =0; i < count; i++) {
                List<CheckTableRowItemEntity> res = new ArrayList<>();
                source.readTypedList(res, CheckTableRowItemEntity.CREATOR);
                entity.rows.add(res);
            }
            return entity;
        }

        @Override
        public CheckTableEntity[] newArray(int size) {
            return new CheckTableEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(saveable ? 1 : 0);
        dest.writeTypedList(columns);
        // A null rows list is written as count 0 and read back as an empty list. For two rows the
        // stream holds 2, then row one's typed list, then row two's.
        dest.writeInt(rows == null ? 0 : rows.size());
        if (rows != null) {
            for (List<CheckTableRowItemEntity> res : rows) {
                dest.writeTypedList(res);
            }
        }
    }
}
