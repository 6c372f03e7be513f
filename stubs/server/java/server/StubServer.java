/*
 * Stand-in for the app's server (test scope, not shipped): a small working replacement built on the
 * JDK's com.sun.net.httpserver and Gson. It answers the requests the app makes (sessions, start-up,
 * menus, home page, server-driven screens, attachments) from the JSON files in stubs/server/data
 * (menu icons are drawn placeholders),
 * keeping stored records and uploaded files in memory. Tests start it in-process on 127.0.0.1;
 * main() starts it alone: java server.StubServer <port> [dataDir].
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PAIR = Pattern.compile("<%([\\w\\W]+?)=([\\w\\W]+?)%>");
    private static final String SESSION_COOKIE = "ASP.NET_SessionId";

    private final Screens mScreens;
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    private final Map<String, Attachment> mFiles = new LinkedHashMap<String, Attachment>();
    private final long mSessionMillis;
    private final String mLoginPath;
    private final List<JsonObject> mReports = new ArrayList<JsonObject>();
    private int mNextFileId = 1;
    private HttpServer mHttp;
    private ServerSocket mFront;
    private ExecutorService mPool;

    public StubServer(File dataDir) throws IOException {
        mScreens = new Screens(dataDir);
        JsonObject config = mScreens.config;
        mSessionMillis = config.get("SessionMinutes").getAsLong() * 60000L;
        mLoginPath = normalize(config.get("LoginUrl").getAsString());
        // attachments*.json: one file per part of the app; a binary file (picture, document, media) is given as Base64
        File[] attachmentFiles = dataDir.listFiles((d, n) -> n.startsWith("attachments") && n.endsWith(".json"));
        Arrays.sort(attachmentFiles);
        for (File file : attachmentFiles) {
            for (JsonElement e : read(file).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                byte[] data = a.has("Base64") ? java.util.Base64.getDecoder().decode(a.get("Base64").getAsString())
                        : a.get("Text").getAsString().getBytes(UTF8);
                putFile(a.get("ID").getAsString(), a.get("Name").getAsString(), data);
            }
        }
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        mHttp = HttpServer.create(new InetSocketAddress(local, 0), 0);
        mPool = Executors.newCachedThreadPool();
        mHttp.setExecutor(mPool);
        mHttp.createContext("/", ex -> {
            try {
                reply(ex, serve(ex));
            } finally {
                ex.close();
            }
        });
        mHttp.start();
        mFront = new ServerSocket(port, 50, local);
        mPool.execute(() -> {
            while (!mFront.isClosed()) {
                try {
                    Socket client = mFront.accept();
                    mPool.execute(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return mFront.getLocalPort();
    }

    public void stop() {
        if (mHttp != null) {
            try {
                mFront.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            mHttp.stop(0);
            mPool.shutdownNow();
            mHttp = null;
        }
    }

    /**
     * The JDK server refuses a request target that starts with "//" (which the app sends) or holds
     * characters a URI may not, so each connection passes through here first: the request line's
     * doubled slashes are folded, such characters percent-encoded, and the request is handed on
     * with "Connection: close"; its answer is handed back whole.
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(mHttp.getAddress().getAddress(), mHttp.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            String end = "\r\n\r\n";
            for (int b, matched = 0; matched < 4 && (b = in.read()) >= 0; ) {
                head.write(b);
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            String[] lines = new String(head.toByteArray(), LATIN1).split("\r\n");
            String[] first = lines[0].split(" ", 3);
            StringBuilder sb = new StringBuilder(first[0]);
            if (first.length == 3) {
                int q = first[1].indexOf('?');
                String target = q < 0 ? first[1].replaceAll("/{2,}", "/")
                        : first[1].substring(0, q).replaceAll("/{2,}", "/") + first[1].substring(q);
                sb.append(' ').append(escape(target)).append(' ').append(first[2]);
            }
            sb.append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) {
                    sb.append(lines[i]).append("\r\n");
                }
            }
            final OutputStream up = back.getOutputStream();
            up.write(sb.append("Connection: close\r\n\r\n").toString().getBytes(LATIN1));
            up.flush();
            mPool.execute(() -> copy(in, up));
            // the whole answer goes back in one write: the app drops its first read of an icon, which
            // must then be all of the 8 KB padding, not the part of it that had come through so far
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            copy(back.getInputStream(), answer);
            answer.writeTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server went away
        }
    }

    private static String escape(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            boolean badPercent = c == '%' && !(i + 2 < target.length() && isHex(target.charAt(i + 1))
                    && isHex(target.charAt(i + 2)));
            if (c <= 0x20 || c >= 0x7f || "<>\"{}|\\^`".indexOf(c) >= 0 || badPercent) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    /** Ends every live session, so the next request answers SessionInvalidated (00010005). */
    public synchronized void dropSessions() {
        mSessions.clear();
    }

    /** For tests: the bytes of the last stored attachment of that file name (an upload arrived), or null. */
    public synchronized byte[] uploaded(String fileName) {
        byte[] data = null;
        for (Attachment a : mFiles.values()) {
            data = a.name.equals(fileName) ? a.data : data;
        }
        return data;
    }

    /** For tests: a stored record's field (e.g. the tag a bind put on a patrol point), or null. */
    public synchronized String recordField(String kind, String id, String field) {
        return mScreens.field(kind, id, field);
    }

    /** For tests: stores a record of that kind (e.g. a sign-in on a date relative to today) and returns its id. */
    public synchronized String putRecord(String kind, Map<String, String> fields) {
        return mScreens.put(kind, fields);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        int bound = new StubServer(dir).start(port);
        System.out.println("server listening on http://127.0.0.1:" + bound + "/");
    }

    // ---------------------------------------------------------------- request / reply

    static class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static class Reply {
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;

        static Reply json(String viewType, JsonElement body) {
            Reply r = new Reply();
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            if (viewType != null) {
                r.headers.put("view-type", viewType);
            }
            r.body = GSON.toJson(body).getBytes(UTF8);
            return r;
        }

        static Reply bytes(int status, String contentType, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.headers.put("Content-Type", contentType);
            r.body = body;
            return r;
        }
    }

    private static class Session {
        final JsonObject user;
        long lastSeen = System.currentTimeMillis();

        Session(JsonObject user) {
            this.user = user;
        }
    }

    private static class Attachment {
        final String name;
        final byte[] data;

        Attachment(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private Reply serve(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = normalize(decode(q < 0 ? raw : raw.substring(0, q)));
            Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            List<Part> files = new ArrayList<Part>();
            parseQuery(q < 0 ? "" : raw.substring(q + 1), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, UTF8), params);
            }
            synchronized (this) {
                return route(path, params, files, ex.getRequestHeaders().get("Cookie"));
            }
        } catch (Fault f) {
            return fault(f);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.bytes(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static void reply(HttpExchange ex, Reply r) throws IOException {
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    static Reply fault(Fault f) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", f.getMessage());
        o.addProperty("Code", f.code);
        o.add("FieldErrors", f.fieldErrors);
        return Reply.json("exception", o);
    }

    // ---------------------------------------------------------------- routes

    private Reply route(String path, Map<String, String> params, List<Part> files, List<String> cookies) {
        String bare = path.startsWith("mobile/update/get") ? path.substring(7) : path;
        if (path.equals(mLoginPath) || path.equals("mobile/home/login")) {
            return login(params);
        } else if (bare.equals("update/getupdatedata")) {
            return Reply.json(null, mScreens.updateData(params));
        } else if (bare.equals("update/getconfig")) {
            JsonObject o = new JsonObject();
            o.add("LoginUrl", mScreens.config.get("LoginUrl"));
            o.add("Registration ", mScreens.config.get("Registration"));
            return Reply.json(null, o);
        } else if (bare.equals("update/getregistrationsettings")) {
            return Reply.json(null, mScreens.config.get("Registration"));
        } else if (path.equals("mobile/attachment/download") || path.startsWith("mobile/attachment/download/")) {
            // Video URLs are handed to the media player without the session cookie.
            String id = path.length() > 27 ? path.substring(27) : params.get("id");
            return download(id);
        } else if (path.startsWith("menu_icon/")) {
            return menuIcon(path.substring(10));
        } else if (path.equals("mobile/update/sendlog")) {
            // a crash report (the app's send_log_path), also sent before login: kept with its zipped log
            JsonObject report = new JsonObject();
            report.addProperty("Title", params.get("title"));
            report.addProperty("Content", params.get("content"));
            for (Part p : files) {
                report.addProperty("LogID", putFile(null, p.fileName, p.data));
            }
            mReports.add(report);
            return Reply.json("empty", new JsonObject());
        }
        boolean known = path.startsWith("mobile/attachment/") || mScreens.has(path)
                || Arrays.asList("mobile/update/keepalive", "mobile/home/menugroups", "mobile/update/getallmobilemenu",
                "mobile/home/menus", "mobile/homepage/index", "mobile/evaluate/evaluateindex",
                "mobile/mapv3/mapv3index").contains(path);
        if (!known) {
            return Reply.bytes(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF8));
        }
        Session s = session(cookies);
        if (s == null) {
            throw new Fault("00010005", "会话已失效，请重新登录");
        }
        JsonObject user = s.user;
        if (path.equals("mobile/update/keepalive")) {
            return Reply.json("empty", new JsonObject());
        } else if (path.equals("mobile/home/menugroups") || path.equals("mobile/update/getallmobilemenu")) {
            return Reply.json(null, mScreens.menus);
        } else if (path.equals("mobile/home/menus")) {
            return Reply.json("menu", mScreens.menus(params.get("groupid"), params.get("Parent")));
        } else if (path.equals("mobile/homepage/index")) {
            return Reply.json(null, mScreens.home(user));
        } else if (path.equals("mobile/evaluate/evaluateindex")) {
            return Reply.json(null, mScreens.evaluate(user));
        } else if (path.equals("mobile/mapv3/mapv3index")) {
            // the map index: the maps (code, centre "longitude,latitude", zoom) of config.json's Map
            return Reply.json(null, mScreens.config.get("Map"));
        } else if (path.equals("mobile/attachment/fileinfo")) {
            return fileInfo(params.get("id"));
        } else if (path.equals("mobile/attachment/thumbnail") || path.equals("mobile/attachment/avatar")) {
            return thumbnail(params.get("id"), params.get("size"));
        } else if (path.equals("mobile/attachment/icon")) {
            return icon(params.get("extName"));
        } else if (path.startsWith("mobile/attachment/")) {
            return Reply.bytes(404, "text/plain", new byte[0]);
        }
        storeFiles(params, files);
        Screens.View v = mScreens.render(path, params, user);
        if ("html".equals(v.type)) {
            return Reply.bytes(200, "text/html; charset=utf-8", v.body.getAsString().getBytes(UTF8));
        } else if ("module".equals(v.type)) {
            return modulePackage(v.body.getAsJsonObject());
        } else if ("png".equals(v.type)) {
            return Reply.bytes(200, "image/png", java.util.Base64.getDecoder().decode(v.body.getAsString()));
        }
        return Reply.json(v.type, v.body);
    }

    /** A plug-in module's package: a zip whose manifest entry names the module's package and version. */
    private static Reply modulePackage(JsonObject module) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + module.get("Package").getAsString() + "\" android:versionCode=\""
                    + module.get("Version").getAsInt() + "\"/>").getBytes(UTF8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Reply.bytes(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private Reply login(Map<String, String> params) {
        String name = params.get("username");
        String password = params.get("password");
        if (name == null || password == null) {
            throw new Fault("00010013", "缺少用户名或密码");
        }
        JsonObject user = mScreens.user(name);
        if (user == null || !password.equals(user.get("Password").getAsString())) {
            throw new Fault("00010004", "用户名或密码错误");
        }
        if (user.has("Disabled") && user.get("Disabled").getAsBoolean()) {
            throw new Fault("00010012", "该用户已被禁用");
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        mSessions.put(id, new Session(user));
        JsonObject out = user.deepCopy();
        out.remove("Password");
        out.remove("Disabled");
        Reply r = Reply.json(null, out);
        r.headers.put("Set-Cookie", SESSION_COOKIE + "=" + id + "; path=/; HttpOnly");
        return r;
    }

    private Session session(List<String> cookies) {
        if (cookies == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (String header : cookies) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                Session s = kv.length == 2 && kv[0].equals(SESSION_COOKIE) ? mSessions.get(kv[1].trim()) : null;
                if (s != null && now - s.lastSeen < mSessionMillis) {
                    s.lastSeen = now;
                    return s;
                } else if (s != null) {
                    mSessions.remove(kv[1].trim());
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- attachments

    private String putFile(String id, String name, byte[] data) {
        if (id == null) {
            id = String.valueOf(mNextFileId);
        }
        mFiles.put(id, new Attachment(name, data));
        mNextFileId = Math.max(mNextFileId, Integer.parseInt(id) + 1);
        return id;
    }

    /** Stores the uploaded files and puts their new ids in place of their names in the field values. */
    private void storeFiles(Map<String, String> params, List<Part> files) {
        for (Part p : files) {
            String id = putFile(null, p.fileName, p.data);
            String value = params.get(p.name);
            List<String> items = new ArrayList<String>();
            if (value != null && !value.isEmpty()) {
                items.addAll(Arrays.asList(value.split(",")));
            }
            int i = items.indexOf(p.fileName);
            if (i >= 0) {
                items.set(i, id);
            } else {
                items.add(id);
            }
            params.put(p.name, String.join(",", items));
        }
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static String fileType(String ext) {
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext)) {
            return "img";
        } else if (Arrays.asList("amr", "mp3", "wav", "aac", "m4a").contains(ext)) {
            return "audio";
        } else if (Arrays.asList("mp4", "3gp", "avi", "mov").contains(ext)) {
            return "video";
        } else if (Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx").contains(ext)) {
            // documents: the app shows its own icon for "pdf" and "doc", the server's icon for the others
            return ext.startsWith("doc") ? "doc" : ext;
        }
        return "unknow";
    }

    private static String mime(String ext) {
        String[][] map = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"amr", "audio/amr"}, {"mp3", "audio/mpeg"}, {"wav", "audio/wav"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"pdf", "application/pdf"}, {"txt", "text/plain; charset=utf-8"},
                {"doc", "application/msword"}, {"xls", "application/vnd.ms-excel"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}};
        for (String[] m : map) {
            if (m[0].equals(ext)) {
                return m[1];
            }
        }
        return "application/octet-stream";
    }

    private Reply fileInfo(String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Attachment a = mFiles.get(id.trim());
            if (a != null) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", id.trim());
                o.addProperty("Type", fileType(ext(a.name)));
                o.addProperty("Size", a.data.length);
                o.addProperty("Name", a.name);
                out.add(o);
            }
        }
        return Reply.json(null, out);
    }

    private Reply download(String id) {
        Attachment a = id == null ? null : mFiles.get(id);
        if (a == null) {
            return Reply.bytes(404, "text/plain", ("no attachment " + id).getBytes(UTF8));
        }
        Reply r = Reply.bytes(200, mime(ext(a.name)), a.data);
        r.headers.put("file-type", ext(a.name));
        try {
            // header values must stay ASCII; the app takes the extension after the last '.'
            r.headers.put("Content-Disposition", "attachment;filename="
                    + URLEncoder.encode(a.name, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    /** Thumbnail/Avatar: the image scaled down to fit size x size, or the stored bytes as they are. */
    private Reply thumbnail(String id, String size) {
        Attachment a = id == null ? null : mFiles.get(id);
        if (a == null) {
            return Reply.bytes(404, "text/plain", new byte[0]);
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(a.data));
            int max = size == null ? 0 : Integer.parseInt(size);
            if (img == null || max <= 0 || Math.max(img.getWidth(), img.getHeight()) <= max) {
                return Reply.bytes(200, mime(ext(a.name)), a.data);
            }
            double k = (double) max / Math.max(img.getWidth(), img.getHeight());
            BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)),
                    Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            g.dispose();
            return Reply.bytes(200, "image/png", png(small));
        } catch (IOException | NumberFormatException e) {
            return Reply.bytes(200, mime(ext(a.name)), a.data);
        }
    }

    /**
     * A file-type icon coloured by its type. The client throws away its first read of up to 8 KB,
     * so the PNG follows 8 KB of padding.
     */
    private Reply icon(String extName) {
        String ext = extName == null ? "" : extName.replace(".", "").toLowerCase();
        Color[] colours = {new Color(0x2E7D32), new Color(0x1565C0), new Color(0xC62828), new Color(0x616161),
                new Color(0x6A1B9A), new Color(0x4E342E), new Color(0xE65100), new Color(0x00838F)};
        // a type name ("video") stands for itself, an extension for its type; documents by family: pptx as ppt
        List<String> kinds = Arrays.asList("img", "audio", "video", "unknow", "doc", "pdf", "ppt", "xls");
        int kind = kinds.indexOf((kinds.contains(ext) ? ext : fileType(ext)).replaceAll("x$", ""));
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colours[kind]);
        g.fillRect(0, 0, 48, 48);
        g.setColor(Color.WHITE);
        g.fillRect(12, 10 + (Math.abs(ext.hashCode()) % 8), 24, 20);
        g.dispose();
        byte[] icon = png(img);
        byte[] body = new byte[8192 + icon.length];
        System.arraycopy(icon, 0, body, 8192, icon.length);
        return Reply.bytes(200, "image/png", body);
    }

    /**
     * A menu, menu group or home page group icon, which the app fetches into its folder of the same name:
     * a solid disc in a colour of its own for each icon name.
     */
    private static Reply menuIcon(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 24) / 24f, 0.7f, 0.8f));
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        return Reply.bytes(200, "image/png", png(img));
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- parsing helpers

    static JsonElement read(File f) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), UTF8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** Lower-cased path without slashes at the ends, doubled slashes folded and "~/" dropped. */
    static String normalize(String path) {
        String p = path.replace('\\', '/').replaceAll("/+", "/");
        p = p.startsWith("~/") ? p.substring(2) : p;
        p = p.startsWith("/") ? p.substring(1) : p;
        p = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        return p.toLowerCase();
    }

    /** Percent-decoding that keeps a '%' not followed by two hex digits as it is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = c == '+' ? new byte[]{' '} : new String(Character.toChars(cp)).getBytes(UTF8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Reads k=v&... pairs; a segment holding the app's <%Name=value%> pairs gives those pairs. */
    static void parseQuery(String query, Map<String, String> params) {
        for (String seg : query.split("&")) {
            String decoded = decode(seg);
            Matcher m = PAIR.matcher(decoded);
            if (decoded.contains("<%") && m.find()) {
                do {
                    params.put(m.group(1), m.group(2));
                } while (m.find());
            } else if (!seg.isEmpty()) {
                int eq = seg.indexOf('=');
                params.put(decode(eq < 0 ? seg : seg.substring(0, eq)), eq < 0 ? "" : decode(seg.substring(eq + 1)));
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, List<Part> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(UTF8);
        byte[] blank = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null && fileName != null) {
                files.add(new Part(name, fileName.substring(fileName.replace('\\', '/').lastIndexOf('/') + 1), content));
            } else if (name != null) {
                params.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A business error, answered as view-type "exception" with an ExceptionDetail body. */
    static class Fault extends RuntimeException {
        final String code;
        final JsonArray fieldErrors;

        Fault(String code, String message) {
            this(code, message, null);
        }

        Fault(String code, String message, JsonArray fieldErrors) {
            super(message);
            this.code = code;
            this.fieldErrors = fieldErrors;
        }
    }
}
