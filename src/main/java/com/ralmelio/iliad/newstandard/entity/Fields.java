/*
 * Wraps the JSON "Fields" array as a list of FieldDefine for Gson.
 */
package com.ralmelio.iliad.newstandard.entity;

import com.google.gson.annotations.SerializedName;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

import java.util.List;

public class Fields{
	
	@SerializedName("Fields")
	public List<FieldDefine> data;


}
