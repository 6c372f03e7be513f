/*
 * Holds a list of check plans and stores each plan as a row of the ORMLite table CheckPlanBean for
 * offline use. The outer class is a plain Serializable wrapper with no table annotation, so the
 * wrapper itself is never stored; only the nested beans are, one row per bean. Within a bean, only
 * the fields marked with @DatabaseField become columns. The many Object-typed fields exist only in
 * memory and in Java serialization, so they come back null when a bean is read from the table. The
 * getters and setters move values in and out with no checks or conversion.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 离线检查计划
 */

public class OfflineCheckPlan implements Serializable {

    /**
     * Fixed serialization id for the wrapper. Changing it makes wrappers that were serialized
     * under the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 3908527300569148666L;
    /**
     * Null until setData is called. setData keeps the given reference and getData returns that
     * same reference, so the caller and this wrapper share one list, and changes made through
     * either are seen by both.
     */
    private List<CheckPlanBean> data;

    public List<CheckPlanBean> getData() {
        return data;
    }

    public void setData(List<CheckPlanBean> data) {
        this.data = data;
    }

    /**
     * Mapped to the table CheckPlanBean. ORMLite builds instances through the implicit no-argument
     * constructor, so if a constructor with parameters is ever added, a no-argument constructor
     * must also be kept.
     */
    @DatabaseTable(tableName = "CheckPlanBean")
    public static class CheckPlanBean implements Serializable {

        private Object DocumentInfo;
        private Object Organization;
        private Object RepeatCycle;
        private Object ReportUser;
        private Object ResponsibleUser;
        private Object SCheckCategory;
        private Object SWorkplace;
        private Object UnitName;
        /**
         * Primary key of the table. ORMLite's queryForId and createOrUpdate find rows by this
         * value, so two beans with the same ID map to one row. A plain create of a second bean
         * with an existing ID fails on the key.
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        /**
         * Each column name is given explicitly, so renaming the Java field leaves the column
         * unchanged. Editing a columnName, however, changes the table layout that existing
         * databases were built with.
         */
        @DatabaseField(columnName = "Name")
        private String Name;
        private Object UnitNameID;
        /**
         * A primitive int column. When no value is set it holds and stores 0 rather than null, so
         * an unset cycle cannot be told apart from a real 0.
         */
        @DatabaseField(columnName = "InvestigationCycle")
        private int InvestigationCycle;
        /**
         * A text id stored as given. Nothing here checks that it matches any other row, and the
         * SCheckCategory object beside it is never stored.
         */
        @DatabaseField(columnName = "SCheckCategoryID")
        private String SCheckCategoryID;
        private Object CheckContent;
        private Object CheckScope;
        private Object CheckPurpose;
        private Object CheckBeginTime;
        private Object CheckEndTime;
        private Object ResponsibleUserID;
        /**
         * Kept as one String column. The code stores whatever text it receives and does no
         * splitting, so any list format inside the text is left to the code that reads it.
         */
        @DatabaseField(columnName = "CheckUserIDs")
        private String CheckUserIDs;
        /**
         * OrganizationID is stored, but the Organization and OrganizationStr objects are not, so
         * after a load only this id is available.
         */
        @DatabaseField(columnName = "OrganizationID")
        private String OrganizationID;
        private Object OutOrganization;
        private Object CheckedOrganizationIDs;
        @DatabaseField(columnName = "ReportUserID")
        private String ReportUserID;
        private Object IsHasCheckTemplate;
        /**
         * An int column that defaults to 0 when unset. No range or set of allowed values is
         * checked.
         */
        @DatabaseField(columnName = "CheckCategory")
        private int CheckCategory;
        /**
         * A single text column, like CheckUserIDs, kept exactly as passed to setSCheckTemplateIDs.
         */
        @DatabaseField(columnName = "SCheckTemplateIDs")
        private String SCheckTemplateIDs;
        private Object ReportFormViewIDs;
        private Object Attachments;
        private Object IsOutside;
        private Object CheckNumber;
        private Object OutOrgCheckPeople;
        private Object IsExamine;
        private Object CheckRequire;
        private Object CheckPeopleName;
        private Object OrganizationStr;
        private Object CheckedOrganizationStr;
        /**
         * A primitive boolean column that is false unless set. Its getter is isIsStopFill, which
         * keeps the Is prefix of the field name.
         */
        @DatabaseField(columnName = "IsStopFill")
        private boolean IsStopFill;
        private Object CheckWay;
        /**
         * Only the id is stored here; the RepeatCycle object is not, so it is null on beans read
         * from the table.
         */
        @DatabaseField(columnName = "RepeatCycleID")
        private String RepeatCycleID;
        private Object SWorkplaceID;
        private Object DocumentInfoID;
        private Object IsDelete;
        /**
         * A plain int column, 0 when unset. No allowed values are enforced here.
         */
        @DatabaseField(columnName = "State")
        private int State;
        /**
         * Kept as text, not as a date type. Ordering by this column in a query therefore compares
         * the characters of the strings, not date values.
         */
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        private Object IsSummary;
        private Object Sjobs;

