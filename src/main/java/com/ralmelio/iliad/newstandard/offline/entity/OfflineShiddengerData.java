/*
 * Holds offline hidden-danger records: the wrapper carries a list of ShiddengerBean entries, and
 * ORMLite maps each entry to the ShiddengerBean table, keyed by the ID column. A record gathers
 * the response, submitting and reviewing parties, the required fix and its result, review details,
 * and the level, type and place it belongs to. Every such reference is a text ID with no foreign
 * mapping. Dates, the fee, the review flag and the attachment lists are strings, while ModifyType
 * and Status are primitive ints that default to 0.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 离线-隐患数据
 */

public class OfflineShiddengerData implements Serializable{

    /**
     * ID : 925F9A95-FE8D-4FC7-90C1-13DE2614AA7F
     * ResponseOrgID : E9A05E00-D6FD-4DAD-4358-2AFBA7A10345
     * SubmitOrgID : E9A05E00-D6FD-4DAD-4358-2AFBA7A10345
     * ResponseUserID : AAC4D0C3-0DAC-4B46-92E5-3C81B0313104
     * ReviewUserID : 670D8C6F-959E-495E-A806-34C01838D5E7
     * Name : 隐患名称
     * SubSystemID : 5
     * SHDLevelID : E0CCF0AA-82B1-4672-8FA3-47C9E42B828C
     * ControlMeasures : 隐患控制措施内容
     * FindDate : /Date(1478444400000)/
     * ModifyType : 0
     * DeadLine : /Date(1479049200000)/
     * ModifyRequest : 整改要求内容
     * Attachments : null
     * FixFee : 100232.00
     * FixResult : 整改结果
     * FixAttachments : null
     * IsReview : False
     * ReviewOpinion : null
     * ReviewAttachments : null
     * Description : null
     * SHiddenDangerPlace : null
     * SDangerplaceID : 00000000-0000-0000-0000-000000000000
     * SHiddenDangerTypeID : 8954928B-7699-4B3A-BA56-BFC927C243C1
     * ReportUserID : 00000000-0000-0000-0000-000000000000
     * Status : 6
     */
    private static final long serialVersionUID = 8305141556608926934L;

    /**
     * No column annotation, so the list is not stored. Each element is persisted through
     * ShiddengerBean's mapping.
     */
    private List<ShiddengerBean> data;

    public List<ShiddengerBean> getData() {
        return data;
    }

    public void setData(List<ShiddengerBean> data) {
        this.data = data;
    }

    /**
     * ORMLite constructs rows via the implicit no-argument constructor. Adding a parameterised
     * constructor needs an explicit empty one alongside it.
     */
    @DatabaseTable(tableName ="ShiddengerBean")
    public static class ShiddengerBean implements Serializable {
        /**
         * The Java field is lowercase id, but columnName makes the table column ID. ORMLite
         * query-builder calls such as where().eq take column names, so they must use "ID". This is
         * also the primary key, so create fails on a repeated value while createOrUpdate replaces
         * the row.
         */
        @DatabaseField(columnName = "ID" , id = true)
        private String id;
        /**
         * Response and submitting organization are separate columns. The two may hold the same
         * value, and nothing here requires them to differ.
         */
        @DatabaseField(columnName = "ResponseOrgID")
        private String ResponseOrgID;
        @DatabaseField(columnName = "SubmitOrgID")
        private String SubmitOrgID;
        @DatabaseField(columnName = "ResponseUserID")
        private String ResponseUserID;
        @DatabaseField(columnName = "ReviewUserID")
        private String ReviewUserID;
        @DatabaseField(columnName = "Name")
        private String Name;
        /**
         * Text even though the sample value is numeric, so filters must compare it as a string,
         * e.g. "5", not the number 5.
         */
        @DatabaseField(columnName = "SubSystemID")
        private String SubSystemID;
        @DatabaseField(columnName = "SHDLevelID")
        private String SHDLevelID;
        @DatabaseField(columnName = "ControlMeasures")
        private String ControlMeasures;
        /**
         * Stored as the raw string, not a date. Working out whether DeadLine has passed requires
         * parsing both values outside this class.
         */
        @DatabaseField(columnName = "FindDate")
        private String FindDate;
        /**
         * A primitive int, so a record whose type was never set reads as 0 and cannot be told
         * apart from an explicit 0.
         */
        @DatabaseField(columnName = "ModifyType")
        private int ModifyType;
        @DatabaseField(columnName = "DeadLine")
        private String DeadLine;
        @DatabaseField(columnName = "ModifyRequest")
        private String ModifyRequest;
        /**
         * Attachments, FixAttachments and ReviewAttachments are three separate single-text
         * columns. Each must encode its own list of attachments.
         */
        @DatabaseField(columnName = "Attachments")
        private String Attachments;
        /**
         * Text, so it keeps the digits exactly as given, e.g. "100232.00" with both decimals.
         * Summing or comparing fees needs parsing into a number, such as BigDecimal, first.
         */
        @DatabaseField(columnName = "FixFee")
        private String FixFee;
        @DatabaseField(columnName = "FixResult")
        private String FixResult;
        @DatabaseField(columnName = "FixAttachments")
        private String FixAttachments;
        /**
         * Text rather than boolean. Checks must compare strings, and equals is case-sensitive, so
         * "False" does not match "false"; equalsIgnoreCase avoids that.
         */
        @DatabaseField(columnName = "IsReview")
        private String IsReview;
        @DatabaseField(columnName = "ReviewOpinion")
        private String ReviewOpinion;
        @DatabaseField(columnName = "ReviewAttachments")
        private String ReviewAttachments;
        @DatabaseField(columnName = "Description")
        private String Description;
        /**
         * SHiddenDangerPlace and SDangerplaceID are both plain text. ORMLite loads no place row
         * with the record, and this class does not keep the two in step.
         */
        @DatabaseField(columnName = "SHiddenDangerPlace")
        private String SHiddenDangerPlace;
        @DatabaseField(columnName = "SDangerplaceID")
        private String SDangerplaceID;
        @DatabaseField(columnName = "SHiddenDangerTypeID")
        private String SHiddenDangerTypeID;
        /**
         * Kept as text like the other user references. A record can carry an ID here that matches
         * no stored person.
         */
        @DatabaseField(columnName = "ReportUserID")
        private String ReportUserID;
        /**
         * A primitive int, so an unset status reads as 0 rather than null. Code testing for "no
         * status" cannot rely on a missing value.
         */
        @DatabaseField(columnName = "Status")
        private int Status;

