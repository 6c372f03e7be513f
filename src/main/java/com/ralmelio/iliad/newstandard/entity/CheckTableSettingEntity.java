/*
 * Holds one action option of a self-check table object: an RGGStatus value, a URL, a confirm
 * string and a list of text-value radio choices. Gson fills it from JSON and it is carried through
 * a Parcel. createFromParcel reads the four values in the order writeToParcel writes them.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.enums.RGGStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自检自查记录表对象操作选项
 */

public class CheckTableSettingEntity implements Parcelable {

    @SerializedName("Value")
    public RGGStatus value;
    @SerializedName("Url")
    public String url;                                                      // 点击拍照跳转的 URL

    @SerializedName("Confirm")
    public String confirm;
    @SerializedName("CheckSettingRadioes")
    public List<TextValueEntity> checkSettingRadioes;

    public static final Creator<CheckTableSettingEntity> CREATOR = new Creator<CheckTableSettingEntity>() {
        @Override
        public CheckTableSettingEntity createFromParcel(Parcel source) {
            CheckTableSettingEntity entity = new CheckTableSettingEntity();
            // The status enum uses Java serialization, so a null value comes back as null.
            entity.value = (RGGStatus) source.readSerializable();
            entity.url = source.readString();
            entity.confirm = source.readString();
            // A null radio list is written as a -1 count and read back into this empty list. Each
            // element is rebuilt by TextValueEntity.CREATOR.
            entity.checkSettingRadioes = new ArrayList<>();
            source.readTypedList(entity.checkSettingRadioes,TextValueEntity.CREATOR);
            return entity;
        }

        @Override
        public CheckTableSettingEntity[] newArray(int size) {
            return new CheckTableSettingEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(value);
        dest.writeString(url);
        dest.writeString(confirm);
        dest.writeTypedList(checkSettingRadioes);
    }
}
