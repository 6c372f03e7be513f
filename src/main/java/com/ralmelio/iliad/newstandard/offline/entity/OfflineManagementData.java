/*
 * Holds a list of management entries and stores each one as a row of the ORMLite table
 * ManagementBean, keyed by ID. Unlike the other beans in this package, every field here is a
 * column, so a bean read back from the table keeps all of its values.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 离线管理数据实体类
 */

public class OfflineManagementData implements Serializable {

    private static final long serialVersionUID = 422424132153176303L;
    private List<ManagementBean> data;

    public List<ManagementBean> getData() {
        return data;
    }

    public void setData(List<ManagementBean> data) {
        this.data = data;
    }


    /**
     * The table is built through the implicit no-argument constructor, and beans with equal IDs
     * share one row.
     */
    @DatabaseTable(tableName = "ManagementBean")
    public static class ManagementBean implements Serializable {

        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "Name")
        private String Name;
        @DatabaseField(columnName = "OrganizationID")
        private String OrganizationID;
        /**
         * ManageGrade and InvestigationCycle are int columns that are 0 when unset, with no range
         * check.
         */
        @DatabaseField(columnName = "ManageGrade")
        private int ManageGrade;
        @DatabaseField(columnName = "Description")
        private String Description;
        /**
         * IsStop is a String column here, not a boolean, and the code imposes no format on its
         * text.
         */
        @DatabaseField(columnName = "IsStop")
        private String IsStop;
        @DatabaseField(columnName = "CreateDate")
        private String CreateDate;
        @DatabaseField(columnName = "InvestigationCycle")
        private int InvestigationCycle;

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

        public String getOrganizationID() {
            return OrganizationID;
        }

        public void setOrganizationID(String OrganizationID) {
            this.OrganizationID = OrganizationID;
        }

        public int getManageGrade() {
            return ManageGrade;
        }

        public void setManageGrade(int ManageGrade) {
            this.ManageGrade = ManageGrade;
        }

        /**
         * Returns the String field typed as Object, so callers must cast it to String to use it as
         * text, even though the setter takes a String.
         */
        public Object getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        /**
         * Also returns the String field typed as Object, so a cast is needed before using it as
         * text.
         */
        public Object getIsStop() {
            return IsStop;
        }

        public void setIsStop(String IsStop) {
            this.IsStop = IsStop;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public int getInvestigationCycle() {
            return InvestigationCycle;
        }

        public void setInvestigationCycle(int InvestigationCycle) {
            this.InvestigationCycle = InvestigationCycle;
        }
    }
}