        /**
         * Exposes the lowercase id field under the ID name the other beans use for their keys.
         */
        public String getID() {
            return id;
        }

        public void setID(String ID) {
            this.id = ID;
        }

        public String getResponseOrgID() {
            return ResponseOrgID;
        }

        public void setResponseOrgID(String ResponseOrgID) {
            this.ResponseOrgID = ResponseOrgID;
        }

        public String getSubmitOrgID() {
            return SubmitOrgID;
        }

        public void setSubmitOrgID(String SubmitOrgID) {
            this.SubmitOrgID = SubmitOrgID;
        }

        public String getResponseUserID() {
            return ResponseUserID;
        }

        public void setResponseUserID(String ResponseUserID) {
            this.ResponseUserID = ResponseUserID;
        }

        public String getReviewUserID() {
            return ReviewUserID;
        }

        public void setReviewUserID(String ReviewUserID) {
            this.ReviewUserID = ReviewUserID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getSubSystemID() {
            return SubSystemID;
        }

        public void setSubSystemID(String SubSystemID) {
            this.SubSystemID = SubSystemID;
        }

        public String getSHDLevelID() {
            return SHDLevelID;
        }

        public void setSHDLevelID(String SHDLevelID) {
            this.SHDLevelID = SHDLevelID;
        }

        public String getControlMeasures() {
            return ControlMeasures;
        }

        public void setControlMeasures(String ControlMeasures) {
            this.ControlMeasures = ControlMeasures;
        }

        public String getFindDate() {
            return FindDate;
        }

        public void setFindDate(String FindDate) {
            this.FindDate = FindDate;
        }

        public int getModifyType() {
            return ModifyType;
        }

        public void setModifyType(int ModifyType) {
            this.ModifyType = ModifyType;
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

        public Object getFixFee() {
            return FixFee;
        }

        public void setFixFee(String FixFee) {
            this.FixFee = FixFee;
        }

        public String getFixResult() {
            return FixResult;
        }

        public void setFixResult(String FixResult) {
            this.FixResult = FixResult;
        }

        public String getFixAttachments() {
            return FixAttachments;
        }

        public void setFixAttachments(String FixAttachments) {
            this.FixAttachments = FixAttachments;
        }

        public Object getIsReview() {
            return IsReview;
        }

        public void setIsReview(String IsReview) {
            this.IsReview = IsReview;
        }

        public String getReviewOpinion() {
            return ReviewOpinion;
        }

        public void setReviewOpinion(String ReviewOpinion) {
            this.ReviewOpinion = ReviewOpinion;
        }

        public String getReviewAttachments() {
            return ReviewAttachments;
        }

        public void setReviewAttachments(String ReviewAttachments) {
            this.ReviewAttachments = ReviewAttachments;
        }

        public Object getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getSHiddenDangerPlace() {
            return SHiddenDangerPlace;
        }

        public void setSHiddenDangerPlace(String SHiddenDangerPlace) {
            this.SHiddenDangerPlace = SHiddenDangerPlace;
        }

        public String getSDangerplaceID() {
            return SDangerplaceID;
        }

        public void setSDangerplaceID(String SDangerplaceID) {
            this.SDangerplaceID = SDangerplaceID;
        }

        public String getSHiddenDangerTypeID() {
            return SHiddenDangerTypeID;
        }

        public void setSHiddenDangerTypeID(String SHiddenDangerTypeID) {
            this.SHiddenDangerTypeID = SHiddenDangerTypeID;
        }

        public String getReportUserID() {
            return ReportUserID;
        }

        public void setReportUserID(String ReportUserID) {
            this.ReportUserID = ReportUserID;
        }

        public int getStatus() {
            return Status;
        }

        /**
         * The parameter is lowercase status, so Status here is the field. Renaming the parameter
         * to Status would make the line assign the parameter to itself and leave the field
         * unchanged.
         */
        public void setStatus(int status) {
            Status = status;
        }
    }
    
}
