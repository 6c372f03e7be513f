/*
 * Wraps a list of subSystemBean rows for transfer or serialization. The nested subSystemBean is
 * the ORMLite entity stored in table subSystemBean with ID as its primary key, and the outer list
 * itself is never written to a column.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class OfflinesubSystem implements Serializable {

    private static final long serialVersionUID = 3914899487830301408L;

    private List<subSystemBean> data;

    public List<subSystemBean> getData() {
        return data;
    }

    public void setData(List<subSystemBean> data) {
        this.data = data;
    }

    @DatabaseTable(tableName = "subSystemBean")
    public static class subSystemBean implements Serializable {
        @DatabaseField(columnName = "ID",id = true)
        private String ID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "Remark")
        private String Remark;
        /**
         * Stored as text, so ordering by this column compares strings: "10" sorts before "2",
         * unlike the int SortIndex kept in shdLevelBean.
         */
        @DatabaseField(columnName = "SortIndex")
        private String SortIndex;
        /**
         * Primitive boolean, so a row never holds null here and an unset value is false.
         */
        @DatabaseField(columnName = "IsActive")
        private boolean IsActive;
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Returns Object although the field is a String, so callers cast before using it as text;
         * getSortIndex below does the same.
         */
        public Object getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public Object getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(String SortIndex) {
            this.SortIndex = SortIndex;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public void setIsActive(boolean IsActive) {
            this.IsActive = IsActive;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }
    }
}
