/*
 * Gson target: the JSON "Columns" array becomes a list of ColumnDefine.
 */
package com.ralmelio.iliad.newstandard.entity.define;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListDefine {
	@SerializedName("Columns")
	public List<ColumnDefine> columns;

}
