/*
 * Stand-in for the app's server, which can't be had here. It speaks the protocol the app's code
 * uses (../shared/protocol.md): POST /hx/ServiceServlet with an actionName and JSON parameters,
 * answers with a JSON body and the code and Base64 message headers. State is held in memory,
 * seeded from stubs/data.json; images and the update file are served from stubs/files.
 */
package com.velvotix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StubServer {
    private static final String PREFIX = "com.xguanjia.client.action.zw.";
    private static final int PAGE = 10;

    private final File dir;
    private final HttpServer server;
    private final JSONObject data;
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    private final Set<String> collects = new HashSet<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private String latestVersion;
    private int nextId = 1000;

    /** Starts on 127.0.0.1 at the given port (0 for a free one), with the data in dir. */
    public StubServer(File dir, int port) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        latestVersion = data.getString("latestVersion");
        for (JSONObject u : list(data.getJSONArray("users"))) users.put(u.getInt("id"), u);
        posts.addAll(list(data.getJSONArray("posts")));
        comments.addAll(list(data.getJSONArray("comments")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    public void stop() {
        server.stop(0);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) result.add(array.getJSONObject(i));
        return result;
    }

    /** An answer: the JSON body, its code and its message. */
    private static final class Answer {
        final int code; final String message; final JSONObject body; String cookie;
        Answer(int code, String message, JSONObject body) { this.code = code; this.message = message; this.body = body; }
    }

    private static Answer ok(JSONObject data) throws JSONException {
        return new Answer(0, "\u64cd\u4f5c\u6210\u529f", new JSONObject().put("data", data));
    }

    private static Answer error(int code, String message) {
        return new Answer(code, message, new JSONObject());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.replaceFirst("^/hx", "").replaceAll("/+", "/"));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Answer answer;
            if ("uploadFile".equals(ex.getRequestHeaders().getFirst("te_method"))) {
                if (body.length == 0) {
                    send(ex, 400, new byte[0]);
                    return;
                }
                String name = "/upload/" + (nextId++) + "." + ex.getRequestHeaders().getFirst("file_type");
                uploads.put(name, body);
                answer = new Answer(0, "\u4e0a\u4f20\u6210\u529f", new JSONObject().put("file_id", name));
            } else {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                answer = act(form.get("actionName"), new JSONObject(form.get("parameters")));
                if (answer == null) {
                    send(ex, 404, new byte[0]);
                    return;
                }
            }
            ex.getResponseHeaders().add("code", String.valueOf(answer.code));
            ex.getResponseHeaders().add("message", Base64.getEncoder().encodeToString(answer.message.getBytes(StandardCharsets.UTF_8)));
            if (answer.cookie != null) ex.getResponseHeaders().add("Set-Cookie", answer.cookie + "; Path=/");
            send(ex, 200, answer.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        File file = new File(new File(dir, "files"), new File(path).getName());
        if (bytes == null && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private Answer act(String action, JSONObject p) throws JSONException {
        if (("com.xguanjia.client.action.UpdateAction$upload").equals(action)) return update(p.getString("appVersion"));
        if (action == null || !action.startsWith(PREFIX)) return null;
        switch (action.substring(PREFIX.length())) {
            case "MemberLoginAction$getMemberLoggin": return login(p.getString("loginName"), p.getString("password"));
            case "SearchAction$getSearchList": return search(p.getString("keyword"), p.getInt("page"));
            case "SearchAction$setDz": return mark(likes, "dz", p.getInt("person_id"), p.getInt("subid"));
            case "SearchAction$setCollect": return mark(collects, "collect", p.getInt("person_id"), p.getInt("subid"));
            case "SearchAction$getSearchType": return idTypes(list(data.getJSONArray("departments")));
            case "SearchAction$getSearchType2": return idTypes(list(data.getJSONArray("tags")));
            case "SearchAction$getSkeywordType": return keywords(p.getInt("type"), p.getInt("page"), p.getInt("size"));
            case "SearchAction$getReadrecord": return readRecord(p.optString("loginName"), p.getInt("subid"));
            case "SearchAction$getSearchSubjectContent": return content(p.optInt("userId"), p.getInt("subid"), p.getInt("code"));
            case "SearchAction$getSearchCommentsList": return comments(p.getInt("subid"), p.getInt("page"));
            case "SearchAction$setSearchComment": return addComment(p.getInt("userid"), p.getString("content"), p.getInt("subid"));
            case "SearchAction$getMySubjectList": return mySubjects(p.getInt("person_id"), p.getInt("page"));
            case "SearchAction$setDelete": return delete(p.getInt("subid"));
            case "SearchAction$setSearchSubject": return newPost(p);
            default: return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject userByLogin(String loginName) {
        for (JSONObject u : users.values()) if (u.optString("loginName").equals(loginName)) return u;
        return null;
    }

    private JSONObject post(int id) {
        for (JSONObject post : posts) if (post.optInt("id") == id) return post;
        return null;
    }

    private Answer login(String loginName, String password) throws JSONException {
        JSONObject user = userByLogin(loginName);
        if (user == null) return new Answer(0, "\u7528\u6237\u8d26\u53f7\u4e0d\u5b58\u5728", new JSONObject());
        if (!md5(user.getString("password")).equals(password)) return new Answer(0, "\u5bc6\u7801\u9519\u8bef", new JSONObject());
        JSONObject info = new JSONObject();
        for (String key : new String[] { "id", "loginName", "userName", "mobile", "userImage", "membergrade" }) info.put(key, user.get(key));
        Answer answer = new Answer(0, "\u767b\u5f55\u6210\u529f", new JSONObject().put("data", info));
        answer.cookie = "JSESSIONID=" + UUID.randomUUID();
        return answer;
    }

    private JSONObject summary(JSONObject post) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : new String[] { "id", "subjectName", "time", "type", "zd", "status" }) item.put(key, post.get(key));
        item.put("commentsSize", String.valueOf(commentsOf(post.getInt("id")).size()));
        item.put("dz", String.valueOf(post.getInt("dz")));
        item.put("collect", String.valueOf(post.getInt("collect")));
        item.put("saveCount", String.valueOf(post.getInt("collect")));
        item.put("browse", String.valueOf(post.getInt("browse")));
        JSONArray content = post.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            String part = content.getString(i);
            if (part.startsWith("/")) {
                if (!item.has("image")) item.put("image", part);
            } else if (!item.has("content")) {
                item.put("content", part);
            }
        }
        return item;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Answer search(String keyword, int page) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : posts) {
            if (post.getInt("status") == 1 && (post.getString("subjectName").contains(keyword) || post.getJSONArray("content").toString().contains(keyword))) {
                found.add(post);
            }
        }
        JSONArray listc = new JSONArray();
        for (JSONObject post : page(found, page, PAGE)) listc.put(summary(post));
        return ok(new JSONObject().put("listc", listc).put("tol", found.size()));
    }

    private Answer mark(Set<String> marks, String count, int personId, int subId) throws JSONException {
        JSONObject post = post(subId);
        if (post == null) return error(3, "\u5e16\u5b50\u5df2\u5220\u9664");
        if (!marks.add(personId + ":" + subId)) return new Answer(1, "\u64cd\u4f5c\u6210\u529f", new JSONObject());
        post.put(count, post.getInt(count) + 1);
        return ok(new JSONObject());
    }

    private Answer idTypes(List<JSONObject> items) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : items) result.put(new JSONObject().put("id", item.get("id")).put("type", item.get("type")));
        return ok(new JSONObject().put("result", result));
    }

    private Answer keywords(int type, int page, int size) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject department : list(data.getJSONArray("departments"))) {
            JSONArray words = department.getJSONArray("keywords");
            for (int i = 0; i < words.length(); i++) {
                if (department.getInt("id") == type) all.add(new JSONObject().put("id", type * 100 + i + 1).put("keyword", words.getString(i)));
            }
        }
        return ok(new JSONObject().put("list", new JSONArray(page(all, page, size))));
    }

    private boolean free(JSONObject post, int userId) throws JSONException {
        return post.getInt("type") != 0 || post.getInt("author") == userId || paid.contains(userId + ":" + post.getInt("id"));
    }

    private Answer readRecord(String loginName, int subId) throws JSONException {
        JSONObject post = post(subId);
        JSONObject user = userByLogin(loginName);
        if (post == null) return error(3, "\u5e16\u5b50\u5df2\u5220\u9664");
        return new Answer(user != null && free(post, user.getInt("id")) ? 0 : 1, "\u64cd\u4f5c\u6210\u529f", new JSONObject());
    }

    private Answer content(int userId, int subId, int code) throws JSONException {
        JSONObject post = post(subId);
        if (post == null) return error(2, "\u5e16\u5b50\u5df2\u5220\u9664");
        if (!free(post, userId)) {
            JSONObject user = users.get(userId);
            if (code != 1 || user == null || user.getInt("points") < 5) return error(2, "\u79ef\u5206\u4e0d\u8db3");
            user.put("points", user.getInt("points") - 5);
            paid.add(userId + ":" + subId);
        }
        post.put("browse", post.getInt("browse") + 1);
        JSONObject author = users.get(post.getInt("author"));
        JSONObject detail = new JSONObject().put("subjectName", post.get("subjectName")).put("personName", author.get("userName"))
                .put("userpic", author.get("userImage")).put("time", post.get("time"))
                .put("commentsSize", String.valueOf(commentsOf(subId).size())).put("content", post.get("content"));
        return ok(detail);
    }

    private List<JSONObject> commentsOf(int subId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject comment : comments) if (comment.getInt("post") == subId) result.add(0, comment);
        return result;
    }

    private Answer comments(int subId, int page) throws JSONException {
        if (post(subId) == null) return error(3, "\u5e16\u5b50\u5df2\u5220\u9664");
        JSONArray result = new JSONArray();
        for (JSONObject comment : page(commentsOf(subId), page, PAGE)) {
            JSONObject user = users.get(comment.getInt("user"));
            result.put(new JSONObject().put("username", user.get("loginName")).put("image", user.get("userImage"))
                    .put("time", comment.get("time")).put("content", comment.get("content")));
        }
        return ok(new JSONObject().put("result", result));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Answer addComment(int userId, String content, int subId) throws JSONException {
        if (post(subId) == null || !users.containsKey(userId)) return error(3, "\u5e16\u5b50\u5df2\u5220\u9664");
        comments.add(new JSONObject().put("post", subId).put("user", userId).put("content", content).put("time", now()));
        return ok(new JSONObject());
    }

    private Answer mySubjects(int personId, int page) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject post : posts) if (post.getInt("author") == personId) mine.add(0, post);
        JSONArray result = new JSONArray();
        for (JSONObject post : page(mine, page, PAGE)) result.put(summary(post));
        return ok(new JSONObject().put("result", result));
    }

    private Answer delete(int subId) {
        JSONObject post = post(subId);
        if (post == null) return error(3, "\u5e16\u5b50\u5df2\u5220\u9664");
        posts.remove(post);
        return new Answer(0, "\u5220\u9664\u6210\u529f", new JSONObject());
    }

    private Answer newPost(JSONObject p) throws JSONException {
        JSONArray content = new JSONArray().put(p.getString("content"));
        String url = p.optString("url", "");
        if (!url.isEmpty() && !"null".equals(url)) content.put(url);
        posts.add(new JSONObject().put("id", nextId++).put("author", p.getInt("person_id")).put("subjectName", p.getString("subjectName"))
                .put("time", now()).put("type", 1).put("zd", 1).put("status", 0).put("tag", p.getInt("sw_id")).put("content", content)
                .put("dz", 0).put("collect", 0).put("browse", 0));
        return new Answer(0, "\u4e0a\u4f20\u6210\u529f", new JSONObject());
    }

    private static int[] version(String text) {
        String[] parts = text.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i].replaceAll("\\D", "0"));
        return numbers;
    }

    private Answer update(String appVersion) throws JSONException {
        int[] latest = version(latestVersion);
        int[] current = version(appVersion.isEmpty() ? "0" : appVersion);
        int compare = 0;
        for (int i = 0; compare == 0 && i < Math.max(latest.length, current.length); i++) {
            compare = Integer.compare(i < latest.length ? latest[i] : 0, i < current.length ? current[i] : 0);
        }
        JSONObject info = new JSONObject().put("memo", data.getString("updateMemo")).put("version", latestVersion).put("isUpdate", compare > 0 ? 1 : 0);
        if (compare > 0) info.put("clientPath", data.getString("updateFile"));
        return ok(info);
    }
}
