package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start();
    }

    private static byte[] call(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) { out.write(body); }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }

    private static JsonObject post(String url, String form) throws Exception {
        String s = new String(call(url, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        assertTrue(s, s.startsWith("{") && s.endsWith("}"));
        return new JsonParser().parse(s).getAsJsonObject();
    }

    private static String login() throws Exception {
        JsonObject d = post("http://api.news-portal.example/news/api/portal/user_login", "username=13800000001&password=123456&type=local").getAsJsonObject("data");
        return "userId=" + d.get("userid").getAsString() + "&token=" + d.get("token").getAsString();
    }

    @Test
    public void commentIsListedAndCountedAfterLogin() throws Exception {
        String me = login();
        assertEquals("1", post("http://api.news-portal.example/news/api/portal/user_login", "username=13800000001&password=bad&type=local").get("ret").getAsString());
        int before = post("http://api.news.example/news/api/app/get_news_detail_v3", "newsId=201900000002").get("commentsNumber").getAsInt();
        assertEquals("103", post("http://api.citynews.example/news/api/city/add_comments", "newsId=201900000002&content=x&userId=10001&token=stale").get("ret").getAsString());
        JsonObject r = post("http://api.citynews.example/news/api/city/add_comments", me + "&newsId=201900000002&content=%E5%A5%BD&deviceId=d1");
        assertEquals("0", r.get("ret").getAsString());
        JsonObject list = post("http://api.news-app.example/news/api/luqiao/comments_list", "newsId=201900000002&pageNo=1&pageSize=10&" + me.replace("userId", "userid"));
        JsonObject first = list.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(r.get("id"), first.get("id"));
        assertEquals("好", first.get("comment").getAsString());
        assertEquals(1, list.getAsJsonArray("my").size());
        assertEquals(before + 1, post("http://api.news.example/news/api/app/get_news_detail_v3", "newsId=201900000002").get("commentsNumber").getAsInt());
    }

    @Test
    public void likeTogglesAndCounts() throws Exception {
        String like = "http://api.news-portal.example/news2/api/portal/post_point_like";
        assertEquals("106", post(like, "id=500&deviceId=t2&status=1").get("ret").getAsString());
        assertEquals("105", post(like, "id=500&deviceId=t2&status=1").get("ret").getAsString());
        JsonObject p = post("http://api.portal.example/news2/api/portal/get_hot_postings", "pageNo=1&pageSize=10&deviceId=t2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, p.get("is_praise").getAsInt());
        int n = p.get("praise").getAsInt();
        assertEquals("116", post(like, "id=500&deviceId=t2&status=0").get("ret").getAsString());
        p = post("http://api.portal.example/news2/api/portal/get_hot_postings", "pageNo=1&pageSize=10&deviceId=t2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(n - 1, p.get("praise").getAsInt());
    }

    @Test
    public void httpsOrderAndUploadShowInLaterReads() throws Exception {
        String me = login();
        JsonObject o = post("https://api.newsapp.example/news/api/city/generate_jf_order", me + "&itemId=1&numbers=1");
        assertEquals("0", o.get("ret").getAsString());
        JsonObject order = post("http://api.news.example/news/api/local/generate_jf_order_detail", me + "&oid=" + o.get("oid").getAsString()).getAsJsonObject("order");
        assertEquals("定制水杯", order.get("title").getAsString());

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String b = "----stub";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"images\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String reply = new String(call("http://cms.newsapp.example/FileServer/servlet/UploadFile", "multipart/form-data; boundary=" + b, body.toByteArray()), StandardCharsets.UTF_8);
        String url = new JsonParser().parse(reply).getAsJsonObject().getAsJsonArray("url").get(0).getAsString();
        assertEquals(new String(png, StandardCharsets.ISO_8859_1), new String(call(url, null, null), StandardCharsets.ISO_8859_1));
        assertEquals(1, server.store().list("uploads").stream().filter(u -> u.get("url").getAsString().equals(url)).count());
    }
}
