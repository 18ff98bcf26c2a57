/*
 * Answers server requests whose routing row's kind names one of these methods: run looks up the
 * method of that name by reflection and calls it with the request context. It rethrows a runtime
 * exception from the handler as it is, wraps any other cause in IllegalStateException, and reports
 * a kind with no matching method as unknown. Each handler reads request values through the
 * context, finds, adds or changes JSON records of the shared Store in place, and builds its reply
 * with Api's envelope helpers, where fail gives ret "1" with a message. pageOf builds a one-off
 * list route so that Api.page pages the records a handler picked, and commentPage then gives each
 * comment of the page cview's shape. Orders, draws and transfers all change a user's points
 * through api.score.
 */
package server;

import static server.Api.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server, the operations that check or join rather than only list, get or write one
 * collection: accounts and codes, comments with their replies, posts, orders that take stock and
 * points, the draw, uploads and a few composed replies. A routing row's kind names the method.
 */
final class Hooks {
    private final Api api;
    private final Store store;
    private final Random random = new Random();

    Hooks(Api api) {
        this.api = api;
        this.store = api.store;
    }

    Object run(Api.Ctx c) {
        try {
            return Hooks.class.getDeclaredMethod(c.r.kind, Api.Ctx.class).invoke(this, c);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("unknown kind " + c.r.kind, e);
        }
    }

    private static String s(JsonObject x, String f) {
        return Store.text(x, f);
    }

    private static boolean is(String a, String b) {
        return a != null && a.equals(b);
    }

    private JsonObject fail(Api.Ctx c, String msg) {
        return api.env(c, "1", msg);
    }

    // ---- accounts ----------------------------------------------------------------------------

    private JsonObject loginReply(Api.Ctx c, JsonObject u) {
        u.addProperty("token", Api.token());
        JsonObject d = api.view(c, u, Map.of()), o = api.ok(c);
        for (String k : new String[] {"cadre", "whk"}) if (d.has(k)) o.add(k, d.remove(k));
        o.add("data", d);
        return o;
    }

    private JsonObject newUser(String name, Object... more) {
        JsonObject u = obj("userid", String.valueOf(store.nextId()), "username", name, "nickname", name, "mobile", name, "type", "local", "score", 0,
                "recommendcode", Long.toString(store.nextId(), 36).toUpperCase());
        for (Map.Entry<String, JsonElement> e : obj(more).entrySet()) if (!e.getValue().isJsonNull()) u.add(e.getKey(), e.getValue());
        return store.add("users", null, u);
    }

    Object login(Api.Ctx c) {
        if (c.p("openId") == null || "local".equals(c.p("type"))) {
            JsonObject u = store.find("users", "username", c.p("username"));
            return u == null || !is(c.p("password"), s(u, "password")) ? fail(c, "用户名或密码错误") : loginReply(c, u);
        }
        JsonObject u = store.find("users", "openId", c.p("openId"));
        if (u == null) u = newUser(c.p("openId"), "openId", c.p("openId"), "nickname", c.p("nickname"), "icon", c.p("icon"), "type", c.p("type"));
        return loginReply(c, u);
    }

    Object register(Api.Ctx c) {
        String name = c.p("username");
        if (name == null || c.p("password") == null) return fail(c, "用户名或密码为空");
        if (store.find("users", "username", name) != null) return fail(c, "该用户已注册");
        if (!checkCode(c, name)) return fail(c, "验证码错误");
        JsonObject u = newUser(name, "password", c.p("password"), "nickname", c.p("nickname"), "otherRecommendcode", c.p("recommendcode"));
        return api.ok(c, "recommendCode", u.get("recommendcode"));
    }

    /** A verification code for a phone, kept in "codes" (the stand-in sends no SMS). */
    Object code(Api.Ctx c) {
        JsonObject k = store.add("codes", null, obj("phone", c.p("username|phone|userName"), "code", String.format("%06d", random.nextInt(1000000)), "time", Api.now()));
        return api.ok(c, "code", k.get("code"));
    }

    Object checkcode(Api.Ctx c) {
        return checkCode(c, c.p("phone|username|userName")) ? api.ok(c) : fail(c, "验证码错误");
    }

    /** The code sent (registering sends it as inviteCode) against the last one issued to the phone. */
    private boolean checkCode(Api.Ctx c, String phone) {
        for (JsonObject k : store.col("codes")) if (is(phone, s(k, "phone"))) return is(c.p("code|inviteCode"), s(k, "code"));
        return false;
    }

    Object pwdreset(Api.Ctx c) {
        JsonObject u = store.find("users", "username", c.p("userName|username"));
        if (u == null || !checkCode(c, c.p("userName|username"))) return fail(c, "验证码错误");
        u.addProperty("password", c.p("password"));
        return loginReply(c, u);
    }

    Object pwdchange(Api.Ctx c) {
        JsonObject u = c.me();
        if (u == null || !is(c.p("oldPassword"), s(u, "password"))) return fail(c, "原密码错误");
        u.addProperty("password", c.p("newPassword"));
        return api.ok(c);
    }

    Object profile(Api.Ctx c) {
        JsonObject u = c.me() != null ? c.me() : store.find("users", "username", c.p("userName"));
        if (u == null) return api.env(c, "103", "请先登录");
        if (c.p("code") != null && !checkCode(c, c.p("phone"))) return fail(c, "验证码错误");
        String[][] names = {{"mobile", "phone"}, {"truename", "trueName"}, {"ic", "ic"}};
        for (String[] n : names) if (c.p(n[1]) != null) u.addProperty(n[0], c.p(n[1]));
        return u.has("cadre") ? api.ok(c, "data", u.get("cadre")) : api.ok(c);
    }

    /** The newest version when it is newer than the installed one ("version"), else 100: up to date. */
    Object update(Api.Ctx c) {
        for (JsonObject v : store.list("versions"))
            if (Api.num(v, "versionCode") > c.n("version", 0)) return api.ok(c, "data", v);
        return api.env(c, "100", "已是最新版本");
    }

    Object time(Api.Ctx c) {
        return api.ok(c, "curTime", String.valueOf(System.currentTimeMillis()));
    }

