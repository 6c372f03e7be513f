/*
 * Gson model of a response whose "ActivityTree" array becomes a list of tree-node beans. Each
 * ActivitytTreeBean maps its JSON keys through SerializedName and marks the same fields with tree
 * annotations, so the list can feed an annotation-driven tree builder. Both classes implement
 * Parcelable, and describeContents returns 0 in each. SuppressLint("ParcelCreator") turns off the
 * lint check for a CREATOR field, and neither class declares one.
 */
package com.ralmelio.iliad.newstandard.bean.file;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeActivityId;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeAppID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeIsLast;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeName;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeParentID;
import com.ralmelio.iliad.newstandard.bean.treebean.TreeNodeUserName;

import java.util.List;

@SuppressLint("ParcelCreator")
public class FileBean implements Parcelable{


	/**
	 * The JSON key is ActivityTree while the field is spelled ActivitytTree; SerializedName links
	 * the two.
	 */
	@SerializedName("ActivityTree")
	private List<ActivitytTreeBean> ActivitytTree;

	public List<ActivitytTreeBean> getActivitytTree() {
		return ActivitytTree;
	}

	public void setActivitytTree(List<ActivitytTreeBean> ActivitytTree) {
		this.ActivitytTree = ActivitytTree;
	}


	@Override
	public String toString() {
		return "FileBean [ActivitytTree=" + ActivitytTree + "]";
	}


	@SuppressLint("ParcelCreator")
	public static class ActivitytTreeBean implements Parcelable{

		@SerializedName("ID")
		@TreeNodeID
		private String ID;       // 节点ID
		@SerializedName("ParentID")
		@TreeNodeParentID
		private String ParentID;          // 上级节点标识（存放父节点的 ID 值）
		@SerializedName("Name")
		@TreeNodeName
		private String Name;
		@SerializedName("UserName")
		@TreeNodeUserName
		private String UserName;
		@SerializedName("ActivityId")
		@TreeNodeActivityId
		private String ActivityId;
		@SerializedName("AppID")
		@TreeNodeAppID
		private String  AppID ;
		/**
		 * Boxed, so it stays null when the JSON has no IsLast key.
		 */
		@SerializedName("IsLast")
		@TreeNodeIsLast
		private Boolean IsLast;   //  是否末级（叶子节点）

		/**
		 * This shorter constructor leaves ActivityId, AppID and IsLast null.
		 */
		public ActivitytTreeBean(String ID, String ParentID, String Name,String UserName) {
			super();
			this.ID = ID;
			this.ParentID = ParentID;
			this.Name = Name;
			this.UserName=UserName;
		}
		@SuppressLint("ParcelCreator")
		public ActivitytTreeBean(String iD, String name, String activityId, String appID,
				Boolean isLast, String parentID,String UserName) {
			super();
			ID = iD;
			Name = name;
			ActivityId = activityId;
			AppID = appID;
			IsLast = isLast;
			ParentID = parentID;
			this.UserName=UserName;
		}

		@Override
		public int describeContents() {
			return 0;
		}
		//将类中的数据写入到Parcel中
		@Override
		public void writeToParcel(Parcel dest, int flags){
			// Writes ID, Name, ActivityId, AppID, ParentID and UserName in that order, so any
			// reader must read them back in the same order. IsLast is not written.
			dest.writeString(this.ID);
			dest.writeString(this.Name);
			dest.writeString(this.ActivityId);
			dest.writeString(this.AppID);
			dest.writeString(this.ParentID);
			dest.writeString(this.UserName);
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

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}


	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, so a parcelled FileBean carries no part of its tree list.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}




}
