/*
 * Part of the stand-in for the app's server (test scope, see StubServer): the screen definitions,
 * menus and stored records from stubs/server/data, and every answer computed from them - lists,
 * forms, tabs, windows, exams, submits and row actions, menu badges, home page and scores.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Screens {
    /** Keys the app's LinkDefine needs (Type and Method are dereferenced unchecked). */
    private static final String[][] LINK = {{"Text", "\"\""}, {"Method", "\"GET\""}, {"Type", "\"Json\""},
            {"BranchProcessType", "0"}, {"LinkType", "0"}, {"Confirm", "null"}};
    private static final String[][] COLLECTION = {{"CreateItemUrl", "null"}, {"Option", "\"DisplayItem\""}};
    private static final String[][] FIELD = {{"Required", "false"}, {"Validate", "null"}, {"Option", "2"},
            {"OfflineColumn", "false"}, {"IsRemark", "false"}};
    private static final String[][] COLUMN = {{"Sortable", "false"}, {"DisplaySetting", "\"text\""}, {"Position", "2"}};

    final JsonObject config;
    final JsonObject menus;
    private final JsonArray mUsers;
    private final Map<String, JsonObject> mDefs = new HashMap<String, JsonObject>();
    private final Map<String, LinkedHashMap<String, Map<String, String>>> mRecords =
            new HashMap<String, LinkedHashMap<String, Map<String, String>>>();
    private final Map<String, Integer> mIssued = new HashMap<String, Integer>();

    static class View {
        final String type;
        final JsonElement body;

        View(String type, JsonElement body) {
            this.type = type;
            this.body = body;
        }
    }

    Screens(File dir) throws IOException {
        config = StubServer.read(new File(dir, "config.json")).getAsJsonObject();
        menus = StubServer.read(new File(dir, "menus.json")).getAsJsonObject();
        mUsers = StubServer.read(new File(dir, "users.json")).getAsJsonArray();
        // screens*.json and records*.json: one file per part of the app, read in name order
        for (File file : dataFiles(dir, "screens")) {
            for (Map.Entry<String, JsonElement> e : StubServer.read(file).getAsJsonObject().entrySet()) {
                mDefs.put(StubServer.normalize(e.getKey()), e.getValue().getAsJsonObject());
            }
        }
        for (File file : dataFiles(dir, "records")) {
            for (Map.Entry<String, JsonElement> kind : StubServer.read(file).getAsJsonObject().entrySet()) {
                for (JsonElement e : kind.getValue().getAsJsonArray()) {
                    Map<String, String> rec = newRecord();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        rec.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                    }
                    table(kind.getKey()).put(rec.get("ID"), rec);
                }
            }
        }
    }

    private static File[] dataFiles(File dir, final String prefix) {
        File[] files = dir.listFiles(new java.io.FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.startsWith(prefix) && name.endsWith(".json");
            }
        });
        Arrays.sort(files);
        return files;
    }

    boolean has(String path) {
        return mDefs.containsKey(path);
    }

    JsonObject user(String name) {
        for (JsonElement u : mUsers) {
            if (u.getAsJsonObject().get("UserName").getAsString().equalsIgnoreCase(name)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    View render(String path, Map<String, String> params, JsonObject user) {
        JsonObject def = mDefs.get(path);
        if (def == null) {
            throw new IllegalStateException("no screen for " + path);
        }
        String type = str(def, "Type");
        if ("list".equals(type)) {
            return new View("list", list(def, params, user));
        } else if ("detail".equals(type)) {
            return new View("detail", detail(def, params, user));
        } else if ("tab".equals(type)) {
            return new View("tab", tab(def, user));
        } else if ("window".equals(type)) {
            JsonObject o = new JsonObject();
            o.add("Title", def.get("Title"));
            o.add("Links", fill(def.getAsJsonArray("Links"), LINK, null, false));
            o.add("Linear", linear(def.getAsJsonObject("Linear"), user));
            o.add("InitChain", def.has("InitChain") ? def.get("InitChain") : new JsonArray());
            return new View("window", o);
        } else if ("exam".equals(type)) {
            JsonObject exam = def.getAsJsonObject("Exam").deepCopy();
            exam.add("Links", fill(exam.getAsJsonArray("Links"), LINK, null, false));
            return new View("exam", exam);
        } else if ("count".equals(type)) {
            JsonObject o = new JsonObject();
            o.add("Text", def.get("Text"));
            o.addProperty("Value", String.valueOf(select(str(def, "Kind"), obj(def, "Where"), null, user).size()));
            return new View(null, o);
        } else if ("save".equals(type)) {
            save(def, params, user);
        } else if ("update".equals(type)) {
            Map<String, String> rec = found(str(def, "Kind"), idParam(params));
            for (Map.Entry<String, JsonElement> e : def.getAsJsonObject("Set").entrySet()) {
                rec.put(e.getKey(), resolve(e.getValue().getAsString(), user));
            }
        } else if ("delete".equals(type)) {
            String id = idParam(params);
            found(str(def, "Kind"), id);
            table(str(def, "Kind")).remove(id);
        } else if ("examSubmit".equals(type)) {
            Map<String, String> rec = newRecord();
            Map<String, String> answers = new TreeMap<String, String>(params);
            rec.put("ID", nextId(str(def, "Kind")));
            rec.put("ExamID", answers.remove("ID"));
            rec.put("User", user.get("UserName").getAsString());
            rec.put("Time", String.valueOf(System.currentTimeMillis()));
            rec.put("Answers", StubServer.GSON.toJson(answers));
            int[] marks = examScore(rec.get("ExamID"), answers);
            rec.put("Correct", String.valueOf(marks[0]));
            rec.put("Score", String.valueOf(marks[1]));
            table(str(def, "Kind")).put(rec.get("ID"), rec);
            JsonObject msg = new JsonObject();
            msg.addProperty("Message", str(def, "Message") + "，答对 " + marks[0] + " 题，得分 " + marks[1]);
            msg.add("Links", new JsonArray());
            return new View("message", msg);
        } else if ("html".equals(type)) {
            // a page of a record: {Field} in Page becomes the record's value
            String page = str(def, "Page");
            for (Map.Entry<String, String> f : found(str(def, "Kind"), idParam(params)).entrySet()) {
                page = page.replace("{" + f.getKey() + "}", f.getValue());
            }
            return new View("html", new JsonPrimitive(page));
        } else if ("inbox".equals(type)) {
            // the user's to-dos, newest first; the links name the newest ({0} is its id), as a push opens it without a row
            JsonObject o = list(def, params, user);
            JsonArray datas = o.getAsJsonArray("Datas");
            String id = datas.size() == 0 ? null : datas.get(0).getAsJsonArray().get(0).getAsString();
            o.add("Links", fill(def.getAsJsonArray("Links"), LINK, id, true));
            return new View("list", o);
        } else if ("module".equals(type)) {
            return new View("module", def);
        } else if (Arrays.asList("writeList", "labelList", "textValues", "bind", "calendar").contains(type)) {
            return devices(path, def, params);
        } else if ("lookup".equals(type)) {
            return FieldLookups.answer(def, params, table(str(def, "Kind")).values());
        } else if ("offlineTypes".equals(type)) {
            JsonArray types = new JsonArray();
            for (JsonElement t : def.getAsJsonArray("Types")) {
                JsonObject o = new JsonObject();
                o.add("Type", t.getAsJsonObject().get("Type"));
                o.add("Description", t.getAsJsonObject().get("Description"));
                types.add(o);
            }
            return new View(null, types);
        } else if ("offlineRows".equals(type)) {
            return new View(null, offlineRows(mDefs.get(StubServer.normalize(str(def, "Types"))), params.get("type")));
        } else if ("offlineData".equals(type)) {
            JsonObject o = new JsonObject();
            o.add("Menus", new JsonArray());
            o.add("Forms", new JsonArray());
            Map<String, JsonObject> support = new LinkedHashMap<String, JsonObject>();
            for (JsonElement g : menus.getAsJsonArray("MenuGroups")) {
                offlineForms(g.getAsJsonObject().getAsJsonArray("MenuLists"), o, support, user);
            }
            o.add("SupportData", StubServer.GSON.toJsonTree(support.values()));
            o.add("Version", user.get("OfflineVersion"));
            return new View(null, o);
        } else {
            throw new IllegalStateException("unknown screen type " + type);
        }
        JsonObject msg = new JsonObject();
        msg.add("Message", def.get("Message"));
        msg.add("Links", new JsonArray());
        return new View("message", msg);
    }

    /** A screen named by an app URL ("~/path?query"), as embedded in tabs and windows. */
    private View renderUrl(String url, JsonObject user) {
        String u = url.startsWith("~/") ? url.substring(2) : url;
        int q = u.indexOf('?');
        Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (q >= 0) {
            StubServer.parseQuery(u.substring(q + 1), params);
        }
        return render(StubServer.normalize(q < 0 ? u : u.substring(0, q)), params, user);
    }

    // ---------------------------------------------------------------- screens

    private JsonObject list(JsonObject def, Map<String, String> params, JsonObject user) {
        List<Map<String, String>> rows = select(str(def, "Kind"), obj(def, "Where"), params, user);
        int start = intParam(params, "Start", 0);
        int size = intParam(params, "PageSize", def.get("PageSize").getAsInt());
        JsonArray defColumns = def.getAsJsonArray("Columns");
        JsonArray columns = fill(defColumns, COLUMN, null, false);
        for (int i = 0; i < columns.size(); i++) {
            columns.get(i).getAsJsonObject().addProperty("Index", i);
        }
        JsonArray datas = new JsonArray();
        for (Map<String, String> r : rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()))) {
            JsonArray row = new JsonArray();
            row.add(r.get("ID"));
            for (JsonElement c : defColumns) {
                row.add(cell(r, c.getAsJsonObject()));
            }
            datas.add(row);
        }
        JsonObject define = new JsonObject();
        define.add("Title", def.get("Title"));
        define.add("Columns", columns);
        JsonObject o = new JsonObject();
        o.add("Define", define);
        o.add("Links", fill(def.getAsJsonArray("Links"), LINK, null, false));
        o.add("Datas", datas);
        o.addProperty("Start", start);
        o.addProperty("PageSize", size);
        o.addProperty("RecordCount", rows.size());
        return o;
    }

    /** A record's values in its fields' order; without a record, a new form with default values. */
    private JsonObject detail(JsonObject def, Map<String, String> params, JsonObject user) {
        String kind = str(def, "Kind");
        JsonObject lookup = obj(def, "Lookup");
        Map<String, String> rec = null;
        if (kind != null && params.get("id") != null && !params.get("id").isEmpty()) {
            rec = found(kind, params.get("id"));
        } else if (kind != null && lookup != null && params.containsKey(str(lookup, "Param"))) {
            String key = params.get(str(lookup, "Param"));
            for (Map<String, String> r : table(kind).values()) {
                rec = key.equalsIgnoreCase(r.get(str(lookup, "Field"))) ? r : rec;
            }
            if (rec == null) {
                throw new StubServer.Fault("00010002", "未找到对应的记录：" + key);
            }
        }
        JsonArray data = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement g : def.getAsJsonArray("Groups")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            group.add("Setting", group.has("Setting") ? group.get("Setting") : JsonNull.INSTANCE);
            group.add("Fields", fill(group.getAsJsonArray("Fields"), FIELD, null, false));
            for (JsonElement f : group.getAsJsonArray("Fields")) {
                JsonObject field = f.getAsJsonObject();
                String name = str(field, "Name");
                field.addProperty("Index", data.size());
                String dflt = str(field, "Default");
                field.remove("Default");
                // a new form of a kind gets its own record id, under which it may be saved
                String value = rec != null ? rec.getOrDefault(name, "")
                        : params.containsKey(name) ? params.get(name) : "ID".equals(name) && kind != null ? nextId(kind)
                        : dflt == null ? "" : resolve(dflt, user);
                // a read-only field is sent as the text it shows, as the list columns are
                data.add(field.get("Option").getAsInt() == 1 ? text(field, value, user) : value);
            }
            groups.add(group);
        }
        JsonObject define = new JsonObject();
        define.add("Title", def.get("Title"));
        define.add("Groups", groups);
        String id = rec == null ? null : rec.get("ID");
        JsonObject o = new JsonObject();
        o.add("Define", define);
        o.add("Links", fill(def.getAsJsonArray("Links"), LINK, id, true));
        o.add("Data", data);
        o.add("Collections", fill(def.getAsJsonArray("Collections"), COLLECTION, id, true));
        return o;
    }

    private JsonObject tab(JsonObject def, JsonObject user) {
        JsonArray tabs = new JsonArray();
        for (JsonElement t : def.getAsJsonArray("Tabs")) {
            String url = str(t.getAsJsonObject(), "Url");
            View v = renderUrl(url, user);
            if (!"list".equals(v.type) && !"detail".equals(v.type)) {
                throw new IllegalStateException("a tab must be a list or a detail: " + url);
            }
            JsonObject o = new JsonObject();
            o.add("Title", t.getAsJsonObject().get("Title"));
            o.addProperty("Url", url);
            o.addProperty("Type", v.type);
            o.add("Content", v.body);
            tabs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("Title", def.get("Title"));
        o.add("Tabs", tabs);
        o.add("Links", fill(def.getAsJsonArray("Links"), LINK, null, false));
        return o;
    }

    /** A window pane: every key the app's LinearDefine parser reads is present; leaves hold their screen. */
    private JsonObject linear(JsonObject d, JsonObject user) {
        JsonObject o = new JsonObject();
        o.add("Name", get(d, "Name"));
        o.addProperty("Orientation", d.has("Orientation") ? d.get("Orientation").getAsInt() : 2);
        o.addProperty("Weight", d.has("Weight") ? d.get("Weight").getAsInt() : 1);
        o.add("Effectors", get(d, "Effectors"));
        o.add("Url", get(d, "Url"));
        View v = null;
        if (d.has("Linears")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : d.getAsJsonArray("Linears")) {
                children.add(linear(c.getAsJsonObject(), user));
            }
            o.add("Linears", children);
        } else {
            o.add("Linears", JsonNull.INSTANCE);
            v = d.has("Url") ? renderUrl(d.get("Url").getAsString(), user) : null;
        }
        o.add("Type", v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.type));
        o.add("Data", v == null || !v.body.isJsonObject() ? JsonNull.INSTANCE : v.body);
        if (d.has("Width")) {
            o.add("Width", d.get("Width"));
        }
        if (d.has("Height")) {
            o.add("Height", d.get("Height"));
        }
        return o;
    }

    /** Checks the form's required fields (those shown and editable) and Validate patterns, then stores or updates the record. */
    private void save(JsonObject def, Map<String, String> params, JsonObject user) {
        String kind = str(def, "Kind");
        String id = params.get("ID");
        // an id given out with a new form (see detail) and not stored yet is saved as a new record
        boolean issued = id != null && id.matches("\\d+") && !table(kind).containsKey(id)
                && Integer.parseInt(id) <= mIssued.getOrDefault(kind, 0);
        Map<String, String> rec = id == null || id.isEmpty() || issued ? null : found(kind, id);
        Map<String, JsonObject> fields = new LinkedHashMap<String, JsonObject>();
        JsonArray errors = new JsonArray();
        for (JsonElement g : mDefs.get(StubServer.normalize(str(def, "Form"))).getAsJsonArray("Groups")) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("Fields")) {
                JsonObject field = f.getAsJsonObject();
                String name = str(field, "Name");
                fields.put(name, field);
                boolean editable = !field.has("Option") || field.get("Option").getAsInt() == 2;
                String value = params.get(name);
                if (editable && field.has("Required") && field.get("Required").getAsBoolean()
                        && (value == null || value.trim().isEmpty()) && shown(field, params)) {
                    JsonObject error = new JsonObject();
                    error.add("Field", field.get("DisplayName"));
                    error.addProperty("Message", "不能为空");
                    errors.add(error);
                } else if (editable && value != null && !value.isEmpty() && str(field, "Validate") != null
                        && !value.matches(str(field, "Validate"))) {
                    // the format rule the form hands out in Validate is checked here only
                    JsonObject error = new JsonObject();
                    error.add("Field", field.get("DisplayName"));
                    error.addProperty("Message", "格式不正确");
                    errors.add(error);
                }
            }
        }
        if (errors.size() > 0) {
            throw new StubServer.Fault("00010014", "数据验证失败", errors);
        }
        if (rec == null) {
            rec = newRecord();
            rec.put("ID", issued ? id : nextId(kind));
            for (Map.Entry<String, JsonObject> f : fields.entrySet()) {
                String dflt = str(f.getValue(), "Default");
                if (!f.getKey().equalsIgnoreCase("ID")) {
                    rec.put(f.getKey(), dflt == null ? "" : resolve(dflt, user));
                }
            }
            table(kind).put(rec.get("ID"), rec);
        }
        for (String name : fields.keySet()) {
            if (!name.equalsIgnoreCase("ID") && params.containsKey(name)) {
                rec.put(name, params.get(name));
            }
        }
    }

    /** A field with Show rules is shown only when every named field has the given value. */
    private static boolean shown(JsonObject field, Map<String, String> params) {
        JsonObject setting = obj(field, "Setting");
        if (setting == null || !setting.has("Show") || !setting.get("Show").isJsonArray()) {
            return true;
        }
        for (JsonElement s : setting.getAsJsonArray("Show")) {
            if (!str(s.getAsJsonObject(), "Value").equals(params.get(str(s.getAsJsonObject(), "Field")))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- tags, labels and sign-in calendar

    /**
     * writeList: the records to bind a tag to ({"WriteList": [{ID, Name}]}); labelList: the records
     * to bind a label to, with their kind, its TypeName and the BindUrl ({type, typeName, linkurl,
     * list: [{EntityID, Name, State: has a label in Field}]}); textValues: the
     * screen's Items (Text/Value pairs); calendar: the days of Year/Month (1-12) on which UserID
     * has a record, as a JSON string "3,15"; bind: puts the tag ValueParam on the record IdParam
     * (of Kind, or of the kind named by KindParam) and takes it off any other record - when the
     * screen has Confirm and the tag is on another record, it first asks (two links: rebind with
     * force=true, or close) unless force is sent. A bind answers a message without links.
     */
    private View devices(String path, JsonObject def, Map<String, String> params) {
        String type = str(def, "Type");
        String kind = def.has("KindParam") ? params.get(str(def, "KindParam")) : str(def, "Kind");
        if ("textValues".equals(type)) {
            return new View(null, def.get("Items"));
        } else if ("writeList".equals(type)) {
            JsonArray list = new JsonArray();
            for (Map<String, String> r : table(kind).values()) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", r.get("ID"));
                o.addProperty("Name", r.get(str(def, "NameField")));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("WriteList", list);
            return new View(null, o);
        } else if ("labelList".equals(type)) {
            JsonArray list = new JsonArray();
            for (Map<String, String> r : table(kind).values()) {
                JsonObject o = new JsonObject();
                o.addProperty("EntityID", r.get("ID"));
                o.addProperty("Name", r.get(str(def, "NameField")));
                o.addProperty("State", !r.getOrDefault(str(def, "Field"), "").isEmpty());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", kind);
            o.add("typeName", def.get("TypeName"));
            o.add("linkurl", def.get("BindUrl"));
            o.add("list", list);
            return new View(null, o);
        } else if ("calendar".equals(type)) {
            String month = String.format("%s-%02d-", params.get("Year"), Integer.parseInt(params.get("Month").trim()));
            List<String> days = new ArrayList<String>();
            for (Map<String, String> r : table(kind).values()) {
                String date = r.getOrDefault(str(def, "DateField"), "");
                if (r.getOrDefault(str(def, "UserField"), "").equals(params.get("UserID")) && date.startsWith(month)) {
                    days.add(String.valueOf(Integer.parseInt(date.substring(month.length()))));
                }
            }
            return new View(null, new JsonPrimitive(String.join(",", days)));
        }
        String field = str(def, "Field");
        String tag = params.get(str(def, "ValueParam"));
        Map<String, String> rec = found(kind, params.get(str(def, "IdParam")));
        if (tag == null || tag.isEmpty()) {
            throw new StubServer.Fault("00010013", "缺少参数 " + str(def, "ValueParam"));
        }
        JsonObject msg = new JsonObject();
        for (Map<String, String> other : table(kind).values()) {
            if (other != rec && tag.equalsIgnoreCase(other.get(field))) {
                if (def.has("Confirm") && !params.containsKey("force")) {
                    String again = path + "?" + str(def, "IdParam") + "=" + rec.get("ID") + "&" + str(def, "ValueParam")
                            + "=" + tag + (def.has("KindParam") ? "&" + str(def, "KindParam") + "=" + kind : "") + "&force=true";
                    JsonArray links = new JsonArray();
                    links.add(JsonParser.parseString("{\"Text\": \"改绑\", \"Confirm\": \"改绑\", \"Method\": \"POST\"}"));
                    links.get(0).getAsJsonObject().addProperty("Url", again);
                    links.add(JsonParser.parseString("{\"Text\": \"取消\", \"Confirm\": \"取消\", \"Url\": \"\", \"BranchProcessType\": 2}"));
                    msg.addProperty("Message", str(def, "Confirm").replace("{0}", other.get(str(def, "NameField"))));
                    msg.add("Links", fill(links, LINK, null, false));
                    return new View("message", msg);
                }
                other.put(field, "");
            }
        }
        rec.put(field, tag);
        msg.addProperty("Message", str(def, "Message").replace("{0}", rec.get(str(def, "NameField"))));
        return new View("message", msg);
    }

    /** A stored record's field, or null when there is no such record. */
    String field(String kind, String id, String name) {
        Map<String, String> rec = table(kind).get(id);
        return rec == null ? null : rec.get(name);
    }

    String put(String kind, Map<String, String> fields) {
        Map<String, String> rec = newRecord();
        rec.putAll(fields);
        rec.put("ID", nextId(kind));
        table(kind).put(rec.get("ID"), rec);
        return rec.get("ID");
    }

    /**
     * The answer sheet marked against the exam screen with that exam ID: a choice question is
     * right when the chosen answer IDs (comma-separated) are exactly those with IsAnswer, and
     * earns its question type's Score; questions without answers to choose are not marked here.
     * Gives {correct answers, score}.
     */
    private int[] examScore(String examId, Map<String, String> answers) {
        int[] marks = new int[2];
        for (JsonObject def : mDefs.values()) {
            JsonObject exam = obj(def, "Exam");
            if (!"exam".equals(str(def, "Type")) || exam == null || !str(exam, "ID").equals(examId)) {
                continue;
            }
            for (JsonElement t : exam.getAsJsonArray("QuestionTypes")) {
                for (JsonElement q : t.getAsJsonObject().getAsJsonArray("Questions")) {
                    List<String> right = new ArrayList<String>();
                    for (JsonElement a : q.getAsJsonObject().getAsJsonArray("Answers")) {
                        if (a.getAsJsonObject().get("IsAnswer").getAsBoolean()) {
                            right.add(str(a.getAsJsonObject(), "ID"));
                        }
                    }
                    String given = answers.get(str(q.getAsJsonObject(), "ID"));
                    List<String> chosen = given == null ? new ArrayList<String>()
                            : new ArrayList<String>(Arrays.asList(given.split(",")));
                    Collections.sort(right);
                    Collections.sort(chosen);
                    if (!right.isEmpty() && right.equals(chosen)) {
                        marks[0]++;
                        marks[1] += t.getAsJsonObject().get("Score").getAsInt();
                    }
                }
            }
        }
        return marks;
    }

    /**
     * The offline package's rows of one type (a bare array): each record of the type's Kind
     * ("@users" = the users) with its fields renamed as Fields says; rows whose first field
     * repeats are left out.
     */
    private JsonArray offlineRows(JsonObject typesDef, String type) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : typesDef.getAsJsonArray("Types")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "Type").equalsIgnoreCase(type)) {
                continue;
            }
            List<Map<String, String>> records = new ArrayList<Map<String, String>>();
            if ("@users".equals(str(t, "Kind"))) {
                for (JsonElement u : mUsers) {
                    Map<String, String> rec = newRecord();
                    for (Map.Entry<String, JsonElement> f : u.getAsJsonObject().entrySet()) {
                        rec.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                    }
                    records.add(rec);
                }
            } else {
                records.addAll(table(str(t, "Kind")).values());
            }
            List<String> keys = new ArrayList<String>();
            for (Map<String, String> r : records) {
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> f : t.getAsJsonObject("Fields").entrySet()) {
                    row.addProperty(f.getKey(), r.getOrDefault(f.getValue().getAsString(), ""));
                }
                String key = row.entrySet().iterator().next().getValue().getAsString();
                if (!keys.contains(key)) {
                    keys.add(key);
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * The offline package's part of the menus (and their sub-menus): each menu opening a form, the
     * form as it opens new (StructData), its first link as LinkUrl, and the items of its entity,
     * enum and tree fields (SupportData, once per type and name) as their lookups answer them.
     */
    private void offlineForms(JsonArray items, JsonObject out, Map<String, JsonObject> support, JsonObject user) {
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject m = e.getAsJsonObject();
            offlineForms(m.getAsJsonArray("MenuItemList"), out, support, user);
            String url = str(m, "Url");
            JsonObject def = url == null ? null : mDefs.get(StubServer.normalize(url.split("\\?")[0]));
            if (m.get("MenuType").getAsInt() != 0 || def == null || !"detail".equals(str(def, "Type"))) {
                continue;
            }
            JsonObject form = renderUrl(url, user).body.getAsJsonObject();
            JsonArray links = form.getAsJsonArray("Links");
            JsonObject struct = new JsonObject();
            struct.addProperty("Type", "detail");
            struct.add("Content", form);
            JsonObject f = new JsonObject();
            f.add("Name", def.get("Title"));
            f.addProperty("Url", url);
            f.add("StructData", struct);
            f.add("LinkUrl", links.size() == 0 ? JsonNull.INSTANCE : links.get(0).getAsJsonObject().get("Url"));
            f.addProperty("UpdateSelf", false);
            out.getAsJsonArray("Forms").add(f);
            out.getAsJsonArray("Menus").add(m);
            for (JsonElement g : form.getAsJsonObject("Define").getAsJsonArray("Groups")) {
                for (JsonElement fe : g.getAsJsonObject().getAsJsonArray("Fields")) {
                    JsonObject setting = obj(fe.getAsJsonObject(), "Setting");
                    String type = str(setting, "Type");
                    String name = str(setting, "TypeArgument");
                    if (Arrays.asList("entity", "enum", "tree").contains(type) && !support.containsKey(type + "/" + name)) {
                        JsonObject s = new JsonObject();
                        s.addProperty("Name", name);
                        s.addProperty("Type", type);
                        s.add("Content", supportItems(type, name, user));
                        support.put(type + "/" + name, s);
                    }
                }
            }
        }
    }

    /** All items of an entity (its search screen), an enum (the dictionary) or a tree (its nodes). */
    private JsonArray supportItems(String type, String name, JsonObject user) {
        Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if ("entity".equals(type)) {
            params.put("entityName", name);
            JsonArray urls = render("mobile/update/getentityselecturlsettings", params, user).body.getAsJsonArray();
            return urls.size() == 0 ? new JsonArray()
                    : renderUrl(str(urls.get(0).getAsJsonObject(), "Url"), user).body.getAsJsonArray();
        } else if ("enum".equals(type)) {
            for (JsonElement e : render("mobile/update/getenumsettings", params, user).body.getAsJsonArray()) {
                if (name.equals(str(e.getAsJsonObject(), "Name"))) {
                    return e.getAsJsonObject().getAsJsonArray("Items");
                }
            }
            return new JsonArray();
        }
        params.put("treeName", name);
        return render("mobile/update/gettreesettings", params, user).body.getAsJsonArray();
    }

    // ---------------------------------------------------------------- start-up and home

    JsonObject updateData(Map<String, String> params) {
        JsonObject u = config.getAsJsonObject("Update");
        long latest = u.get("AppVersion").getAsLong();
        String asked = params.containsKey("AppVersion") ? params.get("AppVersion") : params.get("versionCode");
        long current = latest;
        try {
            current = asked == null ? latest : Long.parseLong(asked.trim());
        } catch (NumberFormatException e) {
            current = latest;
        }
        JsonObject o = new JsonObject();
        o.add("AppCode", u.get("AppCode"));
        o.addProperty("AppVersion", latest);
        o.add("ApkDownload", u.get("ApkDownload"));
        o.add("ReleaseNotes", u.get("ReleaseNotes"));
        o.addProperty("IsNeedUpdate", current < latest);
        o.addProperty("IsMustUpdate", current < u.get("MinVersion").getAsLong());
        return o;
    }

    /** Menus?groupid= gives a group's items, ?Parent= a menu's children; neither gives every group's items. */
    JsonObject menus(String groupId, String parent) {
        JsonArray items = new JsonArray();
        for (JsonElement g : menus.getAsJsonArray("MenuGroups")) {
            JsonObject group = g.getAsJsonObject();
            if (groupId != null) {
                items = groupId.equals(str(group, "ID")) ? group.getAsJsonArray("MenuLists") : items;
            } else if (parent != null) {
                JsonObject menu = findMenu(group.getAsJsonArray("MenuLists"), parent);
                items = menu != null && menu.has("MenuItemList") ? menu.getAsJsonArray("MenuItemList") : items;
            } else {
                items.addAll(group.getAsJsonArray("MenuLists"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("Menus", items);
        return o;
    }

    private static JsonObject findMenu(JsonArray items, String id) {
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject m = e.getAsJsonObject();
            JsonObject found = id.equals(str(m, "ID")) ? m : findMenu(m.getAsJsonArray("MenuItemList"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    JsonArray home(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("Home")) {
            JsonObject h = e.getAsJsonObject();
            List<Map<String, String>> rows = select(str(h, "Kind"), obj(h, "Where"), null, user);
            JsonArray data = new JsonArray();
            for (Map<String, String> r : rows.subList(0, Math.min(rows.size(), h.get("Max").getAsInt()))) {
                JsonObject item = new JsonObject();
                item.addProperty("Title", r.getOrDefault(str(h, "TitleField"), ""));
                item.addProperty("Content", r.getOrDefault(str(h, "ContentField"), ""));
                item.addProperty("Url", str(h, "Url").replace("{0}", r.get("ID")));
                item.addProperty("Time", date(r.getOrDefault(str(h, "TimeField"), ""), "yyyy-MM-dd HH:mm"));
                data.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("Title", h.get("Title"));
            o.addProperty("Count", String.valueOf(rows.size()));
            o.add("Icon", h.get("Icon"));
            o.add("Data", data);
            out.add(o);
        }
        return out;
    }

    /** Each item scores the share of its kind's records matching Where; the total is their mean. */
    JsonObject evaluate(JsonObject user) {
        JsonObject ev = config.getAsJsonObject("Evaluate");
        JsonArray items = new JsonArray();
        int sum = 0;
        for (JsonElement e : ev.getAsJsonArray("Items")) {
            JsonObject it = e.getAsJsonObject();
            int all = select(str(it, "Kind"), null, null, user).size();
            int hit = select(str(it, "Kind"), obj(it, "Where"), null, user).size();
            int score = all == 0 ? 100 : Math.round(100f * hit / all);
            sum += score;
            JsonObject o = new JsonObject();
            o.add("Name", it.get("Name"));
            o.addProperty("Socre", score);
            items.add(o);
        }
        JsonObject big = new JsonObject();
        big.add("Name", ev.get("Name"));
        big.addProperty("Socre", items.size() == 0 ? 100 : sum / items.size());
        big.add("Title", ev.get("Title"));
        JsonObject o = new JsonObject();
        o.add("EvaluateBig", big);
        o.add("Evaluateitem", items);
        return o;
    }

    // ---------------------------------------------------------------- records

    private static Map<String, String> newRecord() {
        return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    }

    private LinkedHashMap<String, Map<String, String>> table(String kind) {
        if (!mRecords.containsKey(kind)) {
            mRecords.put(kind, new LinkedHashMap<String, Map<String, String>>());
        }
        return mRecords.get(kind);
    }

    private Map<String, String> found(String kind, String id) {
        Map<String, String> rec = table(kind).get(id);
        if (rec == null) {
            throw new StubServer.Fault("00010002", "记录不存在：" + id);
        }
        return rec;
    }

    /** A new id of the kind, never given out before (to a record or a new form). */
    private String nextId(String kind) {
        int max = mIssued.getOrDefault(kind, 0);
        for (String id : table(kind).keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        mIssued.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    /** Newest first; Where from the definition, plus equality on non-empty request params named like record fields ("/..."). */
    private List<Map<String, String>> select(String kind, JsonObject where, Map<String, String> params, JsonObject user) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(kind).values()) {
            boolean ok = true;
            for (Map.Entry<String, JsonElement> w : where == null ? new JsonObject().entrySet() : where.entrySet()) {
                ok &= resolve(w.getValue().getAsString(), user).equals(r.getOrDefault(w.getKey(), ""));
            }
            for (Map.Entry<String, String> p : params == null ? new HashMap<String, String>().entrySet() : params.entrySet()) {
                ok &= !p.getKey().startsWith("/") || p.getValue().isEmpty()
                        || p.getValue().equals(r.getOrDefault(p.getKey(), ""));
            }
            if (ok) {
                out.add(r);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private String cell(Map<String, String> r, JsonObject column) {
        String v = r.getOrDefault(str(column, "Name"), "");
        JsonObject ref = obj(column, "Ref");
        if (ref != null && table(str(ref, "Kind")).containsKey(v)) {
            v = table(str(ref, "Kind")).get(v).getOrDefault(str(ref, "Field"), "");
        }
        JsonObject values = obj(column, "Values");
        if (values != null && values.has(v)) {
            v = values.get(v).getAsString();
        }
        return column.has("Format") ? date(v, str(column, "Format")) : v;
    }

    /**
     * The text a read-only field shows: a date-time in its format; entity, enum and tree values
     * (comma-separated) as the Text their lookups give them.
     */
    private String text(JsonObject field, String value, JsonObject user) {
        String type = str(obj(field, "Setting"), "Type");
        String arg = str(obj(field, "Setting"), "TypeArgument");
        if ("datetime".equals(type)) {
            return date(value, arg == null ? "yyyy-MM-dd HH:mm" : arg);
        } else if (!Arrays.asList("entity", "enum", "tree").contains(type)) {
            return value;
        }
        List<String> texts = new ArrayList<String>();
        for (JsonElement e : supportItems(type, arg, user)) {
            if (Arrays.asList(value.split(",")).contains(str(e.getAsJsonObject(), "Value"))) {
                texts.add(str(e.getAsJsonObject(), "Text"));
            }
        }
        return texts.isEmpty() ? value : String.join(",", texts);
    }

    private static String date(String millis, String pattern) {
        return millis.matches("\\d{9,}") ? new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis))) : millis;
    }

    private static String resolve(String value, JsonObject user) {
        if ("@user".equals(value)) {
            return user.get("UserName").getAsString();
        } else if ("@realname".equals(value)) {
            return user.get("RealName").getAsString();
        } else if ("@now".equals(value)) {
            return String.valueOf(System.currentTimeMillis());
        }
        return value;
    }

    // ---------------------------------------------------------------- JSON helpers

    /**
     * Copies of the definitions with missing keys set to defaults. For a record's screen "{0}"
     * becomes the record's id, and entries naming "{0}" are left out when there is no record.
     */
    private static JsonArray fill(JsonArray defs, String[][] defaults, String id, boolean forRecord) {
        JsonArray out = new JsonArray();
        next:
        for (JsonElement e : defs == null ? new JsonArray() : defs) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String[] d : defaults) {
                if (!o.has(d[0])) {
                    o.add(d[0], JsonParser.parseString(d[1]));
                }
            }
            for (String key : forRecord ? new ArrayList<String>(o.keySet()) : new ArrayList<String>()) {
                JsonElement v = o.get(key);
                if (v.isJsonPrimitive() && v.getAsString().contains("{0}")) {
                    if (id == null) {
                        continue next;
                    }
                    o.addProperty(key, v.getAsString().replace("{0}", id));
                }
            }
            out.add(o);
        }
        return out;
    }

    private static String idParam(Map<String, String> params) {
        String id = params.get("id");
        if (id == null || id.isEmpty()) {
            throw new StubServer.Fault("00010013", "缺少参数 id");
        }
        return id;
    }

    private static int intParam(Map<String, String> params, String key, int dflt) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key).trim()) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    private static JsonElement get(JsonObject o, String key) {
        return o.has(key) ? o.get(key) : JsonNull.INSTANCE;
    }
}
