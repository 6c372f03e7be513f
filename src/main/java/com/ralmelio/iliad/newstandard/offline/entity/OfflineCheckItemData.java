/*
 * Wraps the list of check-item entries and maps each one to ORMLite table CheckItemBean. Every
 * field is a @DatabaseField column, and ID, declared last, is the primary key; declaration order
 * does not decide which column is the key. References to other records are kept as plain strings.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class OfflineCheckItemData implements Serializable{

    private static final long serialVersionUID = -399286616829256583L;
    /**
      [{
         'IDIndex': 1,
         'SCheckInfo': {},
         'SCheckInfoCheckRecordContents': 'C4C776D4-9763-4C87-397A-08D47E372F3A,C1DC2A16-F62B-4785-4204-08D47E3A1D78,',
         'Name': '基本情况',
         'SCheckTemplates': 'D0E098BE-7477-487B-A6ED-D3DE6E2FDA90',
         'SCheckInfoID': 'DB6435A1-A887-427A-9736-3E4C0B9AB37F',
         'SummaryUserIDs': null,
         'IsReport': false,
         'ID': 'C3FFE492-395F-4E9D-9426-68E63475A0CB',
         'SortIndex': 100,
         'SCheckTemplatesItemID': null,
         'SCheckTemplateID': null,
         'CreateDate': '2017-7-5 16:30:30'
      }]
     */

    private List<CheckItemBean> data;

    /**
     * Returns the stored list itself; null until setData is called.
     */
    public List<CheckItemBean> getData() {
        return data;
    }

    public void setData(List<CheckItemBean> data) {
        this.data = data;
    }

    /**
     * 检查项数据
     */

    @DatabaseTable(tableName = "CheckItemBean")
    public static class CheckItemBean implements Serializable {

        /**
         * SCheckInfo is a String column while the sample value for this key is an empty JSON
         * object, so whatever fills it must supply text.
         */
        @DatabaseField(columnName = "SCheckInfo")
        private String SCheckInfo;

        /**
         * A comma-separated list of content IDs with a trailing comma in the sample; splitting
         * with String.split(",") gives one entry per ID and no empty last entry.
         */
        @DatabaseField(columnName = "SCheckInfoCheckRecordContents")
        private String SCheckInfoCheckRecordContents;

        @DatabaseField(columnName = "Name")
        private String Name;

        /**
         * SCheckTemplates holds one template ID in the sample, while SCheckTemplatesItemID and
         * SCheckTemplateID below are separate columns that are null there.
         */
        @DatabaseField(columnName = "SCheckTemplates")
        private String SCheckTemplates;

        @DatabaseField(columnName = "SCheckInfoID")
        private String SCheckInfoID;

        @DatabaseField(columnName = "SummaryUserIDs")
        private String SummaryUserIDs;

        /**
         * IsReport is primitive, so a saved item without it reads false.
         */
        @DatabaseField(columnName = "IsReport")
        private boolean IsReport;

        @DatabaseField(columnName = "SCheckTemplatesItemID")
        private String SCheckTemplatesItemID;

        @DatabaseField(columnName = "SCheckTemplateID")
        private String SCheckTemplateID;

        /**
         * CreateDate is text and its sample has an unpadded month and day, so string comparison in
         * SQL does not follow time order in general.
         */
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;

        /**
         * SortIndex is 100 in the sample and defaults to 0 when unset, which places such items
         * first in ascending order.
         */
        @DatabaseField(columnName = "SortIndex")
        private int SortIndex;

        /**
         * ID is the primary key: createOrUpdate through an ORMLite Dao overwrites the row with the
         * same ID.
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;

        /**
         * This getter and those for SCheckInfoCheckRecordContents and SCheckTemplates return
         * Object over String fields, so callers must cast to use string methods.
         */
        public Object getSCheckInfo() {
            return SCheckInfo;
        }

        public void setSCheckInfo(String SCheckInfo) {
            this.SCheckInfo = SCheckInfo;
        }

        public Object getSCheckInfoCheckRecordContents() {
            return SCheckInfoCheckRecordContents;
        }

        public void setSCheckInfoCheckRecordContents(String SCheckInfoCheckRecordContents) {
            this.SCheckInfoCheckRecordContents = SCheckInfoCheckRecordContents;
        }

        public Object getSCheckTemplates() {
            return SCheckTemplates;
        }

        public void setSCheckTemplates(String SCheckTemplates) {
            this.SCheckTemplates = SCheckTemplates;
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

        public String getSCheckInfoID() {
            return SCheckInfoID;
        }

        public void setSCheckInfoID(String SCheckInfoID) {
            this.SCheckInfoID = SCheckInfoID;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public String getSummaryUserIDs() {
            return SummaryUserIDs;
        }

        public void setSummaryUserIDs(String SummaryUserIDs) {
            this.SummaryUserIDs = SummaryUserIDs;
        }

        public boolean isIsReport() {
            return IsReport;
        }

        public void setIsReport(boolean IsReport) {
            this.IsReport = IsReport;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public String getSCheckTemplatesItemID() {
            return SCheckTemplatesItemID;
        }

        public void setSCheckTemplatesItemID(String SCheckTemplatesItemID) {
            this.SCheckTemplatesItemID = SCheckTemplatesItemID;
        }

        public String getSCheckTemplateID() {
            return SCheckTemplateID;
        }

        public void setSCheckTemplateID(String SCheckTemplateID) {
            this.SCheckTemplateID = SCheckTemplateID;
        }
    }
}
