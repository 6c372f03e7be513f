/*
 * Holds a user list: the wrapper carries a list of PersonBean entries, and ORMLite maps each
 * PersonBean to the PersonBean table, keyed by the ID column. The organization's ID, name and code
 * are kept as flat text on each person row rather than linked through an ORMLite foreign field.
 * Loading a person therefore never loads a department row.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表
 */

public class OfflinePerson implements Serializable{

    /**
     * ID : 46C13BB2-11AF-49A8-BC97-FE7516C40ADE
     * OrganizationID : F864E55A-EE02-4450-9596-E2069AFB5C31
     * Mobile : null
     * OrgName : 监理
     * OrgCode : 0306
     */
    private static final long serialVersionUID = 5584333785481028207L;

    /**
     * Has no column annotation, so the wrapper's list is not persisted. Only its elements are
     * mapped, through PersonBean.
     */
    private List<PersonBean> data;

    public List<PersonBean> getData() {
        return data;
    }

    public void setData(List<PersonBean> data) {
        this.data = data;
    }

    /**
     * ORMLite needs the implicit no-argument constructor. Declaring any constructor with
     * parameters requires adding an empty one as well.
     */
    @DatabaseTable(tableName ="PersonBean")
    public static class PersonBean implements Serializable {

        /**
         * id = true makes this the primary key. ORMLite's create fails when the ID is already
         * stored, while createOrUpdate replaces the existing row.
         */
        @DatabaseField(columnName = "ID", id = true)
        private String ID;
        @DatabaseField(columnName = "FullName")
        private String FullName;
        @DatabaseField(columnName = "NameSpell")
        private String NameSpell;
        /**
         * Plain text rather than a foreign = true field, so the organization is not fetched with
         * the person.
         */
        @DatabaseField(columnName = "OrganizationID")
        private String OrganizationID;
        @DatabaseField(columnName = "Mobile")
        private String Mobile;
        @DatabaseField(columnName = "OrgName")
        private String OrgName;
        /**
         * OrgName and OrgCode are copied onto each person row. A later change to a department's
         * name does not alter person rows that are already saved.
         */
        @DatabaseField(columnName = "OrgCode")
        private String OrgCode;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String FullName) {
            this.FullName = FullName;
        }

        public Object getNameSpell() {
            return NameSpell;
        }

        public void setNameSpell(String NameSpell) {
            this.NameSpell = NameSpell;
        }

        public String getOrganizationID() {
            return OrganizationID;
        }

        public void setOrganizationID(String OrganizationID) {
            this.OrganizationID = OrganizationID;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getOrgName() {
            return OrgName;
        }

        public void setOrgName(String OrgName) {
            this.OrgName = OrgName;
        }

        public String getOrgCode() {
            return OrgCode;
        }

        public void setOrgCode(String OrgCode) {
            this.OrgCode = OrgCode;
        }
    }

}
