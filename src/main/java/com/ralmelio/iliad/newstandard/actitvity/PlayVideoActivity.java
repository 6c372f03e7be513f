package com.ralmelio.iliad.newstandard.actitvity;

import android.net.Uri;
import android.text.TextUtils;

import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.video.VideoPlayHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the video that VideoPlayHelper hands over under VIDEO_URL: a server address, streamed
 * with the session cookie, or a local file path.
 */
public class PlayVideoActivity extends PlayerViedioActivity {

    @Override
    protected Uri getVideoUri() {
        String url = getIntent().getStringExtra(VideoPlayHelper.VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.startsWith("http") ? Uri.parse(url) : Uri.fromFile(new File(url));
    }

    @Override
    protected Map<String, String> getHeaders() {
        String sessionId = HttpFactory.getInstance().getSessionId();
        if (sessionId == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", "ASP.NET_SessionId=" + sessionId);
        return headers;
    }
}
