/*
 * Holds one cell of a self-check table row: its ColumnRowType, a list of settings and a data
 * string. Gson maps it from JSON, and it is carried through a Parcel in the fixed order type,
 * settings, data.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.enums.ColumnRowType;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检自查记录表行描述
 */

public class CheckTableRowItemEntity implements Parcelable {

    @SerializedName("Type")
    public ColumnRowType type;
    @SerializedName("Setting")
    public List<CheckTableSettingEntity> settings;
    @SerializedName("Data")
    public String data;

    public static final Creator<CheckTableRowItemEntity> CREATOR = new Creator<CheckTableRowItemEntity>() {
        @Override
        public CheckTableRowItemEntity createFromParcel(Parcel source) {
            CheckTableRowItemEntity entity = new CheckTableRowItemEntity();
            entity.type = (ColumnRowType) source.readSerializable();
            // readTypedList fills a given list, so one is made first. Settings written from null
            // come back empty rather than null.
            entity.settings = new ArrayList<>();
            source.readTypedList(entity.settings, CheckTableSettingEntity.CREATOR);
            entity.data = source.readString();
            return entity;
        }

        @Override
        public CheckTableRowItemEntity[] newArray(int size) {
            return new CheckTableRowItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order that createFromParcel reads: type, settings, then data. A null
        // enum or string round-trips as null.
        dest.writeSerializable(type);
        dest.writeTypedList(settings);
        dest.writeString(data);
    }
}
