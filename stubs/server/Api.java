/*
 * Each request is handled under a lock on the shared Store, so every route's reads and writes run
 * one at a time. An unknown operation answers 404 and any RuntimeException answers 500, both in
 * the ret/msg shape. Parameters are read through Ctx.p, which tries alias names in turn and skips
 * empty or "null" text. A reader is recognised by user id or device id. Likes, follows and similar
 * marks are records in the "marks" collection, keyed on kind, reader and target, and view counts
 * and flags them into each copy it returns.
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in server, request handling: the path's operation (host and region segment dropped) picks
 * a row of {@link Routes#TABLE}; the row's kind runs generically over the store (list, get, add,
 * set, del, tog, html, ...) or, for the few operations that join or check, a named hook in
 * {@link Hooks}. Replies are wrapped in the envelope the app reads for that family.
 */
final class Api {
    static final class Req {
        String method, host, path;
        final Map<String, String> headers = new LinkedHashMap<>(), params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
    }

    static final class Upload {
        final String name, file;
        final byte[] data;

        Upload(String name, String file, byte[] data) {
            this.name = name;
            this.file = file;
            this.data = data;
        }
    }

    static final class Reply {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
    }

    /** One routing row: kind, collection, options. */
    static final class Route {
        String kind, col;
        final Map<String, String> o = new HashMap<>();

        String o(String k, String def) {
            return o.getOrDefault(k, def);
        }
    }

    /** A request in progress: its parameters and route. */
    final class Ctx {
        final Req q;
        final Route r;
        final String op;

        Ctx(Req q, Route r, String op) {
            this.q = q;
            this.r = r;
            this.op = op;
        }

        /** The first non-empty parameter of names given as "a|b|c"; @me = the user id, @dev = the device id. */
        String p(String names) {
            for (String n : names.split("\\|")) {
                String v = n.equals("@me") ? p(USER) : n.equals("@dev") ? p("deviceId|deviceid|deviceID") : q.params.get(n);
                if (v != null && !v.isEmpty() && !v.equals("null")) return v;
            }
            return null;
        }

        int n(String names, int def) {
            try {
                return Integer.parseInt(p(names));
            } catch (RuntimeException e) {
                return def;
            }
        }

        JsonObject me() {
            return store.find("users", "userid", p(USER));
        }

        /** Whether a mark was made by this reader: the same user, or the same device. */
        boolean made(JsonObject m) {
            String u = p("@me"), d = p("@dev");
            return u != null && u.equals(Store.text(m, "u")) || d != null && d.equals(Store.text(m, "d"));
        }
    }

    static final String USER = "userId|userid|userID|UserId";
    static final String NOISE = "sign|token|globalDateitem|globalDateItem|nonceStr|timestamp|Sign|Token|Timestamp|AgentId|Version";
    final Store store;
    final Map<String, Route> routes = new HashMap<>();
    final Hooks hooks;

    Api(Store store) {
        this.store = store;
        this.hooks = new Hooks(this);
        for (String line : Routes.TABLE.split("\n")) {
            String[] w = line.trim().split("\\s+");
            if (w.length < 2 || w[0].startsWith("#")) continue;
            Route r = new Route();
            r.kind = w[1];
            r.col = w.length > 2 && !w[2].contains("=") && !w[2].matches("auth|strict") ? w[2] : null;
            for (int i = r.col == null ? 2 : 3; i < w.length; i++) {
                int e = w[i].indexOf('=');
                r.o.put(e < 0 ? w[i] : w[i].substring(0, e), e < 0 ? "" : w[i].substring(e + 1));
            }
            for (String op : w[0].split(",")) routes.put(op, r);
        }
    }

    /** The operation named by a path: "/news2/api/portal/hdq_post_v3" -> "hdq_post_v3". */
    static String op(String path) {
        return path.replaceFirst("^/+news2?/(api/[^/]+/)?", "")
                .replaceFirst("^/+(yongpai|app)-boot/api/(\\w+)/v1/", "$2/")
                .replaceFirst("^/+card/api/v1/", "card/")
                .replaceFirst("^/+(shjTest|yp2/jw|V1|pay-center/api(/region|/pay)?|pay/api/\\w+|news_api|\\w*news_?vue)/+", "")
                .replaceFirst("!publical$|\\.jsp$", "")
                .replaceFirst("^/+", "");
    }

