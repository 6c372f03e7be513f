/*
 * Holds seven private String fields, each filled by Gson from the JSON key of the same name and
 * reached through a getter and setter pair, and carries them through a Parcel. A Parcel stores
 * only values, not names. writeToParcel and createFromParcel therefore walk the seven fields in
 * one fixed order, from SCheckInfoName to SCheckInfoCheckTime. Both must change together whenever
 * a field is added or moved.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentEntity implements Parcelable {

    /**
     * The fields are private, so Gson sets them by reflection through the annotation, while other
     * code goes through the accessors below.
     */
    @SerializedName("SCheckInfoName")
    private String SCheckInfoName;

    @SerializedName("SCheckInfoOrganizationID")
    private String SCheckInfoOrganizationID;

    @SerializedName("SCheckInfoSCheckTemplateIDs")
    private String SCheckInfoSCheckTemplateIDs;

    /**
     * The JSON key must match SCheckInfokCheckUserIDs letter for letter. The getter and setter
     * carry the same spelling, so any rename has to cover the annotation and both accessors
     * together.
     */
    @SerializedName("SCheckInfokCheckUserIDs")
    private String SCheckInfokCheckUserIDs;

    @SerializedName("SCheckInfoCheckCategoryID")
    private String SCheckInfoCheckCategoryID;

    @SerializedName("SCheckInfoCheckedOrganizationIDs")
    private String SCheckInfoCheckedOrganizationIDs;

    @SerializedName("SCheckInfoCheckTime")
    private String SCheckInfoCheckTime;

    public String getSCheckInfoName() {
        return SCheckInfoName;
    }

    public void setSCheckInfoName(String SCheckInfoName) {
        this.SCheckInfoName = SCheckInfoName;
    }

    public String getSCheckInfoOrganizationID() {
        return SCheckInfoOrganizationID;
    }

    public void setSCheckInfoOrganizationID(String SCheckInfoOrganizationID) {
        this.SCheckInfoOrganizationID = SCheckInfoOrganizationID;
    }

    public String getSCheckInfoSCheckTemplateIDs() {
        return SCheckInfoSCheckTemplateIDs;
    }

    public void setSCheckInfoSCheckTemplateIDs(String SCheckInfoSCheckTemplateIDs) {
        this.SCheckInfoSCheckTemplateIDs = SCheckInfoSCheckTemplateIDs;
    }

    public String getSCheckInfokCheckUserIDs() {
        return SCheckInfokCheckUserIDs;
    }

    public void setSCheckInfokCheckUserIDs(String SCheckInfokCheckUserIDs) {
        this.SCheckInfokCheckUserIDs = SCheckInfokCheckUserIDs;
    }

    public String getSCheckInfoCheckCategoryID() {
        return SCheckInfoCheckCategoryID;
    }

    public void setSCheckInfoCheckCategoryID(String SCheckInfoCheckCategoryID) {
        this.SCheckInfoCheckCategoryID = SCheckInfoCheckCategoryID;
    }

    public String getSCheckInfoCheckedOrganizationIDs() {
        return SCheckInfoCheckedOrganizationIDs;
    }

    public void setSCheckInfoCheckedOrganizationIDs(String SCheckInfoCheckedOrganizationIDs) {
        this.SCheckInfoCheckedOrganizationIDs = SCheckInfoCheckedOrganizationIDs;
    }

    /**
     * Returns the stored String under the declared type Object, so a caller needs a cast to use it
     * as text.
     */
    public Object getSCheckInfoCheckTime() {
        return SCheckInfoCheckTime;
    }

    public void setSCheckInfoCheckTime(String SCheckInfoCheckTime) {
        this.SCheckInfoCheckTime = SCheckInfoCheckTime;
    }

    public static final Creator<ContentEntity > CREATOR = new Creator<ContentEntity>() {
        @Override
        public ContentEntity[] newArray(int size) {
            return new ContentEntity[size];
        }

        @Override
        public ContentEntity createFromParcel(Parcel source) {
            // The Creator is nested inside the class, so it writes the private fields directly
            // instead of going through the setters.
            ContentEntity contentEntity = new ContentEntity();
            // The read order mirrors writeToParcel exactly; a null string written there comes back
            // as null here.
            contentEntity.SCheckInfoName = source.readString();
            contentEntity.SCheckInfoOrganizationID = source.readString();
            contentEntity.SCheckInfoSCheckTemplateIDs = source.readString();
            contentEntity.SCheckInfokCheckUserIDs = source.readString();
            contentEntity.SCheckInfoCheckCategoryID = source.readString();
            contentEntity.SCheckInfoCheckedOrganizationIDs = source.readString();
            contentEntity.SCheckInfoCheckTime = source.readString();
            return contentEntity;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings in declaration order. Swapping any two would hand each value to the wrong
        // field on the reading side without any error.
        dest.writeString(SCheckInfoName);
        dest.writeString(SCheckInfoOrganizationID);
        dest.writeString(SCheckInfoSCheckTemplateIDs);
        dest.writeString(SCheckInfokCheckUserIDs);
        dest.writeString(SCheckInfoCheckCategoryID);
        dest.writeString(SCheckInfoCheckedOrganizationIDs);
        dest.writeString(SCheckInfoCheckTime);
    }

}
