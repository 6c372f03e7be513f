/*
 * Wraps the list of check-info entries and maps each one to ORMLite table CheckInfoData, with ID
 * as the primary key. Every field of the bean carries @DatabaseField, so an entry read back from
 * the database has the same values it was saved with.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

public class OfflineCheckInfoData implements  Serializable{

    /**
     * Fixed so serialized wrappers stay readable when compatible changes are made to the class.
     */
    private static final long serialVersionUID = -5423719887261735223L;

    /**
     * [{
     *   'SCheckInfoName': '123',
     *    'ID': '96daeeca-54fe-40c4-8263-8e30e91f26af',
     *     'CheckPlace': null,
     *     'CheckBeginTime': '2016-10-26 00:00:00',
     *     'ReportStatus': 0,
     *      'CancelPlan': null,
     *      'SCheckTemplateIDs': '054fada2-e10b-49f7-a0bc-edb1e28f129a,a5517026-8550-40f0-9838-022385ba938a,',
     *      'IDIndex': 1
     * }]
     *
     * */

    private List<CheckInfoDataBean> data;

    public List<CheckInfoDataBean> getData() {
        return data;
    }

    public void setData(List<CheckInfoDataBean> data) {
        this.data = data;
    }

    /**
     * 首页数据
     */
    @DatabaseTable(tableName = "CheckInfoData")
    public static class CheckInfoDataBean implements Serializable {
        /**
         * SCheckInfoName : 123
         * ID : 96daeeca-54fe-40c4-8263-8e30e91f26af
         * CheckPlace : null
         * CheckBeginTime : 2016-10-26 00:00:00
         * ReportStatus : 0
         * CancelPlan : null
         * SCheckTemplateIDs : '054fada2-e10b-49f7-a0bc-edb1e28f129a,a5517026-8550-40f0-9838-022385ba938a,'
         */

        @DatabaseField(id = true, columnName = "ID")
        private String ID;

        @DatabaseField(columnName = "SCheckInfoName")
        private String SCheckInfoName;

        @DatabaseField(columnName = "CheckPlace")
        private String CheckPlace;

        /**
         * CheckBeginTime is stored as text, so SQL ordering on it compares characters.
         */
        @DatabaseField(columnName = "CheckBeginTime")
        private String CheckBeginTime;

        /**
         * ReportStatus is a primitive int, so an entry saved without it holds 0, the same value
         * the sample uses.
         */
        @DatabaseField(columnName = "ReportStatus")
        private int ReportStatus;

        @DatabaseField(columnName = "CancelPlan")
        private String CancelPlan;

        /**
         * SCheckTemplateIDs packs several IDs into one comma-separated string that ends with a
         * comma in the sample; String.split(",") on two IDs plus that trailing comma yields two
         * entries, since trailing empty strings are dropped.
         */
        @DatabaseField(columnName = "SCheckTemplateIDs")
        private String SCheckTemplateIDs;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getSCheckInfoName() {
            return SCheckInfoName;
        }

        public void setSCheckInfoName(String SCheckInfoName) {
            this.SCheckInfoName = SCheckInfoName;
        }

        /**
         * Returns Object although the field is a String, so callers need a cast to use it as text;
         * the sample value is null.
         */
        public Object getCheckPlace() {
            return CheckPlace;
        }

        public void setCheckPlace(String CheckPlace) {
            this.CheckPlace = CheckPlace;
        }

        /**
         * Like getCheckPlace, typed Object over a String field and null in the sample.
         */
        public Object getCancelPlan() {
            return CancelPlan;
        }

        public void setCancelPlan(String CancelPlan) {
            this.CancelPlan = CancelPlan;
        }

        public String getCheckBeginTime() {
            return CheckBeginTime;
        }

        public void setCheckBeginTime(String CheckBeginTime) {
            this.CheckBeginTime = CheckBeginTime;
        }

        public int getReportStatus() {
            return ReportStatus;
        }

        public void setReportStatus(int ReportStatus) {
            this.ReportStatus = ReportStatus;
        }

        public String getSCheckTemplateIDs() {
            return SCheckTemplateIDs;
        }

        public void setSCheckTemplateIDs(String sCheckTemplateIDs) {
            SCheckTemplateIDs = sCheckTemplateIDs;
        }
    }

}
