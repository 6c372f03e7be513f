/*
 * Holds the profile returned by the login request and stores it with ORMLite in the "user" table.
 * id is the primary key, so there is one row per id. Gson maps the JSON keys, and each field is
 * also a database column under the name given in its annotation. The class is Serializable rather
 * than Parcelable and has a fixed serialVersionUID, so adding members does not by itself change
 * the serialized class id.
 */
package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 登录后的用户信息
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable{



    private static final long serialVersionUID = -5858718825419832747L;

    @DatabaseField(columnName = "id",id = true)
    @SerializedName("ID")
    public String id;

    @DatabaseField(columnName = "userName")
    @SerializedName("UserName")
    public String userName;

    @DatabaseField(columnName = "realName")
    @SerializedName("RealName")
    public String realName;
    @DatabaseField(columnName = "selfOrgId")
    @SerializedName("SelfOrgID")
    public String selfOrgId;

    @DatabaseField(columnName = "selfOrgCode")
    @SerializedName("SelfOrgCode")
    public String selfOrgCode;

    @DatabaseField(columnName = "selfOrgName")
    @SerializedName("SelfOrgName")
    public String selfOrgName;

    @DatabaseField(columnName = "avatarID")
    @SerializedName("AvatarID")
    public String avatarID;





    @DatabaseField(columnName = "IsAdmin")
    @SerializedName("IsAdmin")
    public boolean IsAdmin;



    @DatabaseField(columnName = "offlineVersion")
    @SerializedName("OfflineVersion")
    public int offlineVersion;

    @DatabaseField(columnName = "configVersion")
    @SerializedName("ConfigVersion")
    public long configVersion;

    public static final String PATH = "Mobile/Home/login";

    @Override
    public String toString() {
        // The text leaves out avatarID, IsAdmin and offlineVersion.
        return "User [id=" + id + ", userName=" + userName + ", realName=" + realName + ", selfOrgId=" + selfOrgId
                + ", selfOrgCode=" + selfOrgCode + ", selfOrgName=" + selfOrgName + ", configVersion=" + configVersion + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing and equality use only id and offlineVersion. With id null and offlineVersion 3,
        // the hash is 31 * 31 + 3 = 964.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + offlineVersion;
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
        User other = (User) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        // The same id with a different offlineVersion counts as a different user.
        if (offlineVersion != other.offlineVersion)
            return false;
        return true;
    }

}
