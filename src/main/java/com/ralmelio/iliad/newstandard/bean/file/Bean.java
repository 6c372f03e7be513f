/*
 * Plain tree-node record. Each field carries an annotation that marks its role in a tree: id,
 * name, activity id, app id, leaf flag or parent id. Code that reads those annotations can build
 * nodes without depending on the field names. The getters and setters only store and return
 * values, and the full constructor assigns all six fields.
 */
package com.ralmelio.iliad.newstandard.bean.file;

import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeActivityId;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeAppID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeIsLast;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeName;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeParentID;

public class Bean {
	@TreeNodeID
	private String ID;        // 节点ID

	@TreeNodeName
	private String Name;    //  节点名称

	@TreeNodeActivityId
	private String ActivityId ;

	@TreeNodeAppID
	private String AppID;

	@TreeNodeIsLast
	private Boolean IsLast;   //  是否末级（叶子节点）

	@TreeNodeParentID
	private String ParentID;          //  上级节点标识（存放父节点的 ID 值）


	/**
	 * The no-argument constructor leaves every field null.
	 */
	public Bean() {

	}

	public Bean(String iD, String name, String activityId, String appID,
			Boolean isLast, String parentID) {
		super();
		ID = iD;
		Name = name;
		ActivityId = activityId;
		AppID = appID;
		IsLast = isLast;
		ParentID = parentID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getAppID() {
		return AppID;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public Boolean getIsLast() {
		return IsLast;
	}

	public void setIsLast(Boolean isLast) {
		IsLast = isLast;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}



}
