/*
 * Wraps a list of shdLevelBean rows so they can be passed around or serialized as one object. The
 * nested shdLevelBean is the ORMLite entity stored in table shdLevelBean and keyed by the ID
 * column. Only the nested rows are persisted; the outer list has no column.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class OfflineshdLevel implements Serializable {

    private static final long serialVersionUID = -3238022532134034838L;

    private List<shdLevelBean> data;

    public List<shdLevelBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying it; a null list is kept as null.
     */
    public void setData(List<shdLevelBean> data) {
        this.data = data;
    }
    @DatabaseTable(tableName = "shdLevelBean")
    public static class shdLevelBean implements Serializable {

        /**
         * Primary key: under createOrUpdate, saving a row whose ID already exists replaces that
         * row rather than adding another.
         */
        @DatabaseField(columnName = "ID",id = true)
        private String ID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "Code")
        private String Code;
        /**
         * IsStop and SortIndex are primitives, so rows never hold null here and unset values are
         * stored as false and 0.
         */
        @DatabaseField(columnName = "IsStop")
        private boolean IsStop;
        @DatabaseField(columnName = "SortIndex")
        private int SortIndex;
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        @DatabaseField(columnName = "Remarks")
        private String Remarks;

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

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public boolean isIsStop() {
            return IsStop;
        }

        public void setIsStop(boolean IsStop) {
            this.IsStop = IsStop;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }
    }
}
