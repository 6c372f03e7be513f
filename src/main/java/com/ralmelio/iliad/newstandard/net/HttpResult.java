package com.ralmelio.iliad.newstandard.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一次Http请求的结果：响应码、响应头、响应内容及服务器下发的Session id
 */
public class HttpResult {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String SESSION_COOKIE = "ASP.NET_SessionId";

    private final HttpURLConnection mConnection;
    private final int mResponseCode;
    /**
     * Header names are matched without regard to case, e.g. "content-type" finds "Content-Type".
     */
    private final Map<String, List<String>> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final String mSessionId;
    private InputStream mInputStream;
    private byte[] mBody;
    private String mContent;
    private boolean mClosed;

    /**
     * Reads the status and headers at once. The body of an error status (400 and up) is the
     * connection's error stream, which may be null.
     */
    HttpResult(HttpURLConnection connection) throws IOException {
        mConnection = connection;
        mResponseCode = connection.getResponseCode();
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key; a case-insensitive
            // TreeMap cannot hold a null key.
            if (e.getKey() != null) {
                mHeaders.put(e.getKey(), e.getValue());
            }
        }
        mSessionId = findSessionId(mHeaders.get("Set-Cookie"));
        // getInputStream throws for a status of 400 and up, so the error stream is used instead.
        mInputStream = mResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }

    /**
     * Takes the value of ASP.NET_SessionId from the Set-Cookie headers, e.g.
     * "ASP.NET_SessionId=abc; path=/; HttpOnly" gives "abc". An absent or empty cookie gives null.
     */
    private static String findSessionId(List<String> cookies) {
        if (cookies == null) {
            return null;
        }
        String sessionId = null;
        for (String cookie : cookies) {
            // Only the name=value pair before the first ';' is looked at; attributes are ignored.
            String pair = cookie.split(";", 2)[0].trim();
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no name. The last matching cookie wins, so a later empty
            // value sets null.
            if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(SESSION_COOKIE)) {
                String value = pair.substring(eq + 1).trim();
                sessionId = value.length() > 0 ? value : null;
            }
        }
        return sessionId;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * The header's value, or null when the response has no such header. A repeated header gives
     * its values joined with ", ".
     */
    public String getHeaderValue(String name) {
        List<String> values = mHeaders.get(name);
        if (values == null || values.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    String getSessionId() {
        return mSessionId;
    }

    /**
     * The raw body, for downloads. Once getContent has read the body, this returns a fresh stream
     * over the kept bytes.
     */
    public InputStream getInputStream() {
        if (mBody != null) {
            // A new stream on each call, so every reader starts at byte 0.
            return new ByteArrayInputStream(mBody);
        }
        // Before getContent, this is the live stream: bytes read here are missing from getContent.
        return mInputStream;
    }

    /**
     * The body as UTF-8 text. It is read on the first call and kept, so later calls, also after
     * close(), return the same text. No body (or one closed before it was read) gives "".
     */
    public synchronized String getContent() {
        if (mContent == null) {
            if (mBody == null && mInputStream != null && !mClosed) {
                // A read that breaks off keeps what arrived before the failure.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int n;
                    while ((n = mInputStream.read(buffer)) > -1) {
                        bos.write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                }
                // Non-null from here on, even for an empty body, so the stream is never read
                // twice.
                mBody = bos.toByteArray();
            }
            mContent = mBody == null ? "" : new String(mBody, UTF_8);
        }
        return mContent;
    }

    /**
     * Synchronized with getContent, so close cannot cut into a read in progress; a second call
     * does nothing.
     */
    public synchronized void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException ignored) {
            }
        }
        mConnection.disconnect();
    }
}
