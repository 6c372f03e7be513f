/*
 * Holds one registration setting as a name and a description, filled by Gson from the "Name" and
 * "Description" keys and passed between Android components as a Parcelable. Equality and hashing
 * look only at name, so two entries with the same name but different descriptions count as one in
 * a set or as a map key.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegistrationEntity implements Parcelable{

    public static final String KEY = "REGISTRATION_ENTITY";
    /**
     * Relative request path for these settings, given without a leading slash.
     */
    public static final String PATH = "Update/GetRegistrationSettings";

    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With name null the hash is 31 * 1 + 0 = 31, otherwise 31 + name.hashCode(); desc is left
        // out to match equals.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RegistrationEntity other = (RegistrationEntity) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries desc first and then name, and createFromParcel reads them in this
        // same order; changing only one side would swap the two strings.
        dest.writeString(desc);
        dest.writeString(name);
        
    }
    public static final Parcelable.Creator<RegistrationEntity> CREATOR = new Parcelable.Creator<RegistrationEntity>() {

        @Override
        public RegistrationEntity createFromParcel(Parcel source) {
            RegistrationEntity data = new RegistrationEntity();
            data.desc = source.readString();
            data.name = source.readString();
            return data;
        }

        @Override
        public RegistrationEntity[] newArray(int size) {
            return new RegistrationEntity[size];
        }
    };


    
}
