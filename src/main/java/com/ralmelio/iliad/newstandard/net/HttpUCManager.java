/*
 * Sends one HTTP request over HttpURLConnection and wraps the connection in an HttpResult.
 * sendRequest encodes the params once with encodeParams, then picks one of three paths. Without
 * files or POST, the params go on the URL query. With files, they go into a multipart body through
 * writeMultipart. With POST and no files, they go into a urlencoded body of fixed length. Caller
 * headers are set before the body is written, because request properties cannot change once the
 * output stream is open. No session state is kept between calls.
 */
package com.ralmelio.iliad.newstandard.net;

import com.ralmelio.iliad.newstandard.entity.UploadEntity;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 基于HttpURLConnection(UC方式)的Http管理器。GET的参数拼在查询串上，POST的参数以
 * application/x-www-form-urlencoded提交，有文件时以multipart/form-data提交。
 * 本类不维护Session，见HttpSessionUCManager。
 */
public class HttpUCManager implements IHttpManager {
    /**
     * Used for URL-encoding, body bytes, the Accept-Charset header and the charset of multipart
     * text parts.
     */
    private static final String CHARSET = "UTF-8";
    private static final String CRLF = "\r\n";
    /**
     * Milliseconds: 15 s to connect and 60 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * Package-private, so only code in this package can create a manager.
     */
    HttpUCManager() {
    }

    @Override
    public HttpResult sendRequest(String url, Map<String, String> params, Map<String, String> headers,
                                  List<UploadEntity> files, String method) throws IOException {
        // A null method means GET, and upper-casing lets "post" match the "POST" checks below.
        method = method == null ? "GET" : method.toUpperCase(Locale.US);
        boolean hasFiles = files != null && !files.isEmpty();
        // Any method other than POST, when no files are given, carries its params in the query
        // instead of a body.
        boolean hasBody = hasFiles || "POST".equals(method);
        String query = encodeParams(params);
        if (!hasBody && query.length() > 0) {
            // Merged with a query already in the url, e.g. "a?x=1" + "y=2" gives "a?x=1&y=2".
            char last = url.charAt(url.length() - 1);
            // Separator cases: no '?' gives "?", as in "a" + "y=2" = "a?y=2"; a url ending in '?'
            // or '&' gets nothing, as in "a?" gives "a?y=2"; any other url gets "&".
            String sep = url.indexOf('?') < 0 ? "?" : (last == '?' || last == '&' ? "" : "&");
            url = url + sep + query;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        // Files force POST whatever method was asked for, since multipart needs a body.
        conn.setRequestMethod(hasFiles ? "POST" : method);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        // These are set after Accept-Charset, so a caller's Accept-Charset replaces it; a
        // Content-Type set below for a body replaces the caller's one; entries with a null key or
        // value are skipped.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
        }
        if (hasFiles) {
            writeMultipart(conn, params, files);
        } else if (hasBody) {
            // The bytes are built first so their length is known for fixed-length mode, which must
            // be set before getOutputStream; no params gives an empty POST body of length 0.
            byte[] body = query.getBytes(CHARSET);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                // Closing the stream completes the request body, and the finally block closes it
                // even when the write fails.
                os.close();
            }
        }
        // The response is not read here; the open connection is handed on as it is.
        return new HttpResult(conn);
    }

    /**
     * "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8; a null value is sent empty.
     */
    private static String encodeParams(Map<String, String> params) throws IOException {
        // Example: {"a b": "x&y"} gives "a+b=x%26y"; a null or empty map gives "", which leaves
        // the URL unchanged.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                // '&' is only put between pairs, never before the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), CHARSET));
            }
        }
        return sb.toString();
    }

    /**
     * Every parameter becomes a text part and every file a part named by UploadEntity.name with
     * the file's own name as filename. The body is streamed in chunks, so a large file is never
     * held in memory.
     */
    private static void writeMultipart(HttpURLConnection conn, Map<String, String> params,
                                       List<UploadEntity> files) throws IOException {
        // "----" plus 32 hex digits from a random UUID, a string that is unlikely to occur in the
        // data.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunked mode is used because the total length is not computed up front; each chunk is 8
        // KB.
        conn.setChunkedStreamingMode(8 * 1024);
        // Buffering gathers the many short header strings before they reach the connection.
        OutputStream os = new BufferedOutputStream(conn.getOutputStream(), 8 * 1024);
        try {
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    // Each text part has a boundary line, a disposition with the parameter name, a
                    // UTF-8 text/plain type, a blank line, then the value (null as empty) and a
                    // CRLF.
                    write(os, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + p.getKey() + "\"" + CRLF
                            + "Content-Type: text/plain; charset=" + CHARSET + CRLF + CRLF
                            + (p.getValue() == null ? "" : p.getValue()) + CRLF);
                }
            }
            byte[] buffer = new byte[8 * 1024];
            for (UploadEntity ue : files) {
                write(os, "--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + ue.name + "\"; filename=\""
                        + ue.file.getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF);
                InputStream in = new FileInputStream(ue.file);
                try {
                    int n;
                    // Copies until read returns -1 at the end of the file.
                    while ((n = in.read(buffer)) > -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Ends the file content so the next boundary starts on its own line.
                write(os, CRLF);
            }
            // The closing boundary, with its trailing "--", marks the end of the body and must
            // follow the last part.
            write(os, "--" + boundary + "--" + CRLF);
        } finally {
            // Closing flushes the buffered bytes and closes the connection's output, even when a
            // file read fails.
            os.close();
        }
    }

    private static void write(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(CHARSET));
    }

    /**
     * This manager keeps no session: it has no id to give and drops one it is given.
     * HttpSessionUCManager keeps it.
     */
    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void setSessionId(String sessionId) {
    }
}
