/*
 * Holds a list of SDangerTypeBean entries. Each entry maps to the ORMLite table "SDangerTypeBean",
 * with ID as its string primary key and Text as a column.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线隐患类型数据
 */
public class OfflineSDangerType implements Serializable {

    private static final long serialVersionUID = 2180544651375270337L;

    private List<SDangerTypeBean> data;

    public List<SDangerTypeBean> getData() {
        return data;
    }

    /**
     * Looked up by "ID" and by "Text".
     */
    @DatabaseTable(tableName = "SDangerTypeBean")
    public static class SDangerTypeBean implements Serializable {

        /**
         * Entries with equal ID map to one row.
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "Text")
        private String Text;

        public String getID() {
            return ID;
        }

        public String getText() {
            return Text;
        }
    }
}
