/*
 * Holds a department list: the outer object wraps a list of OrgBean entries, and ORMLite maps each
 * OrgBean to the OrgBean table, keyed by its ID column. Only the nested bean has table and column
 * annotations, so the wrapper itself has no table.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 获取部门列表
 */

public class OfflineOrgEntity implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from deserializing.
     */
    private static final long serialVersionUID = -825845063870713005L;

    /**
     * Has no column annotation, so the list itself is not part of any table. Only each element's
     * own mapping applies to storage.
     */
    private List<OrgBean> data;

    public List<OrgBean> getData() {
        return data;
    }

    public void setData(List<OrgBean> data) {
        this.data = data;
    }

    /**
     * ORMLite builds rows through the implicit no-argument constructor. Adding a constructor with
     * parameters therefore needs an explicit empty one too. Because the class is static, no outer
     * instance is needed.
     */
    @DatabaseTable(tableName = "OrgBean")
    public static class OrgBean implements Serializable {
        /**
         * ID : 01350082-E30C-4BA4-9A11-EC2716638803
         * Code : 118
         * ParentID : 51F31741-A9B1-4C2D-8A83-66EA87A889EA
         * IsLastGrade : false
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "Code")
        private String Code ;
        @DatabaseField(columnName = "Name")
        private String Name ;
        @DatabaseField(columnName = "ParentID")
        private String ParentID ;
        /**
         * A primitive, so an object that never set it reads as false.
         */
        @DatabaseField(columnName = "IsLastGrade")
        private boolean IsLastGrade ;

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

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String ParentID) {
            this.ParentID = ParentID;
        }

        public boolean isIsLastGrade() {
            return IsLastGrade;
        }

        public void setIsLastGrade(boolean IsLastGrade) {
            this.IsLastGrade = IsLastGrade;
        }

    }

}
