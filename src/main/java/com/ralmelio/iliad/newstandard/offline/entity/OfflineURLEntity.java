package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线数据类型列表（GetOffDataTypeAndDesc），每项按 Type 再下载对应数据
 */
public class OfflineURLEntity implements Serializable {

    private static final long serialVersionUID = 6905360244451963532L;

    /**
     * Filled only by deserialization; the class has no setters.
     */
    private List<UrlBean> data;

    public List<UrlBean> getData() {
        return data;
    }

    /**
     * The primary key is the Type, so an entry already recorded is not stored twice.
     */
    @DatabaseTable(tableName = "UrlBean")
    public static class UrlBean implements Serializable {

        /**
         * Type is both the primary key and the key used to download this entry's data; a new row
         * has State 0 until setState is called.
         */
        @DatabaseField(columnName = "Type", id = true)
        private String Type;
        @DatabaseField(columnName = "Description")
        private String Description;
        /**
         * Local only: 1 once this type's data has been downloaded and saved.
         */
        @DatabaseField(columnName = "State")
        private int State;

        public String getType() {
            return Type;
        }

        public String getDescription() {
            return Description;
        }

        public void setState(int State) {
            this.State = State;
        }
    }
}
