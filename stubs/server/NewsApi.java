/*
 * Stand-in for the app's API server, the news part, from news.json and what the app sends:
 * GET /flash (the flashes of one day: the newest, or the newest on or before post_date),
 * GET /news (by cat_id, a page posted before lastpost; one item by id), GET and POST /news/comments
 * (replies listed under their comment), POST /news/point (likes counted), GET, POST and DELETE
 * /news/favorites/{id} (the favourite state of the uid header's user), GET /weibo/{page}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsApi {
    static final int NEWS_PAGE = 15;
    static final int WEIBO_PAGE = 3;

    final JsonObject data = ApiServer.seed("news").getAsJsonObject();
    /** the seed's comments, then those the app sends */
    final JsonArray comments = data.getAsJsonArray("comments");
    /** comment id -> {supports, againsts} */
    private final Map<String, int[]> points = new LinkedHashMap<>();
    /** uid -> ids of the news the user favourited */
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();

    NewsApi(ApiServer server) {
        server.news = this;
        server.on("GET", "/flash", this::flash);
        server.on("GET", "/news", this::news);
        server.on("GET", "/news/comments", this::comments);
        server.on("POST", "/news/comments", this::comment);
        server.on("POST", "/news/point", this::point);
        server.on("GET", "/news/favorites/*", this::favorite);
        server.on("POST", "/news/favorites/*", this::favorite);
        server.on("DELETE", "/news/favorites/*", this::favorite);
        server.on("GET", "/weibo/*", this::weibo);
    }

    private Object flash(ApiServer.Request request) {
        String before = request.query.containsKey("post_date") ? request.query.get("post_date").replace("-", "") : null;
        String shown = null;
        JsonArray list = new JsonArray();
        for (JsonObject flash : newestFirst(data.getAsJsonArray("flash"), "post_date")) {
            String day = format("yyyyMMdd", flash.get("post_date").getAsLong());
            if (shown == null && (before == null || day.compareTo(before) <= 0)) {
                shown = day;
            }
            if (day.equals(shown)) {
                list.add(flash);
            }
        }
        return ApiServer.answer("list", list);
    }

    private synchronized Object news(ApiServer.Request request) {
        String id = request.query.get("id");
        String cat = request.query.get("cat_id");
        long lastpost = request.intParam("lastpost", 0);
        JsonArray list = new JsonArray();
        for (JsonObject news : newestFirst(data.getAsJsonArray("news"), "post_date")) {
            long posted = news.get("post_date").getAsLong();
            if (id != null ? id.equals(news.get("id").getAsString()) : (cat == null || cat.equals(news.get("cat_id").getAsString()))
                    && (lastpost == 0 || posted < lastpost) && list.size() < NEWS_PAGE) {
                list.add(listed(news));
            }
        }
        return id != null ? list.get(0) : ApiServer.answer("list", list);
    }

    private synchronized Object comments(ApiServer.Request request) {
        List<JsonObject> all = commentsOf(request.query.get("tid"));
        JsonArray list = new JsonArray();
        for (JsonObject comment : all) {
            if (comment.get("comment_parent").getAsInt() == 0) {
                JsonObject item = comment.deepCopy();
                JsonArray child = new JsonArray();
                for (JsonObject reply : all) {
                    if (reply.get("comment_parent").getAsInt() == comment.get("comment_ID").getAsInt()) {
                        child.add(reply);
                    }
                }
                item.add("child", child);
                list.add(item);
            }
        }
        return ApiServer.answer("list", list);
    }

    private synchronized Object comment(ApiServer.Request request) {
        JsonObject body = request.json();
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_ID", comments.size() + 1);
        comment.add("tid", body.get("tid"));
        comment.addProperty("comment_parent", body.has("comment_parent") ? body.get("comment_parent").getAsInt() : 0);
        comment.add("comment_author", body.get("user_name"));
        comment.add("comment_content", body.get("comment"));
        comment.addProperty("comment_date", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject user = new JsonObject();
        user.add("name", body.get("user_name"));
        comment.add("user_info", user);
        comment.addProperty("uid", request.header("uid"));
        comments.add(comment);
        return comment;
    }

    /** The app sends the comment's id as author_id, and "support" or "against" as point. */
    private synchronized Object point(ApiServer.Request request) {
        JsonObject body = request.json();
        int[] count = points.computeIfAbsent(body.get("author_id").getAsString(), k -> new int[2]);
        count["support".equals(body.get("point").getAsString()) ? 0 : 1]++;
        JsonObject answer = new JsonObject();
        answer.addProperty("support", count[0]);
        answer.addProperty("against", count[1]);
        return answer;
    }

    private synchronized Object favorite(ApiServer.Request request) {
        String id = request.path.substring("/news/favorites/".length());
        Set<String> mine = favorites.computeIfAbsent(request.header("uid"), k -> new LinkedHashSet<>());
        if (request.method.equals("POST")) {
            mine.add(id);
        } else if (request.method.equals("DELETE")) {
            mine.remove(id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", mine.contains(id) ? "1" : "0");
        return answer;
    }

    private Object weibo(ApiServer.Request request) {
        int page = Integer.parseInt(request.path.substring("/weibo/".length()));
        List<JsonObject> all = newestFirst(data.getAsJsonArray("weibo"), "wb_time");
        return all.subList(Math.min(all.size(), (page - 1) * WEIBO_PAGE), Math.min(all.size(), page * WEIBO_PAGE));
    }

    /** A news as GET /news lists it. */
    JsonObject listed(JsonObject news) {
        JsonObject item = news.deepCopy();
        item.addProperty("post_date_format", format("yyyy-MM-dd HH:mm:ss", news.get("post_date").getAsLong()));
        item.addProperty("replies", String.valueOf(commentsOf(news.get("id").getAsString()).size()));
        return item;
    }

    /** The news the user favourited, the latest favourite first, as GET /news lists them (for GET /mynews). */
    synchronized List<JsonObject> favoritesOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : favorites.getOrDefault(uid, new LinkedHashSet<>())) {
            for (JsonElement news : data.getAsJsonArray("news")) {
                if (news.getAsJsonObject().get("id").getAsString().equals(id)) {
                    list.add(0, listed(news.getAsJsonObject()));
                }
            }
        }
        return list;
    }

    /** Takes the ids off the user's favourites (for POST /news/favorites/del). */
    synchronized void unfavorite(String uid, List<String> ids) {
        if (favorites.containsKey(uid)) {
            favorites.get(uid).removeAll(ids);
        }
    }

    public synchronized int supportsOf(int commentId) {
        int[] count = points.get(String.valueOf(commentId));
        return count == null ? 0 : count[0];
    }

    public synchronized boolean isFavorite(String uid, int newsId) {
        return favorites.containsKey(uid) && favorites.get(uid).contains(String.valueOf(newsId));
    }

    private List<JsonObject> commentsOf(String tid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : newestFirst(comments, "comment_date")) {
            if (comment.get("tid").getAsString().equals(tid)) {
                list.add(comment);
            }
        }
        return list;
    }

    static List<JsonObject> newestFirst(JsonArray items, String dateField) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) {
            list.add(item.getAsJsonObject());
        }
        list.sort((a, b) -> Long.compare(b.get(dateField).getAsLong(), a.get(dateField).getAsLong()));
        return list;
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
