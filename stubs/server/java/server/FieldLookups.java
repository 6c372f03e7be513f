/*
 * Part of the stand-in for the app's server (test scope, see StubServer): the lookups form fields
 * make (enum dictionary, entity search, trees, tree selector areas, flow steps and their users) and
 * chart images (answered as view-type "png", Base64), each computed from the records of
 * stubs/server/data. A screen of Type "lookup" names its record Kind and, under "Answer", which
 * lookup it is.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FieldLookups {

    static Screens.View answer(JsonObject def, Map<String, String> params, Collection<Map<String, String>> rows) {
        String answer = Screens.str(def, "Answer");
        if ("chart".equals(answer)) {
            return new Screens.View("png", new JsonPrimitive(Base64.getEncoder().encodeToString(chart(params, rows))));
        }
        return new Screens.View(null, json(answer, def, params, rows));
    }

    private static JsonElement json(String answer, JsonObject def, Map<String, String> params,
                                    Collection<Map<String, String>> rows) {
        if ("entityUrls".equals(answer)) {
            // [{Name, Url}] of the entity named by entityName; nothing for an unknown entity
            JsonArray out = new JsonArray();
            String name = params.get("entityName");
            JsonObject urls = def.getAsJsonObject("Urls");
            if (name != null && urls.has(name)) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", name);
                o.add("Url", urls.get(name));
                out.add(o);
            }
            return out;
        } else if ("enums".equals(answer)) {
            // every enum with its items: [{Name, Items: [{Text, Value}]}]
            Map<String, JsonArray> enums = new LinkedHashMap<String, JsonArray>();
            for (Map<String, String> r : rows) {
                if (!enums.containsKey(r.get("Enum"))) {
                    enums.put(r.get("Enum"), new JsonArray());
                }
                enums.get(r.get("Enum")).add(textValue(r));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : enums.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", e.getKey());
                o.add("Items", e.getValue());
                out.add(o);
            }
            return out;
        } else if ("options".equals(answer)) {
            return options(params, rows);
        } else if ("tree".equals(answer) || "areas".equals(answer)) {
            // the tree's nodes (areas: only the children of SelectedAreaValue, "" = the roots);
            // without a name asked, the screen's own Tree (the organisation tree asks none)
            boolean areas = "areas".equals(answer);
            String tree = params.getOrDefault(areas ? "AreaName" : "treeName", Screens.str(def, "Tree"));
            JsonArray out = new JsonArray();
            for (Map<String, String> r : rows) {
                if (r.get("Tree").equals(tree)
                        && (!areas || r.get("Parent").equals(params.getOrDefault("SelectedAreaValue", "")))) {
                    JsonObject o = textValue(r);
                    o.addProperty("ID", r.get("Value"));
                    o.addProperty("ParentID", r.get("Parent"));
                    o.addProperty("IsLastGrade", Boolean.parseBoolean(r.get("Last")));
                    out.add(o);
                }
            }
            return out;
        } else if ("areaValues".equals(answer)) {
            // the values of a last-grade area, or the values with the given ids
            String ids = params.get("value");
            JsonArray out = new JsonArray();
            for (Map<String, String> r : rows) {
                boolean hit = ids != null && !ids.isEmpty() ? Arrays.asList(ids.split(",")).contains(r.get("Value"))
                        : r.get("Area").equals(params.get("SelectedAreaValue"));
                if (r.get("Tree").equals(params.get("AreaName")) && hit) {
                    out.add(textValue(r));
                }
            }
            return out;
        } else if ("flowSteps".equals(answer) || "flowUsers".equals(answer)) {
            return flow("flowUsers".equals(answer), params, rows);
        }
        throw new IllegalStateException("unknown lookup " + answer);
    }

    /**
     * Text/Value options: those with the ids in "value", else those whose Text holds "keywords"
     * and whose fields equal the "/..." params (the field's filters); a page from Start/PageSize.
     */
    private static JsonArray options(Map<String, String> params, Collection<Map<String, String>> rows) {
        String ids = params.get("value");
        String keywords = params.getOrDefault("keywords", "");
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows) {
            boolean ok = ids != null && !ids.isEmpty() ? Arrays.asList(ids.split(",")).contains(r.get("Value"))
                    : r.get("Text").contains(keywords);
            for (Map.Entry<String, String> p : params.entrySet()) {
                ok &= !p.getKey().startsWith("/") || p.getValue().equals(r.getOrDefault(p.getKey(), ""));
            }
            if (ok) {
                hits.add(r);
            }
        }
        int start = Math.min(hits.size(), Integer.parseInt(params.getOrDefault("Start", "0").trim()));
        int size = Integer.parseInt(params.getOrDefault("PageSize", String.valueOf(hits.size())).trim());
        JsonArray out = new JsonArray();
        for (Map<String, String> r : hits.subList(start, Math.min(hits.size(), start + size))) {
            out.add(textValue(r));
        }
        return out;
    }

    /**
     * {"ActivityTree": [...]}: the flow's steps (ID, Name, ActivityId, AppID), or one step (by the
     * id param; the app sends activityId with a trailing '/') as the root over its users.
     */
    private static JsonObject flow(boolean users, Map<String, String> params, Collection<Map<String, String>> rows) {
        JsonArray tree = new JsonArray();
        if (users) {
            String activity = params.getOrDefault("activityId", "").replaceAll("/+$", "");
            JsonObject step = node(params.get("id"), null, params.get("name"), null);
            tree.add(step);
            for (Map<String, String> r : rows) {
                if (r.get("Activity").equals(activity)) {
                    tree.add(node(params.get("id") + "/" + r.get("Value"), params.get("id"), r.get("Text"), r.get("Value")));
                }
            }
        } else {
            for (Map<String, String> r : rows) {
                JsonObject o = node(r.get("Value"), null, r.get("Text"), null);
                o.addProperty("ActivityId", r.get("Activity"));
                o.addProperty("AppID", r.get("App"));
                tree.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ActivityTree", tree);
        return out;
    }

    private static JsonObject node(String id, String parent, String name, String userName) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.add("ParentID", parent == null ? JsonNull.INSTANCE : new JsonPrimitive(parent));
        o.addProperty("Name", name);
        o.addProperty("UserName", userName);
        o.addProperty("IsLast", userName != null);
        return o;
    }

    private static JsonObject textValue(Map<String, String> r) {
        JsonObject o = new JsonObject();
        o.addProperty("Text", r.get("Text"));
        o.addProperty("Value", r.get("Value"));
        return o;
    }

    /** A bar chart (PNG, width x height as asked) of how many records have each value of the "by" field. */
    private static byte[] chart(Map<String, String> params, Collection<Map<String, String>> rows) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int max = 1;
        for (Map<String, String> r : rows) {
            String v = r.getOrDefault(params.get("by"), "");
            counts.put(v, counts.containsKey(v) ? counts.get(v) + 1 : 1);
            max = Math.max(max, counts.get(v));
        }
        int w = Math.max(1, Math.min(1024, Integer.parseInt(params.getOrDefault("width", "400").trim())));
        int h = Math.max(1, Math.min(1024, Integer.parseInt(params.getOrDefault("height", "300").trim())));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        int bar = w / Math.max(1, counts.size() * 2);
        int x = bar / 2;
        for (int n : counts.values()) {
            g.setColor(new Color(0x1565C0));
            g.fillRect(x, h - h * n / max, bar, h * n / max);
            x += bar * 2;
        }
        g.dispose();
        return StubServer.png(img);
    }
}
