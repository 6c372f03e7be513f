/*
 * Holds a list of check tables and stores each one as a row of the ORMLite table CheckTableBean
 * for offline use. Only the fields that carry @DatabaseField are columns, and rows are keyed by
 * ID. The Object-typed fields stay in memory and in Java serialization and are null on beans read
 * back from the table. Access goes through plain getters and setters with no checks.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 检查表
 */

public class OfflineCheckTableData implements Serializable {

    /**
     * Changing this value makes wrappers serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 7817151643628645226L;
    /**
     * setData stores the given list reference and getData returns it, so the list is shared with
     * the caller rather than copied.
     */
    private List<CheckTableBean> data;

    public List<CheckTableBean> getData() {
        return data;
    }

    public void setData(List<CheckTableBean> data) {
        this.data = data;
    }

    /**
     * Mapped to the table CheckTableBean. ORMLite creates instances through the implicit
     * no-argument constructor.
     */
    @DatabaseTable(tableName = "CheckTableBean")
    public static class CheckTableBean implements Serializable {

        /**
         * This field and the other Object-typed fields are not columns, so template items and
         * related objects are lost when a bean is saved and reloaded. Only the id columns, such as
         * SuitOrganizationID and ManagementID, remain.
         */
        private Object Management;
        private Object SCheckTemplatesItemMappings;
        private Object SCheckTemplatesItems;
        private Object SuitOrganization;
        /**
         * Primary key. Beans with equal IDs map to the same row, and createOrUpdate replaces that
         * row's columns.
         */
        @DatabaseField(columnName = "ID",id = true)
        private String ID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "SuitOrganizationID")
        private String SuitOrganizationID;
        @DatabaseField(columnName = "SuitGroups")
        private String SuitGroups;
        @DatabaseField(columnName = "Description")
        private String Description;
        @DatabaseField(columnName = "Remarks")
        private String Remarks;
        private Object IsExamine;
        /**
         * In this class IsStop is a boolean column that is false unless set, while ManagementBean
         * keeps its IsStop as a String. The two columns hold different types.
         */
        @DatabaseField(columnName = "IsStop")
        private boolean IsStop;
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        /**
         * An int column that is 0 when unset. No allowed values are checked.
         */
        @DatabaseField(columnName = "Source")
        private int Source;
        private Object Status;
        /**
         * Stored as one text column, exactly as given, with no splitting or validation.
         */
        @DatabaseField(columnName = "ApplicationPeopleIDs")
        private String ApplicationPeopleIDs;
        @DatabaseField(columnName = "MainBody")
        private String MainBody;
        @DatabaseField(columnName = "CheckTypeID")
        private String CheckTypeID;
        /**
         * The column keeps the lower-case spelling isDangerCheck, unlike the capitalised names
         * around it, so queries must use that exact name. The accessors are isIsDangerCheck and
         * setIsDangerCheck.
         */
        @DatabaseField(columnName = "isDangerCheck")
        private boolean isDangerCheck;
        @DatabaseField(columnName = "ManagementID")
        private String ManagementID;
        /**
         * operation and ParentOrgCode are Object-typed and unannotated, so they are not stored.
         * Any non-null value held in them must be serializable for the bean to serialize.
         */
        private Object operation;
        private Object ParentOrgCode;

        public Object getManagement() {
            return Management;
        }

        public void setManagement(Object Management) {
            this.Management = Management;
        }

        public Object getSCheckTemplatesItemMappings() {
            return SCheckTemplatesItemMappings;
        }

        public void setSCheckTemplatesItemMappings(Object SCheckTemplatesItemMappings) {
            this.SCheckTemplatesItemMappings = SCheckTemplatesItemMappings;
        }

        public Object getSCheckTemplatesItems() {
            return SCheckTemplatesItems;
        }

        public void setSCheckTemplatesItems(Object SCheckTemplatesItems) {
            this.SCheckTemplatesItems = SCheckTemplatesItems;
        }

        public Object getSuitOrganization() {
            return SuitOrganization;
        }

        public void setSuitOrganization(Object SuitOrganization) {
            this.SuitOrganization = SuitOrganization;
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

        public String getSuitOrganizationID() {
            return SuitOrganizationID;
        }

        public void setSuitOrganizationID(String SuitOrganizationID) {
            this.SuitOrganizationID = SuitOrganizationID;
        }

        public String getSuitGroups() {
            return SuitGroups;
        }

        public void setSuitGroups(String SuitGroups) {
            this.SuitGroups = SuitGroups;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public Object getIsExamine() {
            return IsExamine;
        }

        public void setIsExamine(Object IsExamine) {
            this.IsExamine = IsExamine;
        }

        /**
         * Returns false both when the flag was set to false and when it was never set.
         */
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

        public int getSource() {
            return Source;
        }

        public void setSource(int Source) {
            this.Source = Source;
        }

        public Object getStatus() {
            return Status;
        }

        public void setStatus(Object Status) {
            this.Status = Status;
        }

        public String getApplicationPeopleIDs() {
            return ApplicationPeopleIDs;
        }

        public void setApplicationPeopleIDs(String ApplicationPeopleIDs) {
            this.ApplicationPeopleIDs = ApplicationPeopleIDs;
        }

        public String getMainBody() {
            return MainBody;
        }

        public void setMainBody(String MainBody) {
            this.MainBody = MainBody;
        }

        public String getCheckTypeID() {
            return CheckTypeID;
        }

        public void setCheckTypeID(String CheckTypeID) {
            this.CheckTypeID = CheckTypeID;
        }

        public boolean isIsDangerCheck() {
            return isDangerCheck;
        }

        public void setIsDangerCheck(boolean isDangerCheck) {
            this.isDangerCheck = isDangerCheck;
        }

        public String getManagementID() {
            return ManagementID;
        }

        public void setManagementID(String ManagementID) {
            this.ManagementID = ManagementID;
        }

        public Object getOperation() {
            return operation;
        }

        public void setOperation(Object operation) {
            this.operation = operation;
        }

        public Object getParentOrgCode() {
            return ParentOrgCode;
        }

        public void setParentOrgCode(Object ParentOrgCode) {
            this.ParentOrgCode = ParentOrgCode;
        }
    }
}
