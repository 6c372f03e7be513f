package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线用户数据
 */
public class OfflineUser implements Serializable {

    private static final long serialVersionUID = -2794018307522617405L;

    private List<UserBean> data;

    public List<UserBean> getData() {
        return data;
    }

    /**
     * The primary key is the ID string; users are looked up by "ID" and by "FullName".
     */
    @DatabaseTable(tableName = "UserBean")
    public static class UserBean implements Serializable {

        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "FullName")
        private String FullName;

        public String getID() {
            return ID;
        }

        public String getFullName() {
            return FullName;
        }
    }
}
