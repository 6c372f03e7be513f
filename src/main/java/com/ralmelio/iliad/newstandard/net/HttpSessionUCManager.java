/*
 * Keeps one session id across requests: sendRequest adds it as an ASP.NET_SessionId cookie when
 * one is known, delegates to HttpUCManager, then stores any id the response reports. The id lives
 * in an instance field, and this class and its subclass each have their own static singleton, so
 * each singleton carries its own id.
 */
package com.ralmelio.iliad.newstandard.net;

import com.ralmelio.iliad.newstandard.entity.UploadEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持自动维护Session的UC方式的Http管理器
 */
public class HttpSessionUCManager extends HttpUCManager {
	private static HttpSessionUCManager mInstance = null;
	private String mSessionId;
	
	public static synchronized HttpSessionUCManager getInstance() {
		if (mInstance == null)
			mInstance = new HttpSessionUCManager();
		return mInstance;
	}
	
	HttpSessionUCManager() {
	}
	
	@Override
	public HttpResult sendRequest(String url, Map<String, String> params, Map<String, String> headers, List<UploadEntity> files, String requestMode) throws IOException {
		if (mSessionId != null) {
			// A map passed in by the caller is changed in place, and any Cookie entry it already
			// had is replaced.
			if (headers == null)
				headers = new HashMap<>();
			headers.put("Cookie", "ASP.NET_SessionId=" + mSessionId);
		}
		HttpResult result = super.sendRequest(url, params, headers, files, requestMode);
		// A response that reports no id leaves the stored one unchanged.
		if (result.getSessionId() != null)
			mSessionId = result.getSessionId();
		return result;
	}

	@Override
	public String getSessionId() {
		return mSessionId;
	}
	
	@Override
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
	
}