    Object qruser(Api.Ctx c) {
        JsonObject u = store.find("users", "userid", c.p("to"));
        if (u == null) return fail(c, "用户不存在");
        return api.ok(c, "data", obj("first", "view", "second", "http://api.app.example/news/user_page?userId=" + s(u, "userid")));
    }

    Object addscore(Api.Ctx c) {
        if (!api.loggedIn(c)) return api.env(c, "103", "请先登录");
        api.score(c, c.r.o("score", "1"), c.p("reqType|type") == null ? c.op : c.p("reqType|type"));
        return api.ok(c, "data", obj("score", c.me().get("score")));
    }

    // ---- news detail and comments ------------------------------------------------------------

    Object newsdetail(Api.Ctx c) {
        String id = c.p("newsId|newsid|id");
        JsonObject n = store.find(c.r.col, "newsid", id);
        if (n == null && c.r.o.containsKey("nf")) return api.env(c, c.r.o.get("nf"), "新闻不存在");
        JsonObject o = api.ok(c);
        if (n != null) Api.put(o, ".", api.view(c, n));
        if (o.has("votes")) o.add("data", o.remove("votes"));
        List<JsonObject> ks = api.comments(c.r.o("of", "news"), id);
        JsonArray latest = new JsonArray();
        for (JsonObject k : ks.subList(0, Math.min(3, ks.size()))) latest.add(cview(c, k));
        return Api.merge(o, obj("newsId", id, "praiseNumber", Api.num(o, "praiseNumber") + api.marks("praise", id), "commentsNumber", ks.size(),
                "isCollection", api.marked("collect", c, id) ? 1 : 0, "newPinglun", latest));
    }

    /** A comment as every reader bean of the app reads it: counts, flags and replies under their names. */
    JsonObject cview(Api.Ctx c, JsonObject k) {
        String id = s(k, "id");
        int praise = api.marks("praise", id), mine = api.marked("praise", c, id) ? 1 : 0;
        JsonArray kids = new JsonArray();
        if ("0".equals(s(k, "pid"))) for (JsonObject r : api.comments("^", id)) kids.add(cview(c, r));
        return Api.merge(k.deepCopy(), obj("praiseNumeber", praise, "praise", praise, "parise", praise, "praiseNumber", praise, "isPraise", mine, "is_praise", mine,
                "childCount", kids.size(), "pinglun", kids.size(), "pinlun", kids.size(), "childList", kids,
                "child", "edu".equals(s(k, "of")) ? obj("list", kids) : kids));
    }

    /** Comments on a target: newest first, paged; "hot" (most praised) and "my" beside page 1. */
    Object comments(Api.Ctx c) {
        return commentPage(c, api.comments(c.r.o.get("of"), c.p(c.r.o.get("t"))));
    }

    Object children(Api.Ctx c) {
        return commentPage(c, api.comments("^", c.p(c.r.o.get("p"))));
    }

    private JsonObject commentPage(Api.Ctx c, List<JsonObject> all) {
        String at = c.op.startsWith("classroom/") ? "data.list" : "data";
        JsonObject o = pageOf(c, all, at, null), meta = Api.parent(o, at);
        JsonArray list = meta.getAsJsonArray(at.substring(at.lastIndexOf('.') + 1)), hot = new JsonArray(), my = new JsonArray();
        for (int i = 0; i < list.size(); i++) list.set(i, cview(c, list.get(i).getAsJsonObject()));
        if (c.n("pageNo|page|current_PageNo", 1) <= 1) {
            List<JsonObject> sorted = new ArrayList<>(all);
            sorted.sort(Comparator.comparingInt(k -> -api.marks("praise", s(k, "id"))));
            for (JsonObject k : sorted) if (hot.size() < 3 && api.marks("praise", s(k, "id")) > 0) hot.add(cview(c, k));
            for (JsonObject k : all) if (c.p("@me") != null && c.p("@me").equals(s(k, "userid"))) my.add(cview(c, k));
        }
        Api.merge(meta, obj("hot", hot, "my", my));
        return o;
    }

    /** A list page of given records, with the route's options plus opts ("flag=... num=..."). */
    private JsonObject pageOf(Api.Ctx c, List<JsonObject> all, String at, String opts) {
        Api.Route r = new Api.Route();
        r.kind = "list";
        r.o.putAll(c.r.o);
        r.o.put("at", at);
        r.o.remove("flag");
        if (opts != null) r.o.putAll(Api.opts(opts));
        return api.page(api.new Ctx(c.q, r, c.op), all);
    }

    /** A comment or a reply (p names the parent) on a target of one family. */
    Object comment(Api.Ctx c) {
        String text = c.p("content|comment"), target = c.p(c.r.o.get("t"));
        if (text == null) return fail(c, "评论内容不能为空");
        String pid = c.r.o.containsKey("p") && c.p(c.r.o.get("p")) != null ? c.p(c.r.o.get("p")) : "0";
        JsonObject parent = store.find("comments", "id", pid), u = c.me();
        if (target == null && parent != null) target = s(parent, "tid");
        String title = c.r.o.get("title");
        JsonObject t = title == null ? null : store.find(title.split(":")[0], title.split(":")[1], target);
        JsonObject k = store.add("comments", "id", obj("of", c.r.o.get("of"), "tid", target, "pid", pid, "newsid", target, "liveid", target, "postingsId", target,
                "baoliaoId", target, "userid", c.p("@me"), "userId", c.p("@me"), "nickname", u == null ? "网友" : s(u, "nickname"), "icon", u == null ? "" : s(u, "icon"),
                "comment", text, "time", Api.now(), "updatetime", Api.now(), "is_top", 0, "title", t == null ? null : t.get("title")));
        return c.op.startsWith("classroom/") ? api.ok(c, "data", cview(c, k)) : api.ok(c, "id", k.get("id"), "showAddScore", 0);
    }

    Object writedetail(Api.Ctx c) {
        JsonArray a = new JsonArray();
        for (JsonObject k : api.comments("write", c.p("id"))) a.add(cview(c, k));
        return api.ok(c, "data", a, "prais", writeCount(c.p("id")));
    }