        /**
         * The accessors below only read and write fields. Changing the Java type of an annotated
         * field also changes the column type that ORMLite infers for it.
         */
        public Object getDocumentInfo() {
            return DocumentInfo;
        }

        public void setDocumentInfo(Object DocumentInfo) {
            this.DocumentInfo = DocumentInfo;
        }

        public Object getOrganization() {
            return Organization;
        }

        public void setOrganization(Object Organization) {
            this.Organization = Organization;
        }

        public Object getRepeatCycle() {
            return RepeatCycle;
        }

        public void setRepeatCycle(Object RepeatCycle) {
            this.RepeatCycle = RepeatCycle;
        }

        public Object getReportUser() {
            return ReportUser;
        }

        public void setReportUser(Object ReportUser) {
            this.ReportUser = ReportUser;
        }

        public Object getResponsibleUser() {
            return ResponsibleUser;
        }

        public void setResponsibleUser(Object ResponsibleUser) {
            this.ResponsibleUser = ResponsibleUser;
        }

        public Object getSCheckCategory() {
            return SCheckCategory;
        }

        public void setSCheckCategory(Object SCheckCategory) {
            this.SCheckCategory = SCheckCategory;
        }

        public Object getSWorkplace() {
            return SWorkplace;
        }

        public void setSWorkplace(Object SWorkplace) {
            this.SWorkplace = SWorkplace;
        }

        public Object getUnitName() {
            return UnitName;
        }

        public void setUnitName(Object UnitName) {
            this.UnitName = UnitName;
        }

        /**
         * Calling createOrUpdate on a bean whose ID has been changed inserts a new row under the
         * new key and leaves the old row in place.
         */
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

        public Object getUnitNameID() {
            return UnitNameID;
        }

        public void setUnitNameID(Object UnitNameID) {
            this.UnitNameID = UnitNameID;
        }

        public int getInvestigationCycle() {
            return InvestigationCycle;
        }

        /**
         * Any int is accepted, including 0 and negative values; nothing checks the range.
         */
        public void setInvestigationCycle(int InvestigationCycle) {
            this.InvestigationCycle = InvestigationCycle;
        }

        public String getSCheckCategoryID() {
            return SCheckCategoryID;
        }

        public void setSCheckCategoryID(String SCheckCategoryID) {
            this.SCheckCategoryID = SCheckCategoryID;
        }

        public Object getCheckContent() {
            return CheckContent;
        }

        public void setCheckContent(Object CheckContent) {
            this.CheckContent = CheckContent;
        }

        public Object getCheckScope() {
            return CheckScope;
        }

        public void setCheckScope(Object CheckScope) {
            this.CheckScope = CheckScope;
        }

        public Object getCheckPurpose() {
            return CheckPurpose;
        }

        public void setCheckPurpose(Object CheckPurpose) {
            this.CheckPurpose = CheckPurpose;
        }

        public Object getCheckBeginTime() {
            return CheckBeginTime;
        }

        public void setCheckBeginTime(Object CheckBeginTime) {
            this.CheckBeginTime = CheckBeginTime;
        }

        public Object getCheckEndTime() {
            return CheckEndTime;
        }

        public void setCheckEndTime(Object CheckEndTime) {
            this.CheckEndTime = CheckEndTime;
        }

        public Object getResponsibleUserID() {
            return ResponsibleUserID;
        }

        public void setResponsibleUserID(Object ResponsibleUserID) {
            this.ResponsibleUserID = ResponsibleUserID;
        }

        public String getCheckUserIDs() {
            return CheckUserIDs;
        }

        public void setCheckUserIDs(String CheckUserIDs) {
            this.CheckUserIDs = CheckUserIDs;
        }

        public String getOrganizationID() {
            return OrganizationID;
        }

        public void setOrganizationID(String OrganizationID) {
            this.OrganizationID = OrganizationID;
        }

        public Object getOutOrganization() {
            return OutOrganization;
        }

        public void setOutOrganization(Object OutOrganization) {
            this.OutOrganization = OutOrganization;
        }

        public Object getCheckedOrganizationIDs() {
            return CheckedOrganizationIDs;
        }

