/*
 * Handler that reads the response body as a JSON array of ContentEntity objects. The anonymous
 * TypeToken subclass captures the generic List type so the parser can build the list. The body is
 * logged at debug level for a 200 response and at error level otherwise.
 */
package com.ralmelio.iliad.newstandard.business;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.ContentEntity;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.net.HttpResult;

import java.net.HttpURLConnection;
import java.util.List;

public class ContentTextValueListHandler extends BusinessHandler {

	@Override
	protected Object parse(IJSONParser parser, HttpResult result) {
		String content = result.getContent();
		if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
			Log.d(BaseApplication.TAG, "returned result------> " + content);
		} else {
			Log.e(BaseApplication.TAG, "returned result------> " + content);
		}
		return parser.parserFromJSON(content, new TypeToken<List<ContentEntity>>() {
		});
	}
}
