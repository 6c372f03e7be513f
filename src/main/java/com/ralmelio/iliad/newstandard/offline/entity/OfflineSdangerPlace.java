/*
 * Holds offline hazard locations: the wrapper carries a list of SdangerPlaceBean entries, and
 * ORMLite maps each entry to the SdangerPlaceBean table, keyed by ID. Every reference to another
 * record (organization, parent, responsible person) is a text column, not an ORMLite foreign
 * field, so related rows are never loaded with a location. Dates and attachments are also raw
 * strings, and any parsing happens outside this class.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线-隐患地点
 */

public class OfflineSdangerPlace implements Serializable{


    /**
     * ID : 6AE40CDB-BBFE-4D39-0819-4DD3CC98C63F
     * Code : 000001
     * OrgID : E9A05E00-D6FD-4DAD-4358-2AFBA7A10345
     * SortIndex : 0
     * ParentID : 00000000-0000-0000-0000-000000000000
     * ChargePersonID : null
     * Attachments : null
     * IsStop : false
     * CreateDate : /Date(1483850582000)/
     * Org : F977B7FD-64D6-42EC-90D9-2662AE0AB401
     * Parent : null
     */
    private static final long serialVersionUID = -1304293812651059077L;

    /**
     * Not annotated, so only the elements are persisted, each through SdangerPlaceBean's own
     * mapping.
     */
    private List<SdangerPlaceBean> data;

    public List<SdangerPlaceBean> getData() {
        return data;
    }

    public void setData(List<SdangerPlaceBean> data) {
        this.data = data;
    }

    /**
     * ORMLite instantiates this static nested class through its implicit no-argument constructor.
     * Keep an empty constructor if others are added.
     */
    @DatabaseTable(tableName ="SdangerPlaceBean")
    public static class SdangerPlaceBean implements Serializable {

        /**
         * The primary key: create fails on an ID that is already stored, and createOrUpdate
         * overwrites that row instead.
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "Code")
        private String Code;
        @DatabaseField(columnName = "OrgID")
        private String OrgID;
        /**
         * A primitive int, so an unset index reads as 0. When sorting, it mixes with entries whose
         * index really is 0.
         */
        @DatabaseField(columnName = "SortIndex")
        private int SortIndex;
        /**
         * The parent location's ID, kept as text. ORMLite keeps no link, so reaching the parent
         * takes a separate query on this value.
         */
        @DatabaseField(columnName = "ParentID")
        private String ParentID;
        /**
         * Text ID with no foreign mapping, and may be null as the sample shows. Callers must
         * handle a missing person.
         */
        @DatabaseField(columnName = "ChargePersonID")
        private String ChargePersonID;
        /**
         * A single text column, not a collection. Several attachments must be encoded into and out
         * of this one string by the caller.
         */
        @DatabaseField(columnName = "Attachments")
        private String Attachments;
        /**
         * A primitive boolean, so an unset value reads as false.
         */
        @DatabaseField(columnName = "IsStop")
        private boolean IsStop;

        /**
         * Stored as text in the form shown in the sample, not as a date type. ORMLite does not
         * parse it, and sorting by this column compares characters rather than times.
         */
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        /**
         * Org and Parent are columns separate from OrgID and ParentID. Both pairs are plain
         * strings, and nothing here keeps them consistent with each other.
         */
        @DatabaseField(columnName = "Org")
        private String Org;
        @DatabaseField(columnName = "Parent")
        private String Parent;

        public String getOrg() {
            return Org;
        }

        public void setOrg(String Org) {
            this.Org = Org;
        }

        public String getParent() {
            return Parent;
        }

        public void setParent(String Parent) {
            this.Parent = Parent;
        }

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

        public String getOrgID() {
            return OrgID;
        }

        public void setOrgID(String OrgID) {
            this.OrgID = OrgID;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String ParentID) {
            this.ParentID = ParentID;
        }

        public String getChargePersonID() {
            return ChargePersonID;
        }

        public void setChargePersonID(String ChargePersonID) {
            this.ChargePersonID = ChargePersonID;
        }

        public String getAttachments() {
            return Attachments;
        }

        public void setAttachments(String Attachments) {
            this.Attachments = Attachments;
        }

        public boolean isIsStop() {
            return IsStop;
        }

        public void setIsStop(boolean IsStop) {
            this.IsStop = IsStop;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

    }


}