    Reply handle(Req q) {
        String op = op(q.path);
        Route r = routes.get(op);
        if (r == null && q.path.startsWith("/files/")) r = routes.get("files");
        if (r == null && op.contains("/") && routes.containsKey(op.substring(0, op.lastIndexOf('/')))) {
            q.params.putIfAbsent("id", op.substring(op.lastIndexOf('/') + 1));
            op = op.substring(0, op.lastIndexOf('/'));
            r = routes.get(op);
        }
        if (r == null) {
            System.err.println("stand-in server: no route for " + q.method + " " + q.host + q.path);
            return reply(404, "{\"ret\":\"404\",\"msg\":\"no route " + op.replace("\"", "") + "\"}");
        }
        synchronized (store) {
            Object out;
            try {
                out = run(new Ctx(q, r, op));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return reply(500, "{\"ret\":\"500\",\"msg\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
            }
            if (out instanceof Reply) return (Reply) out;
            String body = out.toString();
            Reply rep = reply(200, body);
            if (body.startsWith("<")) rep.type = "text/html;charset=UTF-8";
            return rep;
        }
    }

    static Reply reply(int status, String body) {
        Reply r = new Reply();
        r.status = status;
        r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Object run(Ctx c) {
        Route r = c.r;
        // dec=param: the app encodes that value itself before its client encodes the query again
        for (String d : r.o("dec", "").split(",")) if (!d.isEmpty() && c.q.params.get(d) != null) c.q.params.put(d, URLDecoder.decode(c.q.params.get(d), StandardCharsets.UTF_8));
        String auth = r.o.get("auth");
        if (auth != null && !loggedIn(c)) return env(c, auth.isEmpty() ? "103" : auth, "请先登录");
        switch (r.kind) {
            case "list": return list(c);
            case "get": return get(c);
            case "add": return add(c);
            case "set": return set(c);
            case "del": return del(c);
            case "tog": return tog(c);
            case "put": return match(c, r.col, r.o.get("by")).isEmpty() ? add(c) : set(c);
            case "has": return env(c, match(c, r.col, r.o.get("by")).isEmpty() ? "0" : "1", "成功");
            case "multi": return multi(c);
            case "html": return html(c);
            default: return hooks.run(c);
        }
    }

    boolean loggedIn(Ctx c) {
        JsonObject u = c.me();
        String token = c.p("token");
        return u != null && (token == null || token.equals(Store.text(u, "token")));
    }

    // ---- envelopes -------------------------------------------------------------------------

    /** The family's envelope with a code and message: ret/msg, error/errormsg or RetCode/RetMsg. */
    JsonObject env(Ctx c, String code, String msg) {
        switch (c.r.o("env", c.op.matches("(classroom|shake|card)/.*") ? "err" : c.op.matches("[A-Z]\\w+") ? "sport" : "ret")) {
            case "err": return obj("error", Integer.parseInt(code), "errormsg", msg);
            case "sport": return obj("RetCode", code, "RetMsg", msg);
            case "ret": return obj("ret", code, "msg", msg);
            default: return new JsonObject();
        }
    }

    /** The success envelope with the given key, value pairs added. */
    JsonObject ok(Ctx c, Object... kv) {
        return merge(env(c, c.r.o("ok", "0"), "成功"), obj(kv));
    }

    /** An object from key, value pairs; values are JSON, numbers, booleans or text (null: left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null && !(v instanceof JsonNull)) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Adds all fields of add to into; returns into. */
    static JsonObject merge(JsonObject into, JsonObject add) {
        for (Map.Entry<String, JsonElement> e : add.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    /** Puts value at a dotted path ("data", "data.list"); "." merges an object into o. */
    static void put(JsonObject o, String path, JsonElement value) {
        if (path.equals(".")) {
            merge(o, value.getAsJsonObject());
            return;
        }
        String[] ks = path.split("\\.");
        for (int i = 0; i < ks.length - 1; i++) {
            if (!o.has(ks[i]) || !o.get(ks[i]).isJsonObject()) o.add(ks[i], new JsonObject());
            o = o.getAsJsonObject(ks[i]);
        }
        o.add(ks[ks.length - 1], value);
    }

    static JsonObject parent(JsonObject o, String path) {
        String[] ks = path.split("\\.");
        for (int i = 0; i < ks.length - 1; i++) o = o.getAsJsonObject(ks[i]);
        return o;
    }

    // ---- generic kinds ---------------------------------------------------------------------

    /** Records of r.col matching "by" (field:param|param,...; a param not sent is no filter). */
    List<JsonObject> match(Ctx c, String col, String by) {
        List<JsonObject> out = new ArrayList<>();
        String like = c.r.o.get("like"), mine = c.r.o.get("mine");
        for (JsonObject x : store.col(col)) {
            if (!matches(c, x, by)) continue;
            if (like != null && c.p(like.split(":")[1]) != null && !first(x, like.split(":")[0]).contains(c.p(like.split(":")[1]))) continue;
            if (mine != null && !marked(mine.split(":")[0], c, Store.text(x, mine.split(":")[1]))) continue;
            out.add(x);
        }
        return out;
    }

    boolean matches(Ctx c, JsonObject x, String by) {
        if (by == null) return true;
        for (String pair : by.split(",")) {
            String[] fp = pair.split(":", 2);
            String want = fp[1].startsWith("'") ? fp[1].substring(1) : c.p(fp[1]);
            if (want == null && c.r.o.containsKey("strict")) return false;
            if (want == null || want.equals(c.r.o.get("all"))) continue;
            String have = Store.text(x, fp[0]);
            if (have == null || !Arrays.asList(want.split(",")).contains(have)) return false;
        }
        return true;
    }

    /** A copy of a record as one reader sees it: flags (flag=field:kind:idField,...) filled in. */
    JsonObject view(Ctx c, JsonObject x) {
        return view(c, x, c.r.o);
    }

    JsonObject view(Ctx c, JsonObject x, Map<String, String> o) {
        JsonObject v = x.deepCopy();
        v.remove("password");
        for (String f : specs(o, "flag")) {
            String[] k = f.split(":");
            boolean on = marked(k[1], c, Store.text(x, k[2]));
            if (k.length < 4) v.addProperty(k[0], on ? 1 : 0);
            else if (on) v.addProperty(k[0], Integer.parseInt(k[3]));
        }
        for (String f : specs(o, "num")) v.addProperty(f.split(":")[0], num(x, f.split(":")[0]) + marks(f.split(":")[1], Store.text(x, f.split(":")[2])));
        for (String f : specs(o, "cmt")) v.addProperty(f.split(":")[0], num(x, f.split(":")[0]) + comments(f.split(":")[1], Store.text(x, f.split(":")[2])).size());
        for (String f : specs(o, "cmts")) {
            JsonArray a = new JsonArray();
            for (JsonObject k : comments(f.split(":")[1], Store.text(x, f.split(":")[2]))) a.add(hooks.cview(c, k));
            v.add(f.split(":")[0], a);
        }
        for (String f : specs(o, "join")) {
            String[] k = f.split(":");
            JsonArray a = new JsonArray();
            for (JsonObject y : store.col(k[1])) if (String.valueOf(Store.text(x, k[3])).equals(Store.text(y, k[2]))) a.add(y.deepCopy());
            v.add(k[0], a);
        }
        for (String f : specs(o, "own")) {
            String[] k = f.split(":");
            JsonObject mine = null;
            for (JsonObject y : store.col(k[0]))
                if (String.valueOf(Store.text(x, k[2])).equals(Store.text(y, k[1])) && String.valueOf(c.p("@me")).equals(Store.text(y, "userid"))) mine = y;
            for (int i = 3; mine != null && i < k.length; i++) {
                String to = k[i].split("=")[0], from = k[i].substring(k[i].indexOf('=') + 1);
                if (mine.has(from)) v.add(to, mine.get(from));
            }
        }
        for (String f : specs(o, "user")) {
            JsonObject u = store.find("users", "userid", Store.text(x, f.split(":")[1]));
            if (u != null) v.add(f.split(":")[0], view(c, u, Map.of()));
        }
        return v;
    }

    static List<String> specs(Map<String, String> o, String k) {
        return o.containsKey(k) ? Arrays.asList(o.get(k).split(",")) : List.of();
    }

    /** Options written as in the routing table ("flag=a:b:c num=..."). */
    static Map<String, String> opts(String s) {
        Map<String, String> m = new HashMap<>();
        for (String w : s.split(" ")) m.put(w.substring(0, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
        return m;
    }

    int marks(String kind, String target) {
        int n = 0;
        for (JsonObject m : store.col("marks")) if (kind.equals(Store.text(m, "k")) && String.valueOf(target).equals(Store.text(m, "t"))) n++;
        return n;
    }

    /** Top-level comments of a family on a target, newest first; of "^" = the replies to comment target. */
    List<JsonObject> comments(String of, String target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : store.col("comments"))
            if (of.equals("^") ? String.valueOf(target).equals(Store.text(k, "pid"))
                    : of.equals(Store.text(k, "of")) && String.valueOf(target).equals(Store.text(k, "tid")) && "0".equals(Store.text(k, "pid"))) out.add(k);
        return out;
    }

    boolean marked(String kind, Ctx c, String target) {
        for (JsonObject m : store.col("marks")) if (kind.equals(Store.text(m, "k")) && String.valueOf(target).equals(Store.text(m, "t")) && c.made(m)) return true;
        return false;
    }

    /** A list, paged by pageNo/page/PageIndex and pageSize/pageNumber/PageSize as the app sends them. */
    Object list(Ctx c) {
        List<JsonObject> all = match(c, c.r.col, c.r.o.get("by"));
        JsonObject o = page(c, all);
        String top = c.r.o.get("top");
        if (top != null && !all.isEmpty()) o.add(top, all.get(0).get(top));
        return o;
    }

    JsonObject page(Ctx c, List<JsonObject> all) {
        int size = c.n("pageSize|PageSize|pageNumber|rows", all.size() == 0 ? 1 : all.size());
        int page = Math.max(1, c.n("pageNo|page|current_PageNo|PageIndex|pageIndex", 1));
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) arr.add(view(c, all.get(i)));
        String code = c.r.o("ok", "0");
        if (arr.size() == 0) code = c.r.o(page > 1 ? "end" : "none", c.r.o("none", code));
        JsonObject o = env(c, code, code.equals(c.r.o("ok", "0")) ? "成功" : "暂无数据");
        String at = c.r.o("at", "data");
        put(o, at, arr);
        JsonObject meta = parent(o, at);
        int pages = (all.size() + size - 1) / Math.max(1, size);
        merge(meta, o.has("error") ? obj("pageNumber", page, "pageSize", size, "total", all.size(), "pages", pages)
                : o.has("RetCode") ? obj("TotalNumber", all.size()) : obj("pageTotal", pages, "recTotal", all.size(), "total", all.size(), "pagesum", pages));
        if (!o.has("lastModify") && o.has("ret")) o.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    Object get(Ctx c) {
        List<JsonObject> m = match(c, c.r.col, c.r.o.get("by"));
        if (m.isEmpty()) return env(c, c.r.o("nf", "1"), "未找到");
        JsonObject o = ok(c);
        put(o, c.r.o("at", "data"), view(c, m.get(0)));
        return o;
    }

    /** A record from the request (map=field:param renames; me=field stamps the user; now=field the time). */
    JsonObject record(Ctx c, JsonObject into) {
        JsonObject x = into == null ? new JsonObject() : into;
        Map<String, String> ps = new LinkedHashMap<>(c.q.params);
        String map = c.r.o.get("map");
        if (map != null) for (String pair : map.split(",")) {
            String[] fp = pair.split(":", 2);
            String v = fp[1].startsWith("'") ? fp[1].substring(1) : c.p(fp[1]);
            for (String n : fp[1].split("\\|")) ps.remove(n);
            if (v != null) x.add(fp[0], json(v));
        }
        for (Map.Entry<String, String> e : ps.entrySet())
            if (!e.getKey().matches(NOISE) && !e.getKey().isEmpty()) x.add(e.getKey(), json(e.getValue()));
        String flat = c.r.o.get("flat");
        if (flat != null && x.has(flat) && x.get(flat).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : x.remove(flat).getAsJsonObject().entrySet()) {
                x.add(e.getKey(), e.getValue());
                x.add(e.getKey().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), e.getValue());
            }
        }
        return x;
    }

    /** A parameter value as JSON: arrays and objects sent as text are kept as structures. */
    static JsonElement json(String v) {
        if (v.startsWith("[") || v.startsWith("{")) {
            try {
                return new JsonParser().parse(v);
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonPrimitive(v);
    }

    Object add(Ctx c) {
        JsonObject x = stamp(c, record(c, null));
        String id = c.r.o("id", "id");
        store.add(c.r.col, id, x);
        score(c, c.r.o.get("score"), c.op);
        JsonObject o = ok(c);
        String out = c.r.o("out", "id");
        if (!out.isEmpty()) o.add(out, x.get(id));
        echo(c, o, x);
        return o;
    }

    void echo(Ctx c, JsonObject o, JsonObject x) {
        String e = c.r.o.get("echo");
        if (e == null) return;
        JsonArray a = new JsonArray();
        a.add(view(c, x));
        put(o, e.replace("[]", ""), e.endsWith("[]") ? a : view(c, x));
    }

    /** Adds points to the user's score with a log record. */
    void score(Ctx c, String points, String type) {
        JsonObject u = c.me();
        if (points == null || u == null) return;
        int n = Integer.parseInt(points);
        u.addProperty("score", num(u, "score") + n);
        store.add("score_log", "id", obj("userid", Store.text(u, "userid"), "score", n, "type", type, "time", now()));
    }

    /** from=col:param:field copies the fields of a referenced record; put=field:value sets fixed values. */
    void fill(Ctx c, JsonObject x, boolean over) {
        String from = c.r.o.get("from");
        if (from != null) {
            JsonObject src = store.find(from.split(":")[0], from.split(":")[2], c.p(from.split(":")[1]));
            if (src != null) for (Map.Entry<String, JsonElement> e : src.entrySet())
                if ((over || !x.has(e.getKey())) && !e.getKey().matches("id|userid|userId")) x.add(e.getKey(), e.getValue().deepCopy());
        }
        String put = c.r.o.get("put");
        if (put != null) for (String kv : put.split(",")) x.add(kv.split(":")[0], json(kv.split(":", 2)[1]));
    }

    JsonObject stamp(Ctx c, JsonObject x) {
        fill(c, x, false);
        String me = c.r.o.get("me");
        JsonObject u = c.me();
        if (me != null) {
            x.addProperty(me, c.p("@me") == null ? "" : c.p("@me"));
            if (u != null) for (String f : new String[] {"nickname", "icon"}) if (!x.has(f)) x.add(f, u.get(f));
        }
        for (String f : c.r.o("now", "").split(",")) if (!f.isEmpty()) x.addProperty(f, now());
        return x;
    }

    static int num(JsonObject x, String f) {
        try {
            return Integer.parseInt(Store.text(x, f));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Object set(Ctx c) {
        List<JsonObject> m = match(c, c.r.col, c.r.o.get("by"));
        if (m.isEmpty()) return env(c, c.r.o("nf", "1"), "未找到");
        for (JsonObject x : m) {
            JsonObject sent = record(c, null);
            for (Map.Entry<String, JsonElement> e : sent.entrySet())
                if (x.has(e.getKey()) || c.r.o("map", "").matches("(.*,)?" + e.getKey() + ":.*")) x.add(e.getKey(), e.getValue());
            fill(c, x, true);
        }
        JsonObject o = ok(c);
        echo(c, o, m.get(0));
        return o;
    }

    Object del(Ctx c) {
        List<JsonObject> m = match(c, c.r.col, c.r.o.get("by"));
        store.col(c.r.col).removeAll(m);
        return ok(c);
    }

    /**
     * A like, collect, follow or join: the mark (kind, who, target) is set or cleared; readers'
     * views count and flag them. Codes: codes=on-unchanged,on-changed,off-unchanged,off-changed.
     */
    Object tog(Ctx c) {
        String kind = c.r.o("mark", c.r.col), target = c.p(c.r.o("t", "id"));
        String st = c.r.o("do", null);
        boolean on = "flip".equals(st) ? !marked(kind, c, String.valueOf(target))
                : st != null ? st.equals("on") : !"0".equals(c.p(c.r.o("st", "status")));
        String[] codes = c.r.o("codes", "0,0,0,0").split(",");
        int changed = 0;
        for (String t : target == null ? new String[0] : target.split(",")) changed += mark(kind, c, t, on);
        return env(c, codes[(on ? 0 : 2) + (changed > 0 ? 1 : 0)], "成功");
    }

    int mark(String kind, Ctx c, String target, boolean on) {
        boolean had = marked(kind, c, target);
        if (had == on) return 0;
        if (on) {
            store.col("marks").add(obj("k", kind, "u", c.p("@me"), "d", c.p("@dev"), "t", target, "time", now()));
        } else {
            store.col("marks").removeIf(m -> kind.equals(Store.text(m, "k")) && target.equals(Store.text(m, "t")) && c.made(m));
        }
        return 1;
    }

    /** Several collections at once: "key:col,key:col". */
    Object multi(Ctx c) {
        JsonObject o = ok(c);
        for (String kc : c.r.col.split(",")) {
            JsonArray a = new JsonArray();
            for (JsonObject x : store.col(kc.split(":")[1])) a.add(view(c, x));
            o.add(kc.split(":")[0], a);
        }
        return o;
    }

    /** A page built from a record: its title and body text. */
    Object html(Ctx c) {
        List<JsonObject> m = match(c, c.r.col, c.r.o.get("by"));
        JsonObject x = m.isEmpty() ? new JsonObject() : m.get(0);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        String title = first(x, "title|name|topic|papername");
        b.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        String body = first(x, "body|content|contents|about|description|html|info");
        b.append(x.has("html") ? body : "<div>" + esc(body) + "</div>");
        String img = first(x, "image|imageB|guideimage|imgUrl");
        if (!img.isEmpty()) b.append("<img src=\"").append(esc(img)).append("\" onclick=\"window.imagelistner&&imagelistner.openImage(this.src)\">");
        return b.append("</body></html>").toString();
    }

    static String first(JsonObject x, String fields) {
        for (String f : fields.split("\\|")) if (Store.text(x, f) != null) return Store.text(x, f);
        return "";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
