/*
 * Wraps a list of check-content entries and defines the ORMLite table they are saved to. Only
 * fields marked @DatabaseField become columns of table CheckContentBean: ID as primary key,
 * CreateDate, Name, SCheckInfoCheckRecordItemID and SortIndex. The Object-typed fields travel in
 * memory and through Java serialization but come back null from a database query. Both classes are
 * Serializable, so a whole list can be passed or stored as one object.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

//[{"AccidentConsequenceType":"",
// "ControlMeasures":"",
// "RiskGrade":null,
// "AccidentConsequenceTypeID":null,
// "CreateDate":"2016-11-02 13:52:06",
// "SCheckInfoCheckRecordItem":{},

// "Name":"场地",
// "CheckResult":null,
// "SCheckInfoCheckRecordItemID":"90755b3d-80a5-49fc-baab-8049a45717c2",
// "StandardScore":0,
// "Remarks":null,
// "ID":"9c8818a1-8858-4c45-8cd6-e1d2ad85fe65",
// "SortIndex":0,

// "RiskID":0,
// "CriteriaID":0,
// "CheckItemID":0,
// "SpecialSituation":null,
// "Creator":null,
// "Column0":null,
// "DepartmentID":null,
// "Rectify":false,
// "Terminology":null,
// "Column1":null,
// "Standards":null,
// "SortValue":null,
// "SceneRecord":null,
// "Column2":null,
// "UploadItem":null,
// "Column3":null,
// "Reform":null,
// "Column4":null,
// "RectifyDeadline":"1900-01-01 00:00:00",
// "Reformer":null,
// "ReformStatus":null,
// "Column5":null,
// "Verifier":null,
// "Column6":null,
// "DealmethodID":0,
// "Column7":null,
// "RectifyStatus":null,
// "Column8":null,
// "ReformContent":null,
// "Column9":null,
// "RectifyGist":null,
// "Format":null,
// "RectifyContent":null,
// "ViolationRecord":null,
// "DelFlag":null,
// "IsSpecial":false
// }]

public class OfflineCheckContentData implements Serializable{

    /**
     * An explicit serialVersionUID keeps previously serialized wrappers readable after compatible
     * changes; the nested bean declares none, so its default ID is computed from the class shape
     * and changes when its fields change.
     */
    private static final long serialVersionUID = 7587796371330913493L;
    /**
     * Null until setData is called; the getter hands back the stored list itself, and serializing
     * the wrapper requires the concrete list class to be Serializable.
     */
    private List<CheckContentBean> data;

    public List<CheckContentBean> getData() {
        return data;
    }

    public void setData(List<CheckContentBean> data) {
        this.data = data;
    }

    /**
     * 检查单当中的模块
     */
    @DatabaseTable(tableName = "CheckContentBean")
    public static class CheckContentBean implements Serializable {
        /**
         * AccidentConsequenceType :
         * ControlMeasures :
         * RiskGrade : null
         * AccidentConsequenceTypeID : null
         * CreateDate : 2016-11-02 13:52:06
         * SCheckInfoCheckRecordItem : {}
         * Name : 场地
         * CheckResult : null
         * SCheckInfoCheckRecordItemID : 90755b3d-80a5-49fc-baab-8049a45717c2
         * StandardScore : 0.0
         * Remarks : null
         * ID : 9c8818a1-8858-4c45-8cd6-e1d2ad85fe65
         * SortIndex : 0
         */

        @DatabaseField(id = true, columnName = "ID")
        private String ID;
        private Object AccidentConsequenceType;
        private Object ControlMeasures;
        private Object RiskGrade;
        private Object AccidentConsequenceTypeID;

        /**
         * CreateDate is stored as text in the sample's date-time form, so sorting or comparing it
         * in SQL works on characters, not on times.
         */
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        /**
         * The sample value for this key is an empty JSON object; it is held as Object and not
         * persisted.
         */
        private Object SCheckInfoCheckRecordItem;

        @DatabaseField(columnName = "Name")
        private String Name;
        private Object CheckResult;
        /**
         * Stored as a column, unlike the SCheckInfoCheckRecordItem object above, so queries can
         * filter saved rows by this value.
         */
        @DatabaseField(columnName = "SCheckInfoCheckRecordItemID")
        private String SCheckInfoCheckRecordItemID;
        /**
         * StandardScore is Object, and the samples show it as 0 and as 0.0, so its runtime type
         * depends on what filled it.
         */
        private Object StandardScore;
        private Object Remarks;

        /**
         * SortIndex is a primitive column: an entry saved without a value holds 0, so in ascending
         * order all such entries sort together at the front.
         */
        @DatabaseField(columnName = "SortIndex")
        private int SortIndex;


        public Object getAccidentConsequenceType() {
            return AccidentConsequenceType;
        }

        public void setAccidentConsequenceType(Object AccidentConsequenceType) {
            this.AccidentConsequenceType = AccidentConsequenceType;
        }

        public Object getSCheckInfoCheckRecordItem() {
            return SCheckInfoCheckRecordItem;
        }

        public void setSCheckInfoCheckRecordItem(Object SCheckInfoCheckRecordItem) {
            this.SCheckInfoCheckRecordItem = SCheckInfoCheckRecordItem;
        }

        /**
         * ID is the primary key, so createOrUpdate through an ORMLite Dao replaces an existing row
         * with the same ID, while a plain create with a duplicate ID fails with an SQLException.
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

        public String getSCheckInfoCheckRecordItemID() {
            return SCheckInfoCheckRecordItemID;
        }

        public void setSCheckInfoCheckRecordItemID(String SCheckInfoCheckRecordItemID) {
            this.SCheckInfoCheckRecordItemID = SCheckInfoCheckRecordItemID;
        }

        public Object getRemarks() {
            return Remarks;
        }

        public void setRemarks(Object Remarks) {
            this.Remarks = Remarks;
        }

        public Object getCheckResult() {
            return CheckResult;
        }

        public void setCheckResult(Object CheckResult) {
            this.CheckResult = CheckResult;
        }

        public Object getStandardScore() {
            return StandardScore;
        }

        public void setStandardScore(Object StandardScore) {
            this.StandardScore = StandardScore;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public Object getAccidentConsequenceTypeID() {
            return AccidentConsequenceTypeID;
        }

        public void setAccidentConsequenceTypeID(Object AccidentConsequenceTypeID) {
            this.AccidentConsequenceTypeID = AccidentConsequenceTypeID;
        }

        public Object getRiskGrade() {
            return RiskGrade;
        }

        public void setRiskGrade(Object RiskGrade) {
            this.RiskGrade = RiskGrade;
        }

        public Object getControlMeasures() {
            return ControlMeasures;
        }

        public void setControlMeasures(Object ControlMeasures) {
            this.ControlMeasures = ControlMeasures;
        }

    }
}