    private JsonObject writeCount(String id) {
        JsonObject w = store.find("it2_writes", "gid", id);
        return obj("writeid", id, "praise", Api.num(w == null ? obj() : w, "praise") + api.marks("wpraise", id), "pinlun", api.comments("write", id).size());
    }

    Object writecounts(Api.Ctx c) {
        JsonArray a = new JsonArray();
        for (String id : String.valueOf(c.p("writeids|id")).split(",")) if (!id.equals("null")) a.add(writeCount(id));
        return api.ok(c, "data", a);
    }

    // ---- circle, posts, reports --------------------------------------------------------------

    private static final String POST_VIEW = "flag=is_praise:ppraise:postingsId,isPraise:ppraise:postingsId num=praise:ppraise:postingsId cmt=pinglun:post:postingsId";

    Object circlering(Api.Ctx c) {
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonObject x : store.col("circles")) {
            JsonObject v = api.view(c, x, Api.opts("num=join_people:join:id flag=isJoin:join:id"));
            (v.get("isJoin").getAsInt() == 1 ? mine : others).add(v);
        }
        return api.ok(c, "data", mine, "recommend", others, "is_more", 0, "pageTotal", 1, "recTotal", mine.size(), "lastModify", String.valueOf(System.currentTimeMillis()));
    }

    Object circlehome(Api.Ctx c) {
        String id = c.p("id|circleId");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : store.col("posts")) if (is(id, s(p, "circleId"))) posts.add(p);
        JsonObject circle = store.find("circles", "id", id);
        return Api.merge(pageOf(c, posts, "data", POST_VIEW), obj("circle", circle == null ? null : api.view(c, circle, Api.opts("num=join_people:join:id")),
                "isJoin", api.marked("join", c, id) ? 1 : 0));
    }

    Object postdetail(Api.Ctx c) {
        String id = c.p("id|postingsId");
        JsonObject p = store.find("posts", "postingsId", id);
        String of = "post";
        if (p == null && (p = store.find("baoliao", "baoliaoId", id)) != null) of = "baoliao";
        if (p == null) return api.env(c, "110", "帖子不存在");
        Api.Route r = new Api.Route();
        r.kind = "comments";
        JsonObject posting = Api.merge(api.view(c, p, Api.opts(POST_VIEW)), obj("otherId", s(p, "userId"), "imageMode", s(p, "image_mode"),
                "guanzhu", api.marked("follow", c, s(p, "userId")) ? 1 : 0));
        return Api.merge(commentPage(api.new Ctx(c.q, r, c.op), api.comments(of, id)), obj("posting", posting));
    }

    private static JsonArray arr(String v) {
        JsonElement e = v == null ? null : Api.json(v);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    Object post(Api.Ctx c) {
        JsonObject u = c.me(), circle = store.find("circles", "id", c.p("circleId"));
        JsonArray images = new JsonArray();
        for (JsonElement e : arr(c.p("imgs"))) {
            JsonObject f = e.getAsJsonObject();
            images.add(obj("image", f.get("source"), "img_w", f.get("sourceWidth"), "img_h", f.get("sourceHeight"), "s_image", f.has("thumbnail") ? f.get("thumbnail") : f.get("source"),
                    "s_img_w", f.has("thumbnailWidth") ? f.get("thumbnailWidth") : f.get("sourceWidth"), "s_img_h", f.has("thumbnailHeight") ? f.get("thumbnailHeight") : f.get("sourceHeight")));
        }
        JsonObject x = store.add("posts", "postingsId", obj("userId", c.p("@me"), "nickname", u.get("nickname"), "icon", u.get("icon"), "circleId", c.p("circleId"),
                "circleName", circle == null ? "" : s(circle, "name"), "title", c.p("title"), "body", c.p("body"), "type", c.n("type", 0), "tag", 0, "time", Api.now(),
                "position", c.p("position"), "images", images, "image_mode", String.valueOf(Math.min(images.size(), 3)), "vidios", arr(c.p("vedios"))));
        return api.ok(c, "postingsId", x.get("postingsId"));
    }

    /** A follow: the app sends the follower as fansId and the followed user as userId; the mark is the follower's. */
    Object follow(Api.Ctx c) {
        String follower = c.p("fansId"), followed = c.p("userId");
        c.q.params.put("userId", follower);
        c.q.params.put("fansId", followed);
        return api.tog(c);
    }

    /** Places within radius (m) of location ("lat,lng"), as a map service's place search answers: status, message, total, results. */
    Object places(Api.Ctx c) {
        JsonArray results = new JsonArray();
        String[] at = c.p("location").split(",");
        for (JsonObject x : store.col("pois")) {
            JsonObject l = x.getAsJsonObject("location");
            if (km(Double.parseDouble(at[0]), Double.parseDouble(at[1]), l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) * 1000 <= Double.parseDouble(c.p("radius"))) results.add(x);
        }
        return obj("status", 0, "message", "ok", "total", results.size(), "results", results);
    }

    /** A report: its text, images and videos kept under the names both report readers use. */
    Object baoliao(Api.Ctx c) {
        JsonObject u = c.me(), circle = store.find("circles", "is_rebellion", "1");
        String text = String.valueOf(c.p("content")), list = c.p("imageList");
        JsonArray urls = arr(list), child = new JsonArray(), images = new JsonArray(), videos = arr(c.p("vedios"));
        if (list != null && !list.startsWith("[")) for (String url : list.split(",")) urls.add(url);
        JsonObject x = store.add("baoliao", "id", obj("userid", c.p("@me"), "userId", c.p("@me"), "nickname", u.get("nickname"), "icon", u.get("icon"), "data", text,
                "body", text, "title", text.substring(0, Math.min(20, text.length())), "phone", c.p("phone"), "isOpen", c.p("isOpen"), "time", Api.now(),
                "replay", "", "replayDate", "", "read", 0, "child", child, "images", images, "vedio", videos, "vidios", videos,
                "circleId", circle == null ? null : circle.get("id"), "circleName", circle == null ? "" : circle.get("name")));
        for (JsonElement url : urls) {
            child.add(obj("url", url, "cid", x.get("id")));
            images.add(obj("image", url, "s_image", url));
        }
        Api.merge(x, obj("baoliaoId", x.get("id"), "postingsId", x.get("id")));
        return api.ok(c);
    }

    /** Stores each uploaded file and answers in the form of the servlet called. */
    Object upload(Api.Ctx c) {
        JsonArray urls = new JsonArray(), images = new JsonArray(), pics = new JsonArray();
        for (Api.Upload f : c.q.files.values()) {
            String name = store.nextId() + "-" + f.file.replaceAll("[^A-Za-z0-9._-]", "_"), url = "http://img.stand-in.example/files/" + name;
            store.files.put(name, f.data);
            JsonObject rec = store.add("uploads", "id", obj("name", name, "url", url, "size", f.data.length));
            int w = 0, h = 0;
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                w = img == null ? 0 : img.getWidth();
                h = img == null ? 0 : img.getHeight();
            } catch (Exception | LinkageError ignored) {
            }
            urls.add(url);
            images.add(obj("fileName", name, "fileType", name.replaceFirst(".*\\.", ""), "source", url, "sourceSize", f.data.length, "sourceWidth", w, "sourceHeight", h,
                    "thumbnail", url, "thumbnailSize", f.data.length, "thumbnailWidth", w, "thumbnailHeight", h));
            pics.add(obj("ID", rec.get("id"), "picName", url));
        }
        return c.op.equals("picUploadServlet") ? api.ok(c, "piclist", pics) : obj("url", urls, "images", images, "message", urls.size() > 0 ? "ok" : "no file");
    }

    Object file(Api.Ctx c) {
        String n = c.q.path.substring(c.q.path.lastIndexOf('/') + 1);
        byte[] b = store.files.get(n);
        if (b == null) return Api.reply(404, "{\"ret\":\"404\",\"msg\":\"no file\"}");
        Api.Reply r = Api.reply(200, "");
        r.body = b;
        r.type = n.matches("(?i).*\\.png") ? "image/png" : n.matches("(?i).*\\.jpe?g") ? "image/jpeg" : n.matches("(?i).*\\.mp4") ? "video/mp4" : "application/octet-stream";
        return r;
    }

    // ---- points, orders, payment -------------------------------------------------------------

    Object myscore(Api.Ctx c) {
        int yesterday = 0, today = 0;
        String yday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        for (JsonObject l : store.col("score_log")) {
            if (!is(c.p("@me"), s(l, "userid"))) continue;
            if (String.valueOf(s(l, "time")).startsWith(yday)) yesterday += Api.num(l, "score");
            if (String.valueOf(s(l, "time")).startsWith(Api.now().substring(0, 10))) today += Math.max(0, Api.num(l, "score"));
        }
        return api.ok(c, "curScore", today, "totalScore", Api.num(c.me(), "score"), "yesScore", yesterday);
    }

    /** The user's points entries: type 收入 keeps those earned, 支出 those spent; startDate and endDate keep the days between them. */
    Object scorelog(Api.Ctx c) {
        String type = String.valueOf(c.p("type")), from = c.p("startDate"), to = c.p("endDate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : api.match(c, c.r.col, c.r.o.get("by"))) {
            String day = String.valueOf(s(l, "time")).substring(0, 10);
            if (type.equals("收入") && Api.num(l, "score") <= 0 || type.equals("支出") && Api.num(l, "score") >= 0
                    || from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
            out.add(l);
        }
        return api.page(c, out);
    }

    /** An order in the points shop: stock and points are checked and taken, the order is listed. */
    Object jforder(Api.Ctx c) {
        JsonObject item = store.find("exchange", "id", c.p("itemId")), u = c.me(), addr = store.find("addresses", "id", c.p("addressId"));
        if (item == null) return fail(c, "商品不存在");
        int n = Math.max(1, c.n("numbers", 1)), cost = Api.num(item, "score") * n;
        if (Api.num(item, "leftCount") < n) return api.env(c, "10086", "库存不足");
        if (Api.num(u, "score") < cost) return api.env(c, "10086", "积分不足");
        item.addProperty("leftCount", Api.num(item, "leftCount") - n);
        api.score(c, String.valueOf(-cost), "兑换");
        double cash = item.has("cash") ? item.get("cash").getAsDouble() * n : 0;
        JsonObject x = obj("oid", String.valueOf(store.nextId()), "userid", c.p("@me"), "itemId", c.p("itemId"), "image", item.get("imageB"), "price", String.valueOf(cash),
                "totalPrice", String.valueOf(cash), "score", String.valueOf(cost), "numbers", n, "status", cash > 0 ? 0 : 1, "pay_mode", Api.num(item, "payMode"),
                "cash", cash, "orderStatus", cash > 0 ? "0" : "1", "statusFild", cash > 0 ? "待付款" : "已兑换", "orderTime", Api.now(),
                "create_date", Api.now(), "code", String.format("%08d", random.nextInt(100000000)), "remark", c.p("remark"), "phoneName", c.p("addressName"),
                "phoneNumber", c.p("addressPhone"), "address", addr == null ? null : obj("address_id", addr.get("id"), "address_name", addr.get("consignee_name"),
                        "address_phone", addr.get("mobile_phone"), "address_detail", addr.get("detail_address"), "address_type", addr.get("type")));
        for (String f : new String[] {"title", "image", "description", "rule", "shipping", "freight", "type", "flow"}) if (item.has(f)) x.add(f, item.get(f));
        x.add("orderNo", x.get("oid"));
        store.add("jf_orders", null, x);
        store.add("exchange_log", "id", obj("msg", Api.first(u, "nickname") + " 兑换了 " + Api.first(item, "title"), "time", Api.now()));
        return api.ok(c, "oid", x.get("oid"), "totalPrice", x.get("totalPrice"), "curTime", x.get("orderTime"));
    }

    /** The detail of a shop order, or with orderType 1 of a prize, with the address chosen for it. */
    Object orderdetail(Api.Ctx c) {
        JsonObject o = store.find("1".equals(c.p("orderType")) ? "reward_orders" : "jf_orders", "oid", c.p("oid"));
        if (o == null) return api.env(c, "300", "订单不存在");
        JsonObject x = o.deepCopy(), a = store.find("addresses", "id", s(o, "addressId"));
        if (a != null) x.add("address", obj("address_id", a.get("id"), "address_name", a.get("consignee_name"), "address_phone", a.get("mobile_phone"),
                "address_detail", a.get("detail_address"), "address_type", a.get("type")));
        return api.ok(c, "order", x);
    }

    /** A points draw: it costs the draw's points (score) and gives one of its prizes (options, each won at its rate in 100) or none; a prize becomes one of the user's prizes. */
    Object draw(Api.Ctx c) {
        JsonObject reward = store.find("rewards", "id", c.p("id")), won = null;
        if (reward == null) return fail(c, "抽奖活动不存在");
        if (Api.num(c.me(), "score") < Api.num(reward, "score")) return fail(c, "积分不足");
        api.score(c, String.valueOf(-Api.num(reward, "score")), "抽奖");
        int roll = random.nextInt(100);
        for (JsonElement o : reward.getAsJsonArray("options")) if (won == null && (roll -= Api.num(o.getAsJsonObject(), "rate")) < 0) won = o.getAsJsonObject();
        if (won == null) return fail(c, "很遗憾，没有中奖");
        JsonObject x = store.add("reward_orders", "id", obj("listid", c.p("id"), "userid", c.p("@me"), "title", s(reward, "title") + " " + s(won, "title"), "record", won.get("title"),
                "image", won.get("image"), "needAddress", won.get("needAddress"), "isExpried", 0, "time", Api.now(), "rewardTime", Api.now(), "rewardDate", Api.now().substring(0, 10)));
        x.add("oid", x.get("id"));
        return api.ok(c, "data", x.deepCopy());
    }

    /** Save, edit or make default an address; one default per user. */
    Object address(Api.Ctx c) {
        String me = c.p("@me"), id = c.p("|id|addressId");
        JsonObject x = c.op.equals("saveAddress") ? obj("userid", me, "create_date", Api.now()) : null;
        for (JsonObject a : store.col("addresses")) if (is(me, s(a, "userid")) && is(id, s(a, "id"))) x = a;
        if (x == null) return api.env(c, "200", "地址不存在");
        String[][] names = {{"province"}, {"city"}, {"area"}, {"street"}, {"address"}, {"consignee_name", "consigneeName"}, {"mobile_phone", "mobilePhone"},
                {"telephone_number", "telephoneNumber"}, {"is_default_address", "isDefaultAddress"}, {"type"}};
        if (c.op.equals("setDefaultAddress")) x.addProperty("is_default_address", "1");
        else for (String[] n : names) if (c.p(n[n.length - 1]) != null) x.addProperty(n[0], c.p(n[n.length - 1]));
        x.addProperty("detail_address", Api.first(x, "province") + Api.first(x, "city") + Api.first(x, "area") + Api.first(x, "street") + Api.first(x, "address"));
        if (!x.has("id")) store.add("addresses", "id", x);
        if ("1".equals(s(x, "is_default_address"))) for (JsonObject a : store.col("addresses")) if (a != x && is(me, s(a, "userid"))) a.addProperty("is_default_address", "0");
        return api.ok(c);
    }

    /** The people this user invited (by recommend code) and the invitation prizes. */
    Object invitation(Api.Ctx c) {
        JsonObject u = c.me();
        List<JsonObject> invited = new ArrayList<>();
        for (JsonObject x : store.col("users")) if (u != null && is(s(u, "recommendcode"), s(x, "otherRecommendcode"))) invited.add(x);
        JsonObject o = pageOf(c, invited, "data.curInvitation", null);
        JsonArray prizes = new JsonArray();
        for (JsonObject p : store.col("invite_prizes")) if (u != null && is(s(u, "userid"), s(p, "userid"))) prizes.add(p.deepCopy());
        List<JsonObject> d = store.col("invite_detail");
        Api.merge(o.getAsJsonObject("data"), obj("lastInvitation", prizes, "detail", d.isEmpty() ? null : d.get(0).deepCopy()));
        if (invited.isEmpty()) o.addProperty("ret", "110");
        return o;
    }

    /** Payment: no payment SDK is imported, so the pay info just names the order, sum and notify url. */
    Object pay(Api.Ctx c) {
        JsonObject p = store.add("payments", "id", obj("oid", c.p("oid|orderid"), "money", c.p("money"), "title", c.p("title"), "url", c.p("url"), "time", Api.now()));
        return obj("return_code", "SUCCESS", "return_msg", "OK", "payInfo",
                "out_trade_no=" + Api.first(p, "oid|id") + "&total_fee=" + Api.first(p, "money") + "&notify_url=" + Api.first(p, "url"));
    }

    Object paperorder(Api.Ctx c) {
        JsonObject person = store.find("book_users", "userid", c.p("@me"));
        double total = 0;
        JsonArray child = arr(c.p("bookChildOrderJson"));
        for (JsonElement e : child) {
            JsonObject ch = e.getAsJsonObject(), paper = store.find("paper_products", "paperid", s(ch, "paperid"));
            if (paper != null) Api.merge(ch, obj("papername", paper.get("papername"), "imageurl", paper.get("imageurl")));
            ch.addProperty("id", store.nextId());
            total += Api.num(ch, "month") * Api.num(ch, "papercount") * Double.parseDouble(Api.first(ch, "price").isEmpty() ? "0" : Api.first(ch, "price"));
        }
        JsonObject x = obj("orderid", String.valueOf(store.nextId()), "userid", c.p("@me"), "addtime", Api.now(), "totalPrice", String.format("%.2f", total), "status", "0", "child", child);
        if (person != null) for (String f : new String[] {"name", "mobile", "phone", "city", "address"}) x.add(f, person.get(f));
        return api.ok(c, "orderid", store.add("paper_orders", null, x).get("orderid"));
    }

    Object partyjoin(Api.Ctx c) {
        String id = c.p("partyid|id");
        JsonObject party = store.find("parties", "id", id);
        if (party == null) return fail(c, "活动不存在");
        api.mark(party.get("money").getAsDouble() > 0 ? "partypay" : "party", c, id, true);
        JsonObject x = store.add("party_joins", "id", Api.merge(api.record(c, null), obj("oid", String.valueOf(store.nextId()), "time", Api.now())));
        return api.ok(c, "id", x.get("id"), "oid", x.get("oid"));
    }

    Object livedetail(Api.Ctx c) {
        String id = c.p("liveid|liveId|id");
        JsonObject live = store.find("lives", "liveid", id);
        if (live == null) return api.env(c, "110", "直播不存在");
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonObject m : store.col("live_messages")) if (is(id, s(m, "liveid"))) msgs.add(m);
        JsonObject o = pageOf(c, msgs, "data.live_messge_list", null);
        Api.merge(o.getAsJsonObject("data"), obj("live", api.view(c, live, Api.opts("flag=isCollection:collect:liveid")), "showAddScore", 0));
        for (String k : new String[] {"pageTotal", "recTotal"}) o.add(k, o.getAsJsonObject("data").get(k)); // PageJson reads them beside data
        return o;
    }

    /** A channel's news page; the channel's columnists ride along as "leader" (PageJson.leader), an empty list when it has none. */
    Object newslist(Api.Ctx c) {
        JsonObject o = (JsonObject) api.list(c);
        JsonArray ls = new JsonArray();
        for (JsonObject l : store.col("news_leaders")) if (is(c.p("channelid|channelId"), s(l, "channelId"))) ls.add(l);
        o.add("leader", ls);
        return o;
    }

    /** The channels: "changed" (101) only when one changed (its lastModify, ms) after the lastModify sent, else 100. */
    Object columns(Api.Ctx c) {
        long last = 0;
        for (JsonObject x : store.col("channels")) last = Math.max(last, x.get("lastModify").getAsLong());
        JsonObject o = (JsonObject) api.list(c);
        o.addProperty("ret", last > Long.parseLong(c.p("lastModify")) ? "101" : "100");
        o.addProperty("lastModify", last);
        return o;
    }

    /** The politics channel's page (ZqPageJson): the leaders, and the first leader's news as data. */
    Object politics(Api.Ctx c) {
        JsonObject o = api.ok(c);
        JsonArray leaders = new JsonArray(), news = new JsonArray();
        for (JsonObject l : store.col("leaders")) leaders.add(api.view(c, l));
        if (leaders.size() > 0) {
            String first = s(leaders.get(0).getAsJsonObject(), "id");
            for (JsonObject n : store.col("news")) if (is(first, s(n, "leaderId"))) news.add(api.view(c, n));
        }
        return Api.merge(o, obj("leaderList", leaders, "data", news, "lastModify", String.valueOf(System.currentTimeMillis())));
    }

    /** Keeps a quiz score (configId, cardNo, score, the user's fields); count = the card's results of that quiz, and data.msg the tip the finish screen adds. */
    Object jwresult(Api.Ctx c) {
        store.add("jw_results", "id", Api.merge(api.record(c, null), obj("time", Api.now())));
        int count = 0;
        double best = 0;
        for (JsonObject r : store.col("jw_results"))
            if (is(c.p("configId"), s(r, "configId")) && is(c.p("cardNo"), s(r, "cardNo"))) {
                count++;
                best = Math.max(best, r.get("score").getAsDouble());
            }
        return api.ok(c, "count", count, "data", obj("msg", "这是你第" + count + "次参加本测试，最好成绩为" + best + "分。"));
    }

    // ---- classroom, shake, city card, sport --------------------------------------------------

    Object eduindex(Api.Ctx c) {
        JsonObject o = pageOf(c, store.col("edu_videos"), "data.videos.list", null);
        JsonArray g = new JsonArray();
        for (JsonObject x : store.col("edu_guides")) g.add(x.deepCopy());
        o.getAsJsonObject("data").add("guides", g);
        return o;
    }

    Object edudetail(Api.Ctx c) {
        String id = c.p("newsId");
        JsonObject v = store.find("edu_videos", "newsId", id), log = study(c, id);
        if (v == null) return fail(c, "视频不存在");
        List<JsonObject> ks = api.comments("edu", id);
        JsonArray hot = new JsonArray();
        for (JsonObject k : ks.subList(0, Math.min(3, ks.size()))) hot.add(cview(c, k));
        return api.ok(c, "data", Api.merge(v.deepCopy(), obj("play", obj("playTime", Api.num(log, "playTime"), "totalTime", Api.num(v, "duration")),
                "collection", api.marked("educollect", c, id), "hot", hot, "pinlun", ks.size())));
    }

    /** A student registered with the names of the school and college chosen. */
    Object student(Api.Ctx c) {
        Object reply = api.add(c);
        JsonObject x = store.col("students").get(0), school = store.find("schools", "id", c.p("schoolId"));
        if (school != null) for (JsonElement k : school.getAsJsonArray("child"))
            if (is(c.p("collegeId"), s(k.getAsJsonObject(), "id"))) Api.merge(x, obj("schoolName", school.get("name"), "collegeName", k.getAsJsonObject().get("name")));
        return reply;
    }

    private JsonObject study(Api.Ctx c, String newsId) {
        for (JsonObject l : store.col("edu_study")) if (is(c.p("@me"), s(l, "userId")) && is(newsId, s(l, "newsId"))) return l;
        return null;
    }

    /** Study time of a student on a video; watching a video to its end the first time earns a point. */
    Object edustudy(Api.Ctx c) {
        String id = c.p("newsId");
        JsonObject l = study(c, id);
        boolean done = l != null && Api.num(l, "totalTime") > 0 && Api.num(l, "playTime") >= Api.num(l, "totalTime");
        if (l == null) l = store.add("edu_study", "id", obj("userId", c.p("@me"), "newsId", id, "studentId", c.p("studentId")));
        Api.merge(l, obj("playTime", c.n("playTime", 0), "totalTime", c.n("totalTime", 0), "time", Api.now()));
        int points = !done && c.n("totalTime", 0) > 0 && c.n("playTime", 0) >= c.n("totalTime", 0) ? 1 : 0;
        JsonObject student = store.find("students", "studentId", c.p("studentId"));
        if (student != null) student.addProperty("score", Api.num(student, "score") + points);
        return api.ok(c, "data", obj("score", points));
    }

    /** The user's classroom favourites; an id names the user and the video, so deleting by ids alone finds them. */
    Object edufavs(Api.Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.col("marks")) {
            JsonObject v = store.find("edu_videos", "newsId", s(m, "t"));
            if ("educollect".equals(s(m, "k")) && c.made(m) && v != null) out.add(Api.merge(v.deepCopy(), obj("id", s(m, "u") + ":" + s(m, "t"))));
        }
        return pageOf(c, out, "data.list", null);
    }

    Object edufavdel(Api.Ctx c) {
        for (String id : String.valueOf(c.p("ids")).split(",")) {
            String[] ut = id.split(":", 2);
            if (ut.length == 2) store.col("marks").removeIf(m -> "educollect".equals(s(m, "k")) && is(ut[0], s(m, "u")) && is(ut[1], s(m, "t")));
        }
        return api.ok(c);
    }

    /** One draw per user and day: a prize of the event sent (the body) with stock left is picked at random and becomes an order. */
    Object lottery(Api.Ctx c) {
        String today = Api.now().substring(0, 10);
        for (JsonObject x : store.col("shake_orders")) if (is(c.p("@me"), s(x, "userId")) && String.valueOf(s(x, "time")).startsWith(today)) return fail(c, "今天已经摇过了");
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject r : store.col("shake_rewards")) if (Api.num(r, "stock") > 0 && is(c.p("body"), s(r, "focusId"))) left.add(r);
        if (left.isEmpty()) return fail(c, "奖品已抽完");
        JsonObject r = left.get(random.nextInt(left.size()));
        r.addProperty("stock", Api.num(r, "stock") - 1);
        JsonObject x = obj("oid", String.valueOf(store.nextId()), "userId", c.p("@me"), "nickname", c.me().get("nickname"), "rewardId", r.get("id"),
                "reward_title", r.get("title"), "time", Api.now(), "rewardDate", today);
        for (String f : new String[] {"title", "image", "type", "description", "start_time", "end_time"}) x.add(f, r.get(f));
        return api.ok(c, "data", store.add("shake_orders", null, x).deepCopy());
    }

    /** The user's cards: issued cards held by the user (status 1 = the checked one), and card kinds still to apply for. */
    Object cards(Api.Ctx c) {
        JsonArray applied = new JsonArray(), not = new JsonArray();
        JsonObject u = c.me(), b = store.find("whk_bindings", "userId", c.p("@me"));
        for (JsonObject card : store.col("whk_cards")) {
            boolean held = false;
            for (JsonObject x : store.col("whk_issued"))
                if (u != null && is(s(u, "truename"), s(x, "holder")) && is(s(card, "cardType"), s(x, "cardType"))) {
                    held = true;
                    applied.add(Api.merge(card.deepCopy(), obj("cardNo", x.get("cardNo"), "url", null,
                            "status", b != null && is(s(x, "cardNo"), s(b, "cardNo")) ? 1 : 0)));
                }
            if (!held) not.add(card.deepCopy());
        }
        return api.ok(c, "data", obj("applyCards", applied, "unApplyCards", not));
    }

    /** Plain success (a write the stand-in keeps nothing of). */
    Object ok(Api.Ctx c) {
        return api.env(c, c.r.o("ok", "0"), "成功");
    }

    /** Checks one of the user's issued cards as the card in use. */
    Object whkcheck(Api.Ctx c) {
        JsonObject u = c.me(), card = store.find("whk_issued", "cardNo", c.p("cardNo"));
        if (u == null) return api.env(c, "2002", "请先登录");
        if (card == null || !is(s(u, "truename"), s(card, "holder"))) return fail(c, "卡号不存在");
        store.col("whk_bindings").removeIf(x -> is(c.p("@me"), s(x, "userId")));
        store.add("whk_bindings", null, obj("userId", c.p("@me"), "cardNo", s(card, "cardNo"), "cardType", s(card, "cardType")));
        return api.ok(c);
    }

    /** A ticket by its QR code, count = the tickets left (bought less cleared); clearance clears the number sent, used (code_status 1) when none are left. */
    Object ticket(Api.Ctx c) {
        JsonObject x = store.find("whk_orders", "qr_code", c.p("qrCode"));
        if (x == null) return fail(c, "未找到");
        boolean clear = c.op.endsWith("clearance");
        if (clear) x.addProperty("cleared", Api.num(x, "cleared") + c.n("number", 0));
        int left = Api.num(x, "numbers") - Api.num(x, "cleared");
        if (clear) x.addProperty("code_status", left > 0 ? 0 : 1);
        return clear ? api.ok(c) : api.ok(c, "data", Api.merge(x.deepCopy(), obj("count", left)));
    }

    /** The card's points, and their transfer into the app's points. */
    Object whkscore(Api.Ctx c) {
        JsonObject u = c.me();
        if (u == null) return api.env(c, "103", "请先登录");
        if (!c.op.endsWith("transformation")) return api.ok(c, "data", obj("whkScore", Api.num(u, "whkScore")));
        int n = Api.num(u, "whkScore");
        u.addProperty("whkScore", 0);
        api.score(c, String.valueOf(n), "whk");
        return api.ok(c, "data", obj("score", u.get("score")));
    }

    Object sportauth(Api.Ctx c) {
        return api.ok(c, "Token", Api.token());
    }

    /** V1/GetVenueLst: venues of an area and sport item, by name; request type 1 (nearby) orders them by distance from the point sent. */
    Object sportvenues(Api.Ctx c) {
        List<JsonObject> all = api.match(c, "venues", "AreaId:AreaId,SportItemId:SportItemId");
        if ("1".equals(c.p("RequestType"))) {
            double lat = Double.parseDouble(c.p("Latitude") == null ? "0" : c.p("Latitude")), lng = Double.parseDouble(c.p("Longitude") == null ? "0" : c.p("Longitude"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject v : all) {
                JsonObject n = v.deepCopy();
                n.addProperty("Distance", String.format("%.1fkm", km(lat, lng, Double.parseDouble(s(v, "Latitude")), Double.parseDouble(s(v, "Longitude")))));
                near.add(n);
            }
            near.sort(Comparator.comparingDouble(v -> Double.parseDouble(s(v, "Distance").replace("km", ""))));
            all = near;
        }
        return api.page(c, all);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** V1/CreateOrder: an unpaid order for one time slot of a venue space, priced from the schedule. */
    Object sportorder(Api.Ctx c) {
        JsonObject x = api.record(c, null);
        for (JsonObject space : store.col("venue_schedules"))
            if (is(c.p("VenueSpaceId"), s(space, "VenueSpaceId")))
                for (JsonElement t : space.getAsJsonArray("TimeItems"))
                    if (is(c.p("WorkTimeId"), s(t.getAsJsonObject(), "WorkTimeId"))) {
                        x.add("Amount", t.getAsJsonObject().get("Price"));
                        x.addProperty("BookTime", s(t.getAsJsonObject(), "StartTime") + "~" + s(t.getAsJsonObject(), "EndTime"));
                        x.add("SpaceName", space.get("Name"));
                    }
        x.addProperty("CreateTime", Api.now());
        x.addProperty("Status", 0);
        JsonArray items = new JsonArray();
        items.add(store.add("sport_pending", "OrderNumber", x));
        return api.ok(c, "Items", items);
    }

    /** V1/PayOrder: the payment page of an unpaid order; the order stays unpaid until it is paid there. */
    Object sportpay(Api.Ctx c) {
        JsonObject x = store.find("sport_pending", "OrderNumber", c.p("OrderNumber"));
        if (x == null) return fail(c, "订单不存在");
        x.addProperty("PayMode", c.p("PayMode"));
        JsonObject info = x.deepCopy();
        info.addProperty("PaySecurityUrl", "http://gateway.venue-service.example/V1/PayPage?OrderNumber=" + s(x, "OrderNumber"));
        return api.ok(c, "Info", info);
    }

    // ---- river chief --------------------------------------------------------------------------

    /** getWaterQualityByID: the river's sections with their readings, and the river's water-quality class. */
    Object riverquality(Api.Ctx c) {
        JsonObject o = (JsonObject) api.list(c);
        JsonObject sz = store.find("river_sz", "riverID", c.p("riverID"));
        if (sz != null) o.add("szLevel", sz.get("szLevel"));
        return o;
    }

    /** addComplain: a complaint or suggestion about a river, with its river's name; IsAnonymous ("1"/"0") kept as a boolean. */
    Object complain(Api.Ctx c) {
        Object reply = api.add(c);
        JsonObject x = store.col("complaints").get(0), river = store.find("rivers", "ID", c.p("riverID"));
        x.addProperty("IsAnonymous", "1".equals(c.p("IsAnonymous")));
        if (river != null) x.add("RiverName", river.get("RiverName"));
        return reply;
    }

    /** it2/Json.jsp?url=<inner address>: answers as the inner address would. */
    Object it2json(Api.Ctx c) {
        String url = c.p("url");
        if (url == null) return fail(c, "缺少url");
        Api.Req q = new Api.Req();
        String path = url.replaceFirst("^https?://[^/]+", "");
        int i = path.indexOf('?');
        q.method = c.q.method;
        q.path = i < 0 ? path : path.substring(0, i);
        if (i >= 0) for (String kv : path.substring(i + 1).split("&")) if (kv.contains("=")) q.params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return new String(api.handle(q).body, java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---- jobs and social-insurance declaration -------------------------------------------------

    /** Job posts by type: GW2 a trade code and its sub-codes, DQ an area, GR3 "sex※trade※education※area" (empty: any; area A1: any), ZZ all. */
    Object jobs(Api.Ctx c) {
        String type = c.p("type"), key = String.valueOf(c.p("key"));
        String[] f = "GR3".equals(type) ? key.split("※", -1) : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : store.col("jobs")) {
            if ("GW2".equals(type) && !String.valueOf(s(j, "zpgw")).startsWith(key) || "DQ".equals(type) && !is(key, s(j, "gzdqcode"))) continue;
            if (f != null && f.length == 4 && (!f[0].isEmpty() && Api.num(j, "zprs") + Api.num(j, f[0].equals("1") ? "zprsm" : "zprsw") == 0
                    || !String.valueOf(s(j, "zpgw")).startsWith(f[1]) || !f[2].isEmpty() && !is(f[2], s(j, "yqxldm"))
                    || !f[3].isEmpty() && !f[3].equals("A1") && !is(f[3], s(j, "gzdqcode")))) continue;
            out.add(j);
        }
        return api.page(c, out);
    }

    /** A declaration filed (empty nm: a new nm) or filed again (its nm): the form as sent, in pre-review (1) from today; data = nm. */
    Object shebao(Api.Ctx c) {
        JsonObject x = api.stamp(c, api.record(c, null)), old = store.find(c.r.col, "nm", s(x, "nm"));
        if (old != null) store.col(c.r.col).remove(old);
        else x.addProperty("nm", String.valueOf(store.nextId()));
        x.addProperty("shzt", 1);
        x.addProperty("shrq", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        x.addProperty("shsm", "已提交，等待预审");
        store.add(c.r.col, null, x);
        return api.ok(c, "data", x.get("nm"));
    }

    /** A declaration's photo (base64 text) by its nm: kept when sent, else returned as data. */
    Object photo(Api.Ctx c) {
        String nm = c.p("nm");
        if (c.p("photo") != null) {
            store.col("shebao_photos").removeIf(p -> is(nm, s(p, "nm")));
            store.add("shebao_photos", null, obj("nm", nm, "fileName", c.p("fileName"), "photo", c.p("photo")));
            return api.ok(c);
        }
        JsonObject p = store.find("shebao_photos", "nm", nm);
        return p == null ? fail(c, "未上传照片") : api.ok(c, "data", p.get("photo"));
    }
}
