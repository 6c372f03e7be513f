/*
 * Declares a path string and a key string, and holds a login URL and a list of RegistrationEntity
 * items parsed by Gson. It is parcelled as the URL string followed by the typed list.
 */
package com.ralmelio.iliad.newstandard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntity implements Parcelable {

    public static final String PATH = "Update/GetConfig";

    public static final String URL_KEY = "loginUrl";

    @SerializedName("LoginUrl")
    public String loginUrl;
    /**
     * Gson matches this JSON key exactly, including its trailing space, so a key without the space
     * leaves the list null.
     */
    @SerializedName("Registration ")
    public List<RegistrationEntity> registration;

    public static final Creator<ConfigEntity> CREATOR = new Creator<ConfigEntity>() {
        @Override
        public ConfigEntity createFromParcel(Parcel source) {
            ConfigEntity entity= new ConfigEntity();
            entity.loginUrl = source.readString();
            // Made empty first because readTypedList fills a given list; a null list that was
            // written comes back as this empty one.
            entity.registration = new ArrayList<>();
            source.readTypedList(entity.registration,RegistrationEntity.CREATOR);
            return entity;
        }

        @Override
        public ConfigEntity[] newArray(int size) {
            return new ConfigEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginUrl);
        dest.writeTypedList(registration);
    }
}
