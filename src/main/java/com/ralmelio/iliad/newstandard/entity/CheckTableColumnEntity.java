/*
 * Describes one column of a self-check record table: its title, a ColumnRowType, a key name, an
 * integer weight and a list of settings. Gson reads it from JSON and it travels as a Parcel.
 * createFromParcel reads the five values back in the order writeToParcel writes them, so the two
 * must change together.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.enums.ColumnRowType;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检自查记录描述项
 */

public class CheckTableColumnEntity implements Parcelable {

    @SerializedName("Title")
    public String title;                            // 标题
    @SerializedName("Type")
    public ColumnRowType type;                      // 类型
    @SerializedName("Name")
    public String name;                             // key
    @SerializedName("Weight")
    public int weight;                              // 权重
    @SerializedName("Setting")
    public List<CheckTableSettingEntity> settings;  // 设置

    public static final Creator<CheckTableColumnEntity> CREATOR = new Creator<CheckTableColumnEntity>() {
        @Override
        public CheckTableColumnEntity createFromParcel(Parcel source) {
            CheckTableColumnEntity entity = new CheckTableColumnEntity();
            entity.title = source.readString();
            // The enum goes through Java serialization, so a null type is written and read back as
            // null.
            entity.type = (ColumnRowType) source.readSerializable();
            entity.name = source.readString();
            entity.weight = source.readInt();
            // A fresh list is needed because readTypedList fills an existing list. A settings list
            // written from null becomes a -1 count and comes back as this empty list, not null.
            entity.settings = new ArrayList<>();
            source.readTypedList(entity.settings, CheckTableSettingEntity.CREATOR);
            return entity;
        }

        @Override
        public CheckTableColumnEntity[] newArray(int size) {
            return new CheckTableColumnEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeSerializable(type);
        dest.writeString(name);
        dest.writeInt(weight);
        dest.writeTypedList(settings);
    }
}
