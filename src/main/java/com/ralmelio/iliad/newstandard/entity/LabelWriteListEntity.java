/*
 * Groups a list of LabelWriteEntity items under a type, a type name, a LinkDefine and a link url
 * string, using lower-case JSON keys; it is not Parcelable.
 */
package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;

import java.util.List;

public class LabelWriteListEntity {
	
	@SerializedName("type")
	public String type;
	@SerializedName("typeName")
	public String typeName;
	@SerializedName("linkdefine")
	public LinkDefine linkDefine;
    @SerializedName("linkurl")
    public String linkurl;
	@SerializedName("list")
	public List<LabelWriteEntity> writeList;
}
