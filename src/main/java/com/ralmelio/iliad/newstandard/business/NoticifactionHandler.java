/*
 * Parses every response body into a ListEntity through the given JSON parser, and returns null
 * when the response itself is null.
 */
package com.ralmelio.iliad.newstandard.business;

import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

public class NoticifactionHandler extends BusinessHandler {

	@Override
	public Object parse(IJSONParser parser, HttpResult response) {
		Object entity = null;
		if (response != null) {
			String data = response.getContent();
			entity = parser.parseFromJSON(data, ListEntity.class);
		}
		return entity;
	}

}
