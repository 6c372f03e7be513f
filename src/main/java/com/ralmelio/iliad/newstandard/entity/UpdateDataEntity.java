/*
 * Carries the result of an update check: the app code, a numeric version, the APK download
 * address, release notes and two flags saying whether an update is needed and whether it is
 * mandatory. Gson fills the fields from the JSON keys. They are parceled in declaration order,
 * with the version written as a long and each flag written as 1 or 0.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateDataEntity implements Parcelable {
    @SerializedName("AppCode")
    public String appCode;
    @SerializedName("AppVersion")
    public long appVersion;
    @SerializedName("ApkDownload")
    public String apkDownload;
    @SerializedName("ReleaseNotes")
    public String releaseNotes;
    @SerializedName("IsNeedUpdate")
    public boolean isNeedUpdate;
    /**
     * If the response has no "IsMustUpdate" key, this stays false.
     */
    @SerializedName("IsMustUpdate")
    public boolean isMustUpdate = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CREATOR reads these six values in exactly this order, so a new field has to be added
        // at the same position on both sides.
        dest.writeString(this.appCode);
        dest.writeLong(this.appVersion);
        dest.writeString(this.apkDownload);
        dest.writeString(this.releaseNotes);
        dest.writeInt(this.isNeedUpdate ? 1 : 0);
        dest.writeInt(this.isMustUpdate ? 1 : 0);
    }



    public final static String URL = "Update/GetUpdateData";

    public static final Parcelable.Creator<UpdateDataEntity> CREATOR =
            new Parcelable.Creator<UpdateDataEntity>() {

                @Override
                public UpdateDataEntity[] newArray(int size) {
                    return new UpdateDataEntity[size];
                }

                @Override
                public UpdateDataEntity createFromParcel(Parcel source) {
                    UpdateDataEntity data = new UpdateDataEntity();
                    data.appCode = source.readString();
                    data.appVersion = source.readLong();
                    data.apkDownload = source.readString();
                    data.releaseNotes = source.readString();
                    data.isNeedUpdate = source.readInt() == 1 ? true : false;
                    data.isMustUpdate = source.readInt() == 1 ? true : false;
                    return data;
                }
            };


}