        public void setCheckedOrganizationIDs(Object CheckedOrganizationIDs) {
            this.CheckedOrganizationIDs = CheckedOrganizationIDs;
        }

        public String getReportUserID() {
            return ReportUserID;
        }

        public void setReportUserID(String ReportUserID) {
            this.ReportUserID = ReportUserID;
        }

        public Object getIsHasCheckTemplate() {
            return IsHasCheckTemplate;
        }

        public void setIsHasCheckTemplate(Object IsHasCheckTemplate) {
            this.IsHasCheckTemplate = IsHasCheckTemplate;
        }

        public int getCheckCategory() {
            return CheckCategory;
        }

        public void setCheckCategory(int CheckCategory) {
            this.CheckCategory = CheckCategory;
        }

        public String getSCheckTemplateIDs() {
            return SCheckTemplateIDs;
        }

        public void setSCheckTemplateIDs(String SCheckTemplateIDs) {
            this.SCheckTemplateIDs = SCheckTemplateIDs;
        }

        public Object getReportFormViewIDs() {
            return ReportFormViewIDs;
        }

        public void setReportFormViewIDs(Object ReportFormViewIDs) {
            this.ReportFormViewIDs = ReportFormViewIDs;
        }

        public Object getAttachments() {
            return Attachments;
        }

        public void setAttachments(Object Attachments) {
            this.Attachments = Attachments;
        }

        public Object getIsOutside() {
            return IsOutside;
        }

        public void setIsOutside(Object IsOutside) {
            this.IsOutside = IsOutside;
        }

        public Object getCheckNumber() {
            return CheckNumber;
        }

        public void setCheckNumber(Object CheckNumber) {
            this.CheckNumber = CheckNumber;
        }

        public Object getOutOrgCheckPeople() {
            return OutOrgCheckPeople;
        }

        public void setOutOrgCheckPeople(Object OutOrgCheckPeople) {
            this.OutOrgCheckPeople = OutOrgCheckPeople;
        }

        public Object getIsExamine() {
            return IsExamine;
        }

        public void setIsExamine(Object IsExamine) {
            this.IsExamine = IsExamine;
        }

        public Object getCheckRequire() {
            return CheckRequire;
        }

        public void setCheckRequire(Object CheckRequire) {
            this.CheckRequire = CheckRequire;
        }

        public Object getCheckPeopleName() {
            return CheckPeopleName;
        }

        public void setCheckPeopleName(Object CheckPeopleName) {
            this.CheckPeopleName = CheckPeopleName;
        }

        public Object getOrganizationStr() {
            return OrganizationStr;
        }

        public void setOrganizationStr(Object OrganizationStr) {
            this.OrganizationStr = OrganizationStr;
        }

        public Object getCheckedOrganizationStr() {
            return CheckedOrganizationStr;
        }

        public void setCheckedOrganizationStr(Object CheckedOrganizationStr) {
            this.CheckedOrganizationStr = CheckedOrganizationStr;
        }

        /**
         * Returns the stored flag directly, with false meaning either set to false or never set.
         */
        public boolean isIsStopFill() {
            return IsStopFill;
        }

        public void setIsStopFill(boolean IsStopFill) {
            this.IsStopFill = IsStopFill;
        }

        public Object getCheckWay() {
            return CheckWay;
        }

        public void setCheckWay(Object CheckWay) {
            this.CheckWay = CheckWay;
        }

        public String getRepeatCycleID() {
            return RepeatCycleID;
        }

        public void setRepeatCycleID(String RepeatCycleID) {
            this.RepeatCycleID = RepeatCycleID;
        }

        public Object getSWorkplaceID() {
            return SWorkplaceID;
        }

        public void setSWorkplaceID(Object SWorkplaceID) {
            this.SWorkplaceID = SWorkplaceID;
        }

        public Object getDocumentInfoID() {
            return DocumentInfoID;
        }

        public void setDocumentInfoID(Object DocumentInfoID) {
            this.DocumentInfoID = DocumentInfoID;
        }

        public Object getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(Object IsDelete) {
            this.IsDelete = IsDelete;
        }

        /**
         * Returns the stored int; 0 covers both an explicit 0 and an unset state.
         */
        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public Object getIsSummary() {
            return IsSummary;
        }

        public void setIsSummary(Object IsSummary) {
            this.IsSummary = IsSummary;
        }

        /**
         * Like the other Object-typed accessors, this one returns null for a bean loaded from the
         * table, because the field is not a column.
         */
        public Object getSjobs() {
            return Sjobs;
        }

        public void setSjobs(Object Sjobs) {
            this.Sjobs = Sjobs;
        }
    }
}
