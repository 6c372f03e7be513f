/*
 * Lists the cell kinds a content table column can hold, and supplies a Gson deserializer that
 * turns specific JSON strings into these constants.
 */
package com.ralmelio.iliad.newstandard.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 内容表格列单元格类型
 *
 */
public enum ColumnRowType {

	/**
	 * 序列号
	 */
	ID,

	/**
	 * 普通文本框
	 */
	Text,

	/**
	 * 选择框
	 */
	CheckButton,
	/**
	 * id不显示，但是选择时，id文本会更新到控件内容
	 */
	UpdateText;

	public static class Parser implements JsonDeserializer<ColumnRowType> {

		@Override
		public ColumnRowType deserialize(JsonElement json, Type type, JsonDeserializationContext context)
				throws JsonParseException {
			ColumnRowType rt = null;

			if (json.isJsonPrimitive()) {
				String val = json.getAsString();
				// Matching is exact and case-sensitive: "id", "text", "check-button" and
				// "updateText" map to the four constants, and any other string or a non-primitive
				// element leaves rt null.
				if ("id".equals(val)) {
					rt = ColumnRowType.ID;
				}else if ("text".equals(val)) {
					rt = ColumnRowType.Text;
				}else if ("check-button".equals(val)) {
					rt = ColumnRowType.CheckButton;
				} else if ("updateText".equals(val)) {
					rt = ColumnRowType.UpdateText;
				}
			}
			return rt;

		}

	}
}
