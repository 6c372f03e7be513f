/*
 * Gson target: the JSON "Fields" array becomes a list of FieldDefine.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewDefine {
	@SerializedName("Fields")
	public List<FieldDefine> fields;

}
