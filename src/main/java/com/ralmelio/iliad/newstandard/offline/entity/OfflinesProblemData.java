/*
 * Holds problem records in two layers. The outer class carries a plain list of sProblemDataBean
 * rows and is not mapped to a table. The nested class is an ORMLite entity stored in table
 * sProblemDataBean, so a caller fills the list through setData and then persists each element with
 * a DAO for the nested class. The list field has no column, so it is never stored as part of a
 * row. Both layers implement Serializable, so a whole batch can be written out and read back as
 * one object.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class OfflinesProblemData implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable after compatible edits; changing
     * it makes streams written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -419217834531940473L;

    private List<sProblemDataBean> data;

    public List<sProblemDataBean> getData() {
        return data;
    }

    public void setData(List<sProblemDataBean> data) {
        // Stores the given list reference as is, without a copy, so later changes to the caller's
        // list are seen here; null is accepted and getData then returns null.
        this.data = data;
    }
    /**
     * ORMLite maps the annotated fields below by reflection on the fields themselves, so each
     * column name comes from its annotation, not from the getter names.
     */
    @DatabaseTable(tableName = "sProblemDataBean")
    public static class sProblemDataBean implements Serializable {
        /**
         * Primary key column: rows with the same SProblemID count as one record for id-based
         * lookups, updates and createOrUpdate.
         */
        @DatabaseField(columnName = "SProblemID",id = true)
        private String SProblemID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "FindDate")
        private String FindDate;
        @DatabaseField(columnName = "ResponseOrgID")
        private String ResponseOrgID;
        @DatabaseField(columnName = "ResponseUserID")
        private String ResponseUserID;
        @DatabaseField(columnName = "SHiddenDangerPlace")
        private String SHiddenDangerPlace;
        @DatabaseField(columnName = "SHDLevelID")
        private String SHDLevelID;
        @DatabaseField(columnName = "DeadLine")
        private String DeadLine;
        /**
         * Has no DatabaseField annotation, so ORMLite neither writes nor reads this value; it
         * exists only in memory and in serialized copies.
         */
        private String ModifyRequest;
        @DatabaseField(columnName = "Attachments")
        private String Attachments;
        @DatabaseField(columnName = "SCheckInfoID")
        private String SCheckInfoID;
        /**
         * Primitive int, so a row built without setStatus holds 0 rather than null.
         */
        @DatabaseField(columnName = "Status")
        private int Status;
        @DatabaseField(columnName = "FullName")
        private String FullName;
        @DatabaseField(columnName = "Mobile")
        private String Mobile;
        @DatabaseField(columnName = "orgName")
        private String orgName;

        public String getSProblemID() {
            return SProblemID;
        }

        public void setSProblemID(String SProblemID) {
            this.SProblemID = SProblemID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getFindDate() {
            return FindDate;
        }

        public void setFindDate(String FindDate) {
            this.FindDate = FindDate;
        }

        public String getResponseOrgID() {
            return ResponseOrgID;
        }

        public void setResponseOrgID(String ResponseOrgID) {
            this.ResponseOrgID = ResponseOrgID;
        }

        public String getResponseUserID() {
            return ResponseUserID;
        }

        public void setResponseUserID(String ResponseUserID) {
            this.ResponseUserID = ResponseUserID;
        }

        public String getSHiddenDangerPlace() {
            return SHiddenDangerPlace;
        }

        public void setSHiddenDangerPlace(String SHiddenDangerPlace) {
            this.SHiddenDangerPlace = SHiddenDangerPlace;
        }

        public String getSHDLevelID() {
            return SHDLevelID;
        }

        public void setSHDLevelID(String SHDLevelID) {
            this.SHDLevelID = SHDLevelID;
        }

        public String getDeadLine() {
            return DeadLine;
        }

        public void setDeadLine(String DeadLine) {
            this.DeadLine = DeadLine;
        }

        public String getModifyRequest() {
            return ModifyRequest;
        }

        public void setModifyRequest(String ModifyRequest) {
            this.ModifyRequest = ModifyRequest;
        }

        public String getAttachments() {
            return Attachments;
        }

        public void setAttachments(String Attachments) {
            this.Attachments = Attachments;
        }

        /**
         * Declared to return Object although it holds the String column, so callers must cast to
         * use it as text.
         */
        public Object getSCheckInfoID() {
            return SCheckInfoID;
        }

        public void setSCheckInfoID(String SCheckInfoID) {
            this.SCheckInfoID = SCheckInfoID;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        /**
         * Reads the FullName column; the accessor pair is named for a user name while the stored
         * column stays FullName.
         */
        public String getUserName() {
            return FullName;
        }

        public void setUserName(String userName) {
            this.FullName = userName;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            this.Mobile = mobile;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
