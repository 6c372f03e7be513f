/*
 * Stores the downloaded offline dataset as a single ORMLite row. Each section is kept as its own
 * text column, so one record carries organisations, people, users, check data and problem data
 * together. The service either parses a whole server response into this class and stores it, or
 * sets only the checkContentData column from a separate download and writes the same row back. The
 * nested baseData bean is carried for JSON mapping only.
 */
package com.ralmelio.iliad.newstandard.offline.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is fixed to the class name, so renaming the class does not move the stored rows.
 */
@DatabaseTable(tableName = "TotialEntity")
public class TotialEntity implements Serializable{

	/**
	 * This is a relative path. The service turns whatever URL arrives in its intent into a full
	 * address with ConnectionUtil.generateUrl before sending the request.
	 */
	public final static String URL = "/Mobile/Offline/GetOffData";

	/**
	 * The fixed serial id keeps previously serialized instances readable after fields are added or
	 * moved.
	 */
	private static final long serialVersionUID = -6252001034547902019L;

	/**
	 * Because the key is generated, the database assigns it on create. A freshly constructed
	 * instance therefore has ID 0, and ORMLite's createOrUpdate treats it as new.
	 */
	@DatabaseField(columnName = "ID", generatedId = true, index = true, uniqueIndex = true)
	public long ID;

	/**
	 * This field has no DatabaseField annotation, so ORMLite never reads or writes it. It exists
	 * only in memory after JSON parsing.
	 */
	private BaseDataBean baseData;

	public BaseDataBean getBaseData() {
		return baseData;
	}

	public void setBaseData(BaseDataBean baseData) {
		this.baseData = baseData;
	}

	/**
	 * This bean holds three strings describing menu grouping and modification type. Its toString
	 * lists them for logging.
	 */
	public static class BaseDataBean implements Serializable {

		@Override
		public String toString() {
			return "BaseDataBean [menuGroup=" + menuGroup + ", menu=" + menu + ", modifyType=" + modifyType + "]";
		}

		private String menuGroup;
		private String menu;

		public String getMenuGroup() {
			return menuGroup;
		}

		public void setMenuGroup(String menuGroup) {
			this.menuGroup = menuGroup;
		}

		public String getMenu() {
			return menu;
		}

		public void setMenu(String menu) {
			this.menu = menu;
		}

		public String getModifyType() {
			return modifyType;
		}

		public void setModifyType(String modifyType) {
			this.modifyType = modifyType;
		}

		private String modifyType;

	}
	/**
	 * No getter or setter reads or writes this column here, so its value comes only from whatever
	 * the JSON parser or ORMLite set reflectively.
	 */
	@DatabaseField(columnName = "baseDataBeansString")
	private String baseDataBeansString;

	/**
	 * Each remaining section column holds text rather than typed rows. The service, for example,
	 * writes checkContentData as JSON produced by its parser and then passed through
	 * ChangeJsonArrayToObject.delete.
	 */
	@DatabaseField(columnName = "orgData")
	private String orgData;
	@DatabaseField(columnName = "personData")
	private String personData;

	public String getOrgData() {
		return orgData;
	}

	public void setOrgData(String orgData) {
		this.orgData = orgData;
	}

	public String getPersonData() {
		return personData;
	}

	public void setPersonData(String personData) {
		this.personData = personData;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getShiddengerData() {
		return shiddengerData;
	}

	public void setShiddengerData(String shiddengerData) {
		this.shiddengerData = shiddengerData;
	}

	public String getCheckInfoData() {
		return checkInfoData;
	}

	public void setCheckInfoData(String checkInfoData) {
		this.checkInfoData = checkInfoData;
	}

	public String getCheckPlan() {
		return checkPlan;
	}

	public void setCheckPlan(String checkPlan) {
		this.checkPlan = checkPlan;
	}

	public String getCheckTableData() {
		return checkTableData;
	}

	public void setCheckTableData(String checkTableData) {
		this.checkTableData = checkTableData;
	}

	public String getCheckItemData() {
		return checkItemData;
	}

	public void setCheckItemData(String checkItemData) {
		this.checkItemData = checkItemData;
	}

	public String getCheckContentData() {
		return checkContentData;
	}

	public void setCheckContentData(String checkContentData) {
		this.checkContentData = checkContentData;
	}

	public String getSubSystem() {
		return subSystem;
	}

	public void setSubSystem(String subSystem) {
		this.subSystem = subSystem;
	}

	@DatabaseField(columnName = "userData")
	private String userData;
	@DatabaseField(columnName = "shiddengerData")
	private String shiddengerData;
	@DatabaseField(columnName = "checkInfoData")
	private String checkInfoData;
	@DatabaseField(columnName = "checkPlan")
	private String checkPlan;
	@DatabaseField(columnName = "checkTableData")
	private String checkTableData;
	@DatabaseField(columnName = "checkItemData")
	private String checkItemData;
	@DatabaseField(columnName = "checkContentData")
	private String checkContentData;
	@DatabaseField(columnName = "subSystem")
	private String subSystem;

	public String getShdLevel() {
		return shdLevel;
	}

	public void setShdLevel(String shdLevel) {
		this.shdLevel = shdLevel;
	}

	public String getSdangerPlace() {
		return sdangerPlace;
	}

	public void setSdangerPlace(String sdangerPlace) {
		this.sdangerPlace = sdangerPlace;
	}

	public String getsProblemData() {
		return sProblemData;
	}

	public void setsProblemData(String sProblemData) {
		this.sProblemData = sProblemData;
	}

	/**
	 * These last three columns follow the same one-text-column-per-section layout as the columns
	 * above.
	 */
	@DatabaseField(columnName = "shdLevel")
	private String shdLevel;

	@DatabaseField(columnName = "sdangerPlace")
	private String sdangerPlace;
	@DatabaseField(columnName = "sProblemData")
	private String sProblemData;
}
