package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server, the operations that check or join rather than only list, get or write one
 * collection: accounts and codes, comments with their replies, posts, orders that take stock and
 * points, the draw, uploads and a few composed replies.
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
        switch (c.r.kind) {
            case "login": return login(c);
            case "register": return register(c);
            case "code": return code(c);
            case "checkcode": return checkCode(c, c.p("phone|username|userName")) ? api.ok(c) : api.env(c, "1", "验证码错误");
            case "pwdreset": return pwdReset(c);
            case "pwdchange": return pwdChange(c);
            case "profile": return profile(c);
            case "time": return time(c);
            case "qruser": return qrUser(c);
            case "newsdetail": return newsDetail(c);
            case "addscore": return addScore(c);
            case "comments": return comments(c);
            case "children": return children(c);
            case "comment": return comment(c);
            case "circlering": return circleRing(c);
            case "circlehome": return circleHome(c);
            case "postdetail": return postDetail(c);
            case "post": return post(c);
            case "baoliao": return baoliao(c);
            case "upload": return upload(c);
            case "file": return file(c);
            case "myscore": return myScore(c);
            case "jforder": return jfOrder(c);
            case "address": return address(c);
            case "invitation": return invitation(c);
            case "pay": return pay(c);
            case "paperorder": return paperOrder(c);
            case "writedetail": return writeDetail(c);
            case "writecounts": return writeCounts(c);
            case "it2json": return it2Json(c);
            case "partyjoin": return partyJoin(c);
            case "livedetail": return liveDetail(c);
            case "jwresult": return jwResult(c);
            case "eduindex": return eduIndex(c);
            case "edudetail": return eduDetail(c);
            case "edustudy": return eduStudy(c);
            case "lottery": return lottery(c);
            case "cards": return cards(c);
            case "whkscore": return whkScore(c);
            case "sportauth": return sportAuth(c);
            default: throw new IllegalStateException("unknown kind " + c.r.kind);
        }
    }

    // ---- accounts ----------------------------------------------------------------------------

    private JsonObject loginReply(Api.Ctx c, JsonObject u) {
        u.addProperty("token", Api.token());
        JsonObject o = api.ok(c), d = api.view(c, u, java.util.Map.of());
        for (String k : new String[] {"cadre", "whk"}) {
            if (d.has(k)) o.add(k, d.remove(k));
        }
        o.add("data", d);
        return o;
    }

    private Object login(Api.Ctx c) {
        if ("local".equals(c.p("type")) || c.p("openId") == null) {
            JsonObject u = store.find("users", "username", c.p("username"));
            if (u == null || !String.valueOf(c.p("password")).equals(Store.text(u, "password"))) return api.env(c, "1", "用户名或密码错误");
            return loginReply(c, u);
        }
        JsonObject u = store.find("users", "openId", c.p("openId"));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userid", String.valueOf(store.nextId()));
            u.addProperty("username", c.p("openId"));
            u.addProperty("openId", c.p("openId"));
            u.addProperty("nickname", c.p("nickname"));
            u.addProperty("icon", c.p("icon"));
            u.addProperty("type", c.p("type"));
            u.addProperty("score", 0);
            u.addProperty("recommendcode", Long.toString(store.nextId(), 36).toUpperCase());
            store.add("users", null, u);
        }
        return loginReply(c, u);
    }

    private Object register(Api.Ctx c) {
        String name = c.p("username");
        if (name == null || c.p("password") == null) return api.env(c, "1", "用户名或密码为空");
        if (store.find("users", "username", name) != null) return api.env(c, "1", "该用户已注册");
        if (c.p("code") != null && !checkCode(c, name)) return api.env(c, "1", "验证码错误");
        JsonObject u = new JsonObject();
        u.addProperty("userid", String.valueOf(store.nextId()));
        u.addProperty("username", name);
        u.addProperty("password", c.p("password"));
        u.addProperty("nickname", c.p("nickname") == null ? name : c.p("nickname"));
        u.addProperty("mobile", name);
        u.addProperty("type", "local");
        u.addProperty("score", 0);
        u.addProperty("recommendcode", Long.toString(store.nextId(), 36).toUpperCase());
        u.addProperty("otherRecommendcode", c.p("inviteCode|recommendcode"));
        store.add("users", null, u);
        JsonObject o = api.ok(c);
        o.add("recommendCode", u.get("recommendcode"));
        return o;
    }

    /** A verification code for a phone, kept in "codes" (the stand-in sends no SMS). */
    private Object code(Api.Ctx c) {
        JsonObject k = new JsonObject();
        k.addProperty("phone", c.p("username|phone|userName"));
        k.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        k.addProperty("time", Api.now());
        store.add("codes", null, k);
        JsonObject o = api.ok(c);
        o.add("code", k.get("code"));
        return o;
    }

    private boolean checkCode(Api.Ctx c, String phone) {
        for (JsonObject k : store.col("codes"))
            if (String.valueOf(phone).equals(Store.text(k, "phone"))) return String.valueOf(c.p("code")).equals(Store.text(k, "code"));
        return false;
    }

    private Object pwdReset(Api.Ctx c) {
        JsonObject u = store.find("users", "username", c.p("userName|username"));
        if (u == null) return api.env(c, "1", "用户不存在");
        if (!checkCode(c, c.p("userName|username"))) return api.env(c, "1", "验证码错误");
        u.addProperty("password", c.p("password"));
        return loginReply(c, u);
    }

    private Object pwdChange(Api.Ctx c) {
        JsonObject u = c.me();
        if (u == null || !String.valueOf(c.p("oldPassword")).equals(Store.text(u, "password"))) return api.env(c, "1", "原密码错误");
        u.addProperty("password", c.p("newPassword"));
        return api.ok(c);
    }

    private Object profile(Api.Ctx c) {
        JsonObject u = c.me() != null ? c.me() : store.find("users", "username", c.p("userName"));
        if (u == null) return api.env(c, "103", "请先登录");
        if (c.p("code") != null && !checkCode(c, c.p("phone"))) return api.env(c, "1", "验证码错误");
        if (c.p("phone") != null) u.addProperty("mobile", c.p("phone"));
        if (c.p("trueName") != null) u.addProperty("truename", c.p("trueName"));
        if (c.p("ic") != null) u.addProperty("ic", c.p("ic"));
        JsonObject o = api.ok(c);
        if (u.has("cadre")) o.add("data", u.get("cadre"));
        return o;
    }

    private Object time(Api.Ctx c) {
        JsonObject o = api.ok(c);
        o.addProperty("curTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private Object qrUser(Api.Ctx c) {
        JsonObject u = store.find("users", "userid", c.p("to"));
        if (u == null) return api.env(c, "1", "用户不存在");
        JsonObject o = api.ok(c), d = new JsonObject();
        d.addProperty("first", "view");
        d.addProperty("second", "http://api.app.example/news/user_page?userId=" + Store.text(u, "userid"));
        o.add("data", d);
        return o;
    }

    private Object addScore(Api.Ctx c) {
        if (!api.loggedIn(c)) return api.env(c, "103", "请先登录");
        api.score(c, c.r.o("score", "1"), c.p("reqType|type") == null ? c.op : c.p("reqType|type"));
        JsonObject o = api.ok(c), d = new JsonObject();
        d.add("score", c.me().get("score"));
        o.add("data", d);
        return o;
    }

    // ---- news detail and comments ------------------------------------------------------------

    private Object newsDetail(Api.Ctx c) {
        String id = c.p("newsId|newsid|id");
        JsonObject n = store.find(c.r.col, "newsid", id);
        if (n == null && c.r.o.containsKey("nf")) return api.env(c, c.r.o.get("nf"), "新闻不存在");
        JsonObject o = api.ok(c);
        if (n != null) Api.put(o, ".", api.view(c, n));
        if (o.has("votes")) o.add("data", o.remove("votes"));
        String of = c.r.o("of", "news");
        o.addProperty("newsId", id);
        o.addProperty("praiseNumber", Api.num(o, "praiseNumber") + api.marks("praise", id));
        List<JsonObject> ks = api.comments(of, id);
        o.addProperty("commentsNumber", ks.size());
        o.addProperty("isCollection", api.marked("collect", String.valueOf(c.p("@me")), id) ? 1 : 0);
        JsonArray latest = new JsonArray();
        for (JsonObject k : ks.subList(0, Math.min(3, ks.size()))) latest.add(cview(c, k));
        o.add("newPinglun", latest);
        return o;
    }

    /** A comment as every reader bean of the app reads it: counts, flags and replies under their names. */
    JsonObject cview(Api.Ctx c, JsonObject k) {
        JsonObject v = k.deepCopy();
        String id = Store.text(k, "id");
        int praise = api.marks("praise", id), mine = api.marked("praise", c.who(), id) ? 1 : 0;
        for (String f : new String[] {"praiseNumeber", "praise", "parise", "praiseNumber"}) v.addProperty(f, praise);
        v.addProperty("isPraise", mine);
        v.addProperty("is_praise", mine);
        JsonArray kids = new JsonArray();
        if ("0".equals(Store.text(k, "pid"))) for (JsonObject r : api.comments("^", id)) kids.add(cview(c, r));
        for (String f : new String[] {"childCount", "pinglun", "pinlun"}) v.addProperty(f, kids.size());
        v.add("childList", kids);
        if ("edu".equals(Store.text(k, "of"))) {
            JsonObject ch = new JsonObject();
            ch.add("list", kids);
            v.add("child", ch);
        } else {
            v.add("child", kids);
        }
        return v;
    }

    /** Comments on a target: newest first, paged; "hot" (most praised) and "my" beside page 1. */
    private Object comments(Api.Ctx c) {
        return commentPage(c, api.comments(c.r.o.get("of"), c.p(c.r.o.get("t"))));
    }

    private Object children(Api.Ctx c) {
        return commentPage(c, api.comments("^", c.p(c.r.o.get("p"))));
    }

    private Object commentPage(Api.Ctx c, List<JsonObject> all) {
        boolean err = c.op.startsWith("classroom/");
        JsonObject o = pageOf(c, all, err ? "data.list" : "data", null);
        JsonObject meta = Api.parent(o, err ? "data.list" : "data");
        JsonArray list = meta.getAsJsonArray(err ? "list" : "data");
        for (int i = 0; i < list.size(); i++) list.set(i, cview(c, list.get(i).getAsJsonObject()));
        JsonArray hot = new JsonArray(), my = new JsonArray();
        if (c.n("pageNo|page|current_PageNo", 1) <= 1) {
            List<JsonObject> sorted = new ArrayList<>(all);
            sorted.sort(Comparator.comparingInt(k -> -api.marks("praise", Store.text(k, "id"))));
            for (JsonObject k : sorted) if (hot.size() < 3 && api.marks("praise", Store.text(k, "id")) > 0) hot.add(cview(c, k));
            for (JsonObject k : all) if (c.p("@me") != null && c.p("@me").equals(Store.text(k, "userid"))) my.add(cview(c, k));
        }
        meta.add("hot", hot);
        meta.add("my", my);
        return o;
    }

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
    private Object comment(Api.Ctx c) {
        String text = c.p("content|comment");
        String target = c.p(c.r.o.get("t"));
        if (text == null) return api.env(c, "1", "评论内容不能为空");
        JsonObject u = c.me(), k = new JsonObject();
        String pid = c.r.o.containsKey("p") && c.p(c.r.o.get("p")) != null ? c.p(c.r.o.get("p")) : "0";
        JsonObject parent = store.find("comments", "id", pid);
        if (target == null && parent != null) target = Store.text(parent, "tid");
        k.addProperty("of", c.r.o.get("of"));
        k.addProperty("tid", target);
        k.addProperty("pid", pid);
        for (String f : new String[] {"newsid", "liveid", "postingsId", "baoliaoId"}) k.addProperty(f, target);
        k.addProperty("userid", c.p("@me"));
        k.addProperty("userId", c.p("@me"));
        k.addProperty("nickname", u == null ? "网友" : Store.text(u, "nickname"));
        k.addProperty("icon", u == null ? "" : Store.text(u, "icon"));
        k.addProperty("comment", text);
        k.addProperty("time", Api.now());
        k.addProperty("updatetime", Api.now());
        k.addProperty("is_top", 0);
        String title = c.r.o.get("title");
        JsonObject t = title == null ? null : store.find(title.split(":")[0], title.split(":")[1], target);
        if (t != null) k.add("title", t.get("title"));
        store.add("comments", "id", k);
        JsonObject o = api.ok(c);
        if (c.op.startsWith("classroom/")) {
            o.add("data", cview(c, k));
        } else {
            o.add("id", k.get("id"));
            o.addProperty("showAddScore", 0);
        }
        return o;
    }

    private Object writeDetail(Api.Ctx c) {
        String id = c.p("id");
        JsonObject o = api.ok(c);
        JsonArray a = new JsonArray();
        for (JsonObject k : api.comments("write", id)) a.add(cview(c, k));
        o.add("data", a);
        o.add("prais", writeCount(id));
        return o;
    }

    private JsonObject writeCount(String id) {
        JsonObject w = store.find("it2_writes", "gid", id), d = new JsonObject();
        d.addProperty("writeid", id);
        d.addProperty("praise", Api.num(w == null ? new JsonObject() : w, "praise") + api.marks("wpraise", id));
        d.addProperty("pinlun", api.comments("write", id).size());
        return d;
    }

    private Object writeCounts(Api.Ctx c) {
        JsonObject o = api.ok(c);
        JsonArray a = new JsonArray();
        for (String id : String.valueOf(c.p("writeids|id")).split(",")) if (!id.equals("null")) a.add(writeCount(id));
        o.add("data", a);
        return o;
    }

    // ---- circle, posts, reports --------------------------------------------------------------

    private static final String POST_VIEW = "flag=is_praise:ppraise:postingsId,isPraise:ppraise:postingsId num=praise:ppraise:postingsId cmt=pinglun:post:postingsId";

    private Object circleRing(Api.Ctx c) {
        JsonObject o = api.ok(c);
        JsonArray mine = new JsonArray(), others = new JsonArray();
        for (JsonObject x : store.col("circles")) {
            JsonObject v = api.view(c, x, Api.opts("num=join_people:join:id flag=isJoin:join:id"));
            (v.get("isJoin").getAsInt() == 1 ? mine : others).add(v);
        }
        o.add("data", mine);
        o.add("recommend", others);
        o.addProperty("is_more", 0);
        o.addProperty("pageTotal", 1);
        o.addProperty("recTotal", mine.size());
        o.addProperty("lastModify", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private Object circleHome(Api.Ctx c) {
        String id = c.p("id|circleId");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : store.col("posts")) if (String.valueOf(id).equals(Store.text(p, "circleId"))) posts.add(p);
        JsonObject o = pageOf(c, posts, "data", POST_VIEW);
        JsonObject circle = store.find("circles", "id", id);
        if (circle != null) o.add("circle", api.view(c, circle, Api.opts("num=join_people:join:id")));
        o.addProperty("isJoin", api.marked("join", c.who(), id) ? 1 : 0);
        return o;
    }

    private Object postDetail(Api.Ctx c) {
        String id = c.p("id|postingsId");
        JsonObject p = store.find("posts", "postingsId", id);
        if (p == null) p = store.find("baoliao", "baoliaoId", id);
        if (p == null) return api.env(c, "110", "帖子不存在");
        JsonObject o = commentPageFor(c, p.has("baoliaoId") && !p.has("circleId") ? "baoliao" : "post", id);
        JsonObject v = api.view(c, p, Api.opts(POST_VIEW));
        v.addProperty("otherId", Store.text(p, "userId"));
        v.addProperty("imageMode", Store.text(p, "image_mode"));
        v.addProperty("guanzhu", api.marked("follow", c.who(), Store.text(p, "userId")) ? 1 : 0);
        o.add("posting", v);
        return o;
    }

    private JsonObject commentPageFor(Api.Ctx c, String of, String id) {
        Api.Route r = new Api.Route();
        r.kind = "comments";
        r.o.put("of", of);
        r.o.put("t", "@target");
        c.q.params.put("@target", id);
        return (JsonObject) commentPage(api.new Ctx(c.q, r, c.op), api.comments(of, id));
    }

    private static JsonArray arr(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private Object post(Api.Ctx c) {
        JsonObject u = c.me(), x = new JsonObject(), circle = store.find("circles", "id", c.p("circleId"));
        x.addProperty("userId", c.p("@me"));
        x.add("nickname", u.get("nickname"));
        x.add("icon", u.get("icon"));
        x.addProperty("circleId", c.p("circleId"));
        x.addProperty("circleName", circle == null ? "" : Store.text(circle, "name"));
        x.addProperty("title", c.p("title"));
        x.addProperty("body", c.p("body"));
        x.addProperty("type", c.n("type", 0));
        x.addProperty("tag", 0);
        x.addProperty("time", Api.now());
        x.addProperty("position", c.p("position"));
        JsonArray images = new JsonArray();
        for (JsonElement e : arr(c.p("imgs") == null ? null : Api.json(c.p("imgs")))) {
            JsonObject f = e.getAsJsonObject(), i = new JsonObject();
            i.add("image", f.get("source"));
            i.add("img_w", f.get("sourceWidth"));
            i.add("img_h", f.get("sourceHeight"));
            i.add("s_image", f.has("thumbnail") ? f.get("thumbnail") : f.get("source"));
            i.add("s_img_w", f.has("thumbnailWidth") ? f.get("thumbnailWidth") : f.get("sourceWidth"));
            i.add("s_img_h", f.has("thumbnailHeight") ? f.get("thumbnailHeight") : f.get("sourceHeight"));
            images.add(i);
        }
        x.add("images", images);
        x.addProperty("image_mode", String.valueOf(Math.min(images.size(), 3)));
        x.add("vidios", arr(c.p("vedios") == null ? null : Api.json(c.p("vedios"))));
        store.add("posts", "postingsId", x);
        JsonObject o = api.ok(c);
        o.add("postingsId", x.get("postingsId"));
        return o;
    }

    /** A report: its text, images and videos kept under the names both report readers use. */
    private Object baoliao(Api.Ctx c) {
        JsonObject u = c.me(), x = new JsonObject();
        String text = c.p("content");
        x.addProperty("userid", c.p("@me"));
        x.addProperty("userId", c.p("@me"));
        x.add("nickname", u.get("nickname"));
        x.add("icon", u.get("icon"));
        x.addProperty("data", text);
        x.addProperty("body", text);
        x.addProperty("title", text == null ? "" : text.substring(0, Math.min(20, text.length())));
        x.addProperty("phone", c.p("phone"));
        x.addProperty("isOpen", c.p("isOpen"));
        x.addProperty("time", Api.now());
        x.addProperty("replay", "");
        x.addProperty("replayDate", "");
        x.addProperty("read", 0);
        JsonArray child = new JsonArray(), images = new JsonArray();
        String list = c.p("imageList");
        JsonElement urls = list == null ? null : Api.json(list);
        if (urls != null && urls.isJsonPrimitive()) {
            urls = new JsonArray();
            for (String s : list.split(",")) urls.getAsJsonArray().add(s);
        }
        for (JsonElement e : arr(urls)) {
            JsonObject ch = new JsonObject(), im = new JsonObject();
            ch.add("url", e);
            child.add(ch);
            im.add("image", e);
            im.add("s_image", e);
            images.add(im);
        }
        x.add("child", child);
        x.add("images", images);
        JsonArray videos = arr(c.p("vedios") == null ? null : Api.json(c.p("vedios")));
        x.add("vedio", videos);
        x.add("vidios", videos);
        store.add("baoliao", "id", x);
        x.add("baoliaoId", x.get("id"));
        x.add("postingsId", x.get("id"));
        for (JsonElement e : child) e.getAsJsonObject().add("cid", x.get("id"));
        return api.ok(c);
    }

    /** Stores each uploaded file and answers in the form of the servlet called. */
    private Object upload(Api.Ctx c) {
        JsonArray urls = new JsonArray(), images = new JsonArray(), pics = new JsonArray();
        for (Api.Upload f : c.q.files.values()) {
            String name = store.nextId() + "-" + f.file.replaceAll("[^A-Za-z0-9._-]", "_");
            store.files.put(name, f.data);
            String url = "http://img.stand-in.example/files/" + name;
            JsonObject rec = new JsonObject();
            rec.addProperty("name", name);
            rec.addProperty("url", url);
            rec.addProperty("size", f.data.length);
            store.add("uploads", "id", rec);
            urls.add(url);
            int w = 0, h = 0;
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                if (img != null) {
                    w = img.getWidth();
                    h = img.getHeight();
                }
            } catch (Exception | LinkageError ignored) {
            }
            JsonObject i = new JsonObject();
            i.addProperty("fileName", name);
            i.addProperty("fileType", name.replaceFirst(".*\\.", ""));
            i.addProperty("source", url);
            i.addProperty("sourceSize", f.data.length);
            i.addProperty("sourceWidth", w);
            i.addProperty("sourceHeight", h);
            i.addProperty("thumbnail", url);
            i.addProperty("thumbnailSize", f.data.length);
            i.addProperty("thumbnailWidth", w);
            i.addProperty("thumbnailHeight", h);
            images.add(i);
            JsonObject p = new JsonObject();
            p.add("ID", rec.get("id"));
            p.addProperty("picName", url);
            pics.add(p);
        }
        JsonObject o = new JsonObject();
        if (c.op.equals("picUploadServlet")) {
            o = api.ok(c);
            o.add("piclist", pics);
        } else {
            o.add("url", urls);
            o.add("images", images);
            o.addProperty("message", urls.size() > 0 ? "ok" : "no file");
        }
        return o;
    }

    private Object file(Api.Ctx c) {
        byte[] b = store.files.get(c.q.path.substring(c.q.path.lastIndexOf('/') + 1));
        if (b == null) return Api.reply(404, "{\"ret\":\"404\",\"msg\":\"no file\"}");
        Api.Reply r = Api.reply(200, "");
        r.body = b;
        String n = c.q.path.toLowerCase();
        r.type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return r;
    }

    // ---- points, orders, payment -------------------------------------------------------------

    private Object myScore(Api.Ctx c) {
        JsonObject u = c.me(), o = api.ok(c);
        int total = 0, yesterday = 0;
        String yday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        for (JsonObject l : store.col("score_log")) {
            if (!String.valueOf(c.p("@me")).equals(Store.text(l, "userid"))) continue;
            int n = Api.num(l, "score");
            if (n > 0) total += n;
            if (String.valueOf(Store.text(l, "time")).startsWith(yday)) yesterday += n;
        }
        o.addProperty("curScore", Api.num(u, "score"));
        o.addProperty("totalScore", Math.max(total, Api.num(u, "score")));
        o.addProperty("yesScore", yesterday);
        return o;
    }

    /** An order in the points shop: stock and points are checked and taken, the order is listed. */
    private Object jfOrder(Api.Ctx c) {
        JsonObject item = store.find("exchange", "id", c.p("itemId")), u = c.me();
        if (item == null) return api.env(c, "1", "商品不存在");
        int n = Math.max(1, c.n("numbers", 1)), cost = Api.num(item, "score") * n;
        if (Api.num(item, "leftCount") < n) return api.env(c, "10086", "库存不足");
        if (Api.num(u, "score") < cost) return api.env(c, "10086", "积分不足");
        item.addProperty("leftCount", Api.num(item, "leftCount") - n);
        api.score(c, String.valueOf(-cost), "exchange");
        JsonObject x = new JsonObject(), addr = store.find("addresses", "id", c.p("addressId"));
        double cash = item.has("cash") ? item.get("cash").getAsDouble() * n : 0;
        x.addProperty("oid", String.valueOf(store.nextId()));
        x.addProperty("userid", c.p("@me"));
        x.addProperty("itemId", c.p("itemId"));
        for (String f : new String[] {"title", "image", "description", "rule", "shipping", "freight", "type", "flow"}) if (item.has(f)) x.add(f, item.get(f));
        if (!x.has("image")) x.add("image", item.get("imageB"));
        x.addProperty("price", String.valueOf(cash));
        x.addProperty("totalPrice", String.valueOf(cash));
        x.addProperty("score", String.valueOf(cost));
        x.addProperty("numbers", n);
        x.addProperty("status", cash > 0 ? 0 : 1);
        x.addProperty("pay_mode", Api.num(item, "payMode"));
        x.addProperty("create_date", Api.now());
        x.addProperty("code", String.format("%08d", random.nextInt(100000000)));
        x.addProperty("remark", c.p("remark"));
        x.addProperty("phoneName", c.p("addressName"));
        x.addProperty("phoneNumber", c.p("addressPhone"));
        if (addr != null) {
            JsonObject a = new JsonObject();
            a.add("address_id", addr.get("id"));
            a.add("address_name", addr.get("consignee_name"));
            a.add("address_phone", addr.get("mobile_phone"));
            a.addProperty("address_detail", Api.first(addr, "province") + Api.first(addr, "city") + Api.first(addr, "area") + Api.first(addr, "address"));
            a.add("address_type", addr.get("type"));
            x.add("address", a);
        }
        store.add("jf_orders", null, x);
        JsonObject log = new JsonObject();
        log.addProperty("msg", Api.first(u, "nickname") + " 兑换了 " + Api.first(item, "title"));
        log.addProperty("time", Api.now());
        store.add("exchange_log", "id", log);
        JsonObject o = api.ok(c);
        o.add("oid", x.get("oid"));
        o.add("totalPrice", x.get("totalPrice"));
        o.addProperty("curTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** Save, edit or make default an address; one default per user. */
    private Object address(Api.Ctx c) {
        String me = c.p("@me"), id = c.p("|id|addressId");
        JsonObject x = c.op.equals("saveAddress") ? new JsonObject() : null;
        for (JsonObject a : store.col("addresses")) if (me.equals(Store.text(a, "userid")) && String.valueOf(id).equals(Store.text(a, "id"))) x = a;
        if (x == null) return api.env(c, "200", "地址不存在");
        if (!c.op.equals("setDefaultAddress")) {
            String[][] names = {{"province"}, {"city"}, {"area"}, {"street"}, {"address"}, {"consignee_name", "consigneeName"}, {"mobile_phone", "mobilePhone"},
                    {"telephone_number", "telephoneNumber"}, {"is_default_address", "isDefaultAddress"}, {"type"}};
            for (String[] n : names) if (c.p(n[n.length - 1]) != null) x.addProperty(n[0], c.p(n[n.length - 1]));
            x.addProperty("detail_address", Api.first(x, "province") + Api.first(x, "city") + Api.first(x, "area") + Api.first(x, "street") + Api.first(x, "address"));
        } else {
            x.addProperty("is_default_address", "1");
        }
        if (!x.has("id")) {
            x.addProperty("userid", me);
            x.addProperty("create_date", Api.now());
            store.add("addresses", "id", x);
        }
        if ("1".equals(Store.text(x, "is_default_address")))
            for (JsonObject a : store.col("addresses")) if (a != x && me.equals(Store.text(a, "userid"))) a.addProperty("is_default_address", "0");
        return api.ok(c);
    }

    /** The people this user invited (by recommend code) and the invitation prizes. */
    private Object invitation(Api.Ctx c) {
        JsonObject u = c.me();
        List<JsonObject> invited = new ArrayList<>();
        for (JsonObject x : store.col("users")) if (u != null && Store.text(u, "recommendcode") != null && Store.text(u, "recommendcode").equals(Store.text(x, "otherRecommendcode"))) invited.add(x);
        JsonObject o = pageOf(c, invited, "data.curInvitation", null);
        JsonObject data = o.getAsJsonObject("data");
        JsonArray prizes = new JsonArray();
        for (JsonObject p : store.col("invite_prizes")) if (u == null || !p.has("userid") || Store.text(u, "userid").equals(Store.text(p, "userid"))) prizes.add(p.deepCopy());
        data.add("lastInvitation", prizes);
        List<JsonObject> d = store.col("invite_detail");
        if (!d.isEmpty()) data.add("detail", d.get(0).deepCopy());
        if (invited.isEmpty()) o.addProperty("ret", "110");
        return o;
    }

    /** Payment: no payment SDK is imported, so the pay info just names the order, sum and notify url. */
    private Object pay(Api.Ctx c) {
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId());
        for (String k : new String[] {"oid", "orderid", "money", "type", "title", "url", "userId"}) if (c.p(k) != null) p.addProperty(k, c.p(k));
        p.addProperty("time", Api.now());
        store.add("payments", null, p);
        JsonObject o = new JsonObject();
        o.addProperty("return_code", "SUCCESS");
        o.addProperty("return_msg", "OK");
        o.addProperty("payInfo", "out_trade_no=" + Api.first(p, "oid|orderid|id") + "&total_fee=" + Api.first(p, "money") + "&notify_url=" + Api.first(p, "url"));
        return o;
    }

    private Object paperOrder(Api.Ctx c) {
        JsonObject x = new JsonObject(), person = store.find("book_users", "userid", c.p("@me"));
        if (person != null) for (String f : new String[] {"name", "mobile", "phone", "city", "address"}) x.add(f, person.get(f));
        double total = 0;
        JsonArray child = arr(Api.json(String.valueOf(c.p("bookChildOrderJson"))));
        for (JsonElement e : child) {
            JsonObject ch = e.getAsJsonObject(), paper = store.find("paper_products", "paperid", Store.text(ch, "paperid"));
            if (paper != null) for (String f : new String[] {"papername", "imageurl"}) ch.add(f, paper.get(f));
            ch.addProperty("id", store.nextId());
            try {
                total += Double.parseDouble(Store.text(ch, "price")) * Integer.parseInt(Store.text(ch, "month")) * Integer.parseInt(Store.text(ch, "papercount"));
            } catch (RuntimeException ignored) {
            }
        }
        x.add("child", child);
        x.addProperty("orderid", String.valueOf(store.nextId()));
        x.addProperty("userid", c.p("@me"));
        x.addProperty("addtime", Api.now());
        x.addProperty("totalPrice", String.format("%.2f", total));
        x.addProperty("status", "0");
        store.add("paper_orders", null, x);
        JsonObject o = api.ok(c);
        o.add("orderid", x.get("orderid"));
        return o;
    }

    private Object partyJoin(Api.Ctx c) {
        String id = c.p("partyid|id");
        if (store.find("parties", "id", id) == null) return api.env(c, "1", "活动不存在");
        api.mark("party", c.who(), id, true);
        JsonObject x = api.record(c, null);
        x.addProperty("oid", String.valueOf(store.nextId()));
        x.addProperty("time", Api.now());
        store.add("party_joins", "id", x);
        JsonObject o = api.ok(c);
        o.add("id", x.get("id"));
        o.add("oid", x.get("oid"));
        return o;
    }

    private Object liveDetail(Api.Ctx c) {
        String id = c.p("liveid|liveId|id");
        JsonObject live = store.find("lives", "liveid", id);
        if (live == null) return api.env(c, "110", "直播不存在");
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonObject m : store.col("live_messages")) if (id.equals(Store.text(m, "liveid"))) msgs.add(m);
        JsonObject o = pageOf(c, msgs, "data.live_messge_list", null);
        JsonObject v = api.view(c, live, Api.opts("flag=isCollection:collect:liveid"));
        o.getAsJsonObject("data").add("live", v);
        o.getAsJsonObject("data").addProperty("showAddScore", 0);
        return o;
    }

    /** Marks the answers sent ("answers" or one field per subject id) against the stored right ones. */
    private Object jwResult(Api.Ctx c) {
        JsonObject data = new JsonObject();
        int right = 0;
        for (JsonObject s : store.col("jw_subjects")) {
            String id = Store.text(s, "id"), given = c.p(String.valueOf(id));
            if (given == null) continue;
            boolean ok = given.equals(Store.text(s, "answer"));
            data.addProperty(id, ok ? "1" : "0");
            if (ok) right++;
        }
        JsonObject r = api.record(c, null);
        r.addProperty("count", right);
        r.addProperty("time", Api.now());
        store.add("jw_results", "id", r);
        JsonObject o = api.ok(c);
        o.addProperty("count", right);
        o.add("data", data);
        return o;
    }

    // ---- classroom, shake, city card, sport --------------------------------------------------

    private Object eduIndex(Api.Ctx c) {
        JsonObject o = pageOf(c, store.col("edu_videos"), "data.videos.list", null);
        JsonArray g = new JsonArray();
        for (JsonObject x : store.col("edu_guides")) g.add(x.deepCopy());
        o.getAsJsonObject("data").add("guides", g);
        return o;
    }

    private Object eduDetail(Api.Ctx c) {
        String id = c.p("newsId");
        JsonObject v = store.find("edu_videos", "newsId", id);
        if (v == null) return api.env(c, "1", "视频不存在");
        JsonObject d = v.deepCopy(), play = new JsonObject(), o = api.ok(c);
        JsonObject log = study(c, id);
        play.addProperty("playTime", log == null ? 0 : Api.num(log, "playTime"));
        play.addProperty("totalTime", log == null ? 0 : Api.num(log, "totalTime"));
        d.add("play", play);
        d.addProperty("collection", api.marked("educollect", c.who(), id));
        List<JsonObject> ks = api.comments("edu", id);
        JsonArray hot = new JsonArray();
        for (JsonObject k : ks.subList(0, Math.min(3, ks.size()))) hot.add(cview(c, k));
        d.add("hot", hot);
        d.addProperty("pinlun", ks.size());
        o.add("data", d);
        return o;
    }

    private JsonObject study(Api.Ctx c, String newsId) {
        for (JsonObject l : store.col("edu_study")) if (String.valueOf(c.p("@me")).equals(Store.text(l, "userId")) && newsId.equals(Store.text(l, "newsId"))) return l;
        return null;
    }

    /** Study time of a student on a video; a video watched to its end for the first time earns points. */
    private Object eduStudy(Api.Ctx c) {
        String id = c.p("newsId");
        JsonObject l = study(c, id);
        boolean first = l == null || Api.num(l, "playTime") < Api.num(l, "totalTime") || Api.num(l, "totalTime") == 0;
        if (l == null) {
            l = new JsonObject();
            l.addProperty("userId", c.p("@me"));
            l.addProperty("newsId", id);
            l.addProperty("studentId", c.p("studentId"));
            store.add("edu_study", "id", l);
        }
        l.addProperty("playTime", c.n("playTime", 0));
        l.addProperty("totalTime", c.n("totalTime", 0));
        l.addProperty("time", Api.now());
        int points = first && c.n("totalTime", 0) > 0 && c.n("playTime", 0) >= c.n("totalTime", 0) ? 1 : 0;
        JsonObject student = store.find("students", "studentId", c.p("studentId"));
        if (student != null && points > 0) student.addProperty("score", Api.num(student, "score") + points);
        JsonObject o = api.ok(c), d = new JsonObject();
        d.addProperty("score", points);
        o.add("data", d);
        return o;
    }

    /** One draw per user and day: a prize with stock left is picked at random and becomes an order. */
    private Object lottery(Api.Ctx c) {
        String today = Api.now().substring(0, 10);
        for (JsonObject x : store.col("shake_orders"))
            if (String.valueOf(c.p("@me")).equals(Store.text(x, "userId")) && String.valueOf(Store.text(x, "time")).startsWith(today)) return api.env(c, "1", "今天已经摇过了");
        List<JsonObject> left = new ArrayList<>();
        for (JsonObject r : store.col("shake_rewards")) if (Api.num(r, "stock") > 0) left.add(r);
        if (left.isEmpty()) return api.env(c, "1", "奖品已抽完");
        JsonObject r = left.get(random.nextInt(left.size())), x = new JsonObject();
        r.addProperty("stock", Api.num(r, "stock") - 1);
        x.addProperty("oid", String.valueOf(store.nextId()));
        x.addProperty("userId", c.p("@me"));
        x.add("nickname", c.me().get("nickname"));
        x.add("rewardId", r.get("id"));
        for (String f : new String[] {"title", "image", "type", "description", "start_time", "end_time"}) x.add(f, r.get(f));
        x.add("reward_title", r.get("title"));
        x.addProperty("time", Api.now());
        x.addProperty("rewardDate", today);
        store.add("shake_orders", null, x);
        JsonObject o = api.ok(c);
        o.add("data", x.deepCopy());
        return o;
    }

    private Object cards(Api.Ctx c) {
        JsonArray applied = new JsonArray(), not = new JsonArray();
        for (JsonObject card : store.col("whk_cards")) {
            JsonObject b = null;
            for (JsonObject x : store.col("whk_bindings")) if (String.valueOf(c.p("@me")).equals(Store.text(x, "userId")) && Api.first(card, "cardType").equals(Api.first(x, "cardType"))) b = x;
            JsonObject v = card.deepCopy();
            if (b != null) {
                v.add("cardNo", b.get("cardNo"));
                v.addProperty("status", 1);
            }
            (b != null ? applied : not).add(v);
        }
        JsonObject o = api.ok(c), d = new JsonObject();
        d.add("applyCards", applied);
        d.add("unApplyCards", not);
        o.add("data", d);
        return o;
    }

    /** The card's points, and their transfer into the app's points. */
    private Object whkScore(Api.Ctx c) {
        JsonObject u = c.me();
        if (u == null) return api.env(c, "103", "请先登录");
        JsonObject o = api.ok(c), d = new JsonObject();
        if (c.op.endsWith("transformation")) {
            int n = Api.num(u, "whkScore");
            u.addProperty("whkScore", 0);
            api.score(c, String.valueOf(n), "whk");
            d.add("score", u.get("score"));
        } else {
            d.addProperty("whkScore", Api.num(u, "whkScore"));
        }
        o.add("data", d);
        return o;
    }

    private Object sportAuth(Api.Ctx c) {
        JsonObject o = api.ok(c);
        o.addProperty("Token", Api.token());
        return o;
    }

    // ---- the study site's proxy --------------------------------------------------------------

    /** it2/Json.jsp?url=<inner address>: answers as the inner address would. */
    private Object it2Json(Api.Ctx c) {
        String url = c.p("url");
        if (url == null) return api.env(c, "1", "缺少url");
        String path = url.replaceFirst("^https?://[^/]+", "");
        Api.Req q = new Api.Req();
        q.method = c.q.method;
        q.host = c.q.host;
        q.headers.putAll(c.q.headers);
        q.params.putAll(c.q.params);
        q.params.remove("url");
        int i = path.indexOf('?');
        if (i >= 0) for (String kv : path.substring(i + 1).split("&")) if (kv.contains("=")) q.params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        q.path = i < 0 ? path : path.substring(0, i);
        Api.Reply r = api.handle(q);
        return new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
    }
}
