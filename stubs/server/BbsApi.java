/*
 * Stand-in for the app's API server: the forum, from bbs.json and the forums of navigation.json
 * (and bbs.json's hidden forums, as 41 where feedback goes).
 * GET /bbs?fid=[&lastpost=] a forum's threads with its sub-forums', latest reply first, 15 a page
 * (the next page: those older than lastpost); GET /bbs?tid= one thread with its author, forum, replies
 * and the favid of the uid header (a view counted); GET /bbs/comments?tid=&page= 15 a page, oldest first,
 * as {"list": {pid: comment}}; POST /bbs/comments {tid, message, parent} by the uid header;
 * POST /bbs/favorites {id, op: "check", "" (add) or "delete", favid}; POST /bbs {fid, subject, message}
 * a new thread by the uid header, which takes the pictures that uid uploaded since its last thread.
 * POST /post/attach, multipart {uid, Filedata: the picture's file}: the stand-in stores the picture;
 * GET /attachment/{aid} serves it back.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsApi {
    private static final int PAGE = 15;
    private final JsonObject users;
    private final List<JsonObject> threads = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /** each {favid, uid, tid} */
    private final List<JsonObject> favorites = new ArrayList<>();
    /** each {aid, uid, url} and the tid of the thread that took it */
    private final List<JsonObject> attachments = new ArrayList<>();
    private final Map<Integer, byte[]> pictures = new HashMap<>();
    /** fid -> full name, and sub-forum -> its forum */
    private final Map<Integer, String> forums = new HashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private int lastFavid;

    BbsApi(ApiServer server) {
        server.bbs = this;
        JsonObject data = ApiServer.seed("bbs").getAsJsonObject();
        users = data.getAsJsonObject("users");
        for (JsonElement thread : data.getAsJsonArray("threads")) {
            threads.add(thread.getAsJsonObject());
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> forum : data.getAsJsonObject("hidden_forums").entrySet()) {
            forums.put(Integer.parseInt(forum.getKey()), forum.getValue().getAsString());
        }
        for (JsonElement element : ApiServer.seed("navigation").getAsJsonObject().getAsJsonArray("bbs")) {
            JsonObject forum = element.getAsJsonObject();
            forums.put(forum.get("id").getAsInt(), forum.get("fullName").getAsString());
            for (JsonElement sub : forum.getAsJsonArray("sub")) {
                forums.put(sub.getAsJsonObject().get("id").getAsInt(), sub.getAsJsonObject().get("fullName").getAsString());
                parents.put(sub.getAsJsonObject().get("id").getAsInt(), forum.get("id").getAsInt());
            }
        }
        server.on("GET", "/bbs", this::get);
        server.on("POST", "/bbs", this::post);
        server.on("GET", "/bbs/comments", this::comments);
        server.on("POST", "/bbs/comments", this::comment);
        server.on("POST", "/bbs/favorites", this::favorite);
        server.on("POST", "/post/attach", this::attach);
        server.on("GET", "/attachment/*", request -> pictures.get(Integer.parseInt(request.path.substring(12))));
    }

    private synchronized Object get(ApiServer.Request request) {
        if (request.query.containsKey("tid")) {
            JsonObject thread = find(request.intParam("tid", 0));
            return thread == null ? ApiServer.Reply.error("帖子不存在") : thread(thread, request.header("uid"));
        }
        int fid = request.intParam("fid", 0);
        long before = request.intParam("lastpost", Integer.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject thread : threads) {
            int forumId = thread.get("fid").getAsInt();
            if ((forumId == fid || Integer.valueOf(fid).equals(parents.get(forumId))) && lastpost(thread) < before) {
                found.add(thread);
            }
        }
        found.sort((a, b) -> Long.compare(lastpost(b), lastpost(a)));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject thread : found.subList(0, Math.min(PAGE, found.size()))) {
            list.add(listed(thread));
        }
        return ApiServer.answer("list", list);
    }

    /** A thread as GET /bbs lists it. */
    private JsonObject listed(JsonObject thread) {
        JsonObject item = new JsonObject();
        item.add("tid", thread.get("tid"));
        item.add("subject", thread.get("subject"));
        item.add("author", author(thread).get("name"));
        item.addProperty("lastpost", "" + lastpost(thread));
        item.add("views", thread.get("views"));
        item.addProperty("replies", commentsOf(thread.get("tid").getAsInt()).size());
        return item;
    }

    /** The threads the user favourited, the latest favourite first, as GET /bbs lists them (for GET /mybbs). */
    synchronized List<JsonObject> favoritesOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject favorite : favorites) {
            if (favorite.get("uid").getAsString().equals(uid)) {
                list.add(0, listed(find(favorite.get("tid").getAsInt())));
            }
        }
        return list;
    }

    private JsonObject thread(JsonObject thread, String uid) {
        int tid = thread.get("tid").getAsInt();
        thread.addProperty("views", thread.get("views").getAsInt() + 1);
        StringBuilder content = new StringBuilder("<p>" + thread.get("message").getAsString() + "</p>");
        for (JsonObject attachment : attachments) {
            if (attachment.has("tid") && attachment.get("tid").getAsInt() == tid) {
                content.append("<img src=\"").append(attachment.get("url").getAsString()).append("\"/>");
            }
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", thread.get("fid").getAsString());
        category.addProperty("name", forums.get(thread.get("fid").getAsInt()));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", tid);
        answer.add("title", thread.get("subject"));
        answer.addProperty("content", content.toString());
        answer.addProperty("lastpost", "" + lastpost(thread));
        answer.add("views", thread.get("views"));
        answer.addProperty("replies", "" + commentsOf(tid).size());
        answer.addProperty("favid", favid(uid, tid));
        answer.add("author_info", author(thread));
        answer.add("category", category);
        return answer;
    }

    private synchronized Object comments(ApiServer.Request request) {
        List<JsonObject> threadComments = commentsOf(request.intParam("tid", 0));
        int page = request.intParam("page", 1);
        JsonObject list = new JsonObject();
        for (int i = (page - 1) * PAGE; i < Math.min(threadComments.size(), page * PAGE); i++) {
            JsonObject comment = threadComments.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("pid", comment.get("pid").getAsString());
            String message = comment.get("message").getAsString();
            for (JsonObject parent : threadComments) {
                if (comment.has("parent") && parent.get("pid").getAsString().equals(comment.get("parent").getAsString())) {
                    message = "回复 " + author(parent).get("name").getAsString() + "：" + message;
                }
            }
            item.addProperty("message", message);
            item.addProperty("dateline", comment.get("dateline").getAsString());
            item.add("author_info", author(comment));
            list.add(item.get("pid").getAsString(), item);
        }
        return ApiServer.answer("list", list);
    }

    private synchronized Object comment(ApiServer.Request request) {
        JsonObject body = request.json();
        JsonObject thread = find(body.get("tid").getAsInt());
        if (thread == null) {
            return ApiServer.Reply.error("帖子不存在");
        }
        if (body.get("message").getAsString().trim().isEmpty()) {
            return ApiServer.Reply.error("评论内容不能为空");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("pid", comments.size() + 1);
        comment.add("tid", thread.get("tid"));
        comment.addProperty("authorid", request.header("uid"));
        comment.add("message", body.get("message"));
        comment.addProperty("dateline", now());
        if (body.has("parent")) {
            comment.add("parent", body.get("parent"));
        }
        comments.add(comment);
        return ApiServer.answer("pid", comment.get("pid"));
    }

    private synchronized Object favorite(ApiServer.Request request) {
        JsonObject body = request.json();
        String uid = request.header("uid");
        int tid = body.get("id").getAsInt();
        String op = body.get("op").getAsString();
        if (op.equals("delete")) {
            favorites.removeIf(f -> f.get("uid").getAsString().equals(uid) && f.get("favid").getAsString().equals(body.get("favid").getAsString()));
        } else if (op.isEmpty() && favid(uid, tid) == 0) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("favid", ++lastFavid);
            favorite.addProperty("uid", uid);
            favorite.addProperty("tid", tid);
            favorites.add(favorite);
        }
        return ApiServer.answer("favid", "" + favid(uid, tid));
    }

    private synchronized Object post(ApiServer.Request request) {
        JsonObject body = request.json();
        int fid = body.get("fid").getAsInt();
        if (!forums.containsKey(fid)) {
            return ApiServer.Reply.error("请选择版块");
        }
        JsonObject thread = new JsonObject();
        thread.addProperty("tid", threads.get(threads.size() - 1).get("tid").getAsInt() + 1);
        thread.addProperty("fid", fid);
        thread.addProperty("authorid", request.header("uid"));
        thread.add("subject", body.get("subject"));
        thread.add("message", body.get("message"));
        thread.addProperty("dateline", now());
        thread.addProperty("views", 0);
        threads.add(thread);
        for (JsonObject attachment : attachments) {
            if (!attachment.has("tid") && attachment.get("uid").getAsString().equals(request.header("uid"))) {
                attachment.add("tid", thread.get("tid"));
            }
        }
        return ApiServer.answer("tid", thread.get("tid"));
    }

    private synchronized Object attach(ApiServer.Request request) {
        Map<String, byte[]> parts = request.parts();
        if (!parts.containsKey("Filedata") || !parts.containsKey("uid")) {
            return ApiServer.Reply.error("上传失败");
        }
        int aid = attachments.size() + 1;
        pictures.put(aid, parts.get("Filedata"));
        JsonObject attachment = new JsonObject();
        attachment.addProperty("aid", aid);
        attachment.addProperty("uid", new String(parts.get("uid"), StandardCharsets.UTF_8));
        attachment.addProperty("url", "http://" + request.header("host") + "/attachment/" + aid);
        attachments.add(attachment);
        JsonObject data = new JsonObject();
        data.addProperty("aid", "" + aid);
        data.add("url", attachment.get("url"));
        data.addProperty("path", "attachment/" + aid);
        data.addProperty("filename", new String(parts.get("Filedata.filename"), StandardCharsets.UTF_8));
        JsonObject answer = ApiServer.answer("code", 200);
        answer.addProperty("msg", "上传成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject find(int tid) {
        for (JsonObject thread : threads) {
            if (thread.get("tid").getAsInt() == tid) {
                return thread;
            }
        }
        return null;
    }

    private List<JsonObject> commentsOf(int tid) {
        List<JsonObject> threadComments = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("tid").getAsInt() == tid) {
                threadComments.add(comment);
            }
        }
        return threadComments;
    }

    /** The time of the thread's latest reply, or its own. */
    private long lastpost(JsonObject thread) {
        long last = thread.get("dateline").getAsLong();
        for (JsonObject comment : commentsOf(thread.get("tid").getAsInt())) {
            last = Math.max(last, comment.get("dateline").getAsLong());
        }
        return last;
    }

    private int favid(String uid, int tid) {
        for (JsonObject favorite : favorites) {
            if (favorite.get("uid").getAsString().equals(uid) && favorite.get("tid").getAsInt() == tid) {
                return favorite.get("favid").getAsInt();
            }
        }
        return 0;
    }

    /** {id, name} of who wrote it: a name from bbs.json's users, else one made from the uid. */
    private JsonObject author(JsonObject written) {
        String uid = written.get("authorid").getAsString();
        JsonObject author = new JsonObject();
        author.addProperty("id", uid);
        author.addProperty("name", users.has(uid) ? users.get(uid).getAsString() : "用户" + uid);
        return author;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
