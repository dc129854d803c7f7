/*
 * Stand-in for the app's API server: POST /news {user_name[, lastpost]}, an author's page (AuthorDetailActivity).
 * The author's news from news.json, newest first, 15 a page posted before lastpost, as GET /news lists them,
 * and author_info {desc, post_count: their news, comment_count: the comments they wrote, support_count: the likes
 * those comments got}, counted from what the news part keeps.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class AuthorApi {
    AuthorApi(ApiServer server) {
        server.on("POST", "/news", request -> page(server.news, request.json()));
    }

    private JsonObject page(NewsApi newsApi, JsonObject body) {
        JsonPrimitive name = body.getAsJsonPrimitive("user_name");
        long lastpost = body.has("lastpost") ? body.get("lastpost").getAsLong() : 0;
        List<JsonObject> theirs = new ArrayList<>();
        for (JsonObject item : NewsApi.newestFirst(newsApi.data.getAsJsonArray("news"), "post_date")) {
            if (name.equals(item.getAsJsonObject("author_info").get("name"))) {
                theirs.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : theirs) {
            long posted = item.get("post_date").getAsLong();
            if ((lastpost == 0 || posted < lastpost) && list.size() < NewsApi.NEWS_PAGE) {
                list.add(newsApi.listed(item));
            }
        }
        JsonObject author = new JsonObject();
        author.add("desc", theirs.isEmpty() ? null : theirs.get(0).getAsJsonObject("author_info").get("desc"));
        author.addProperty("post_count", theirs.size());
        int comments = 0;
        int supports = 0;
        for (JsonElement comment : newsApi.comments) {
            if (name.equals(comment.getAsJsonObject().get("comment_author"))) {
                comments++;
                supports += newsApi.supportsOf(comment.getAsJsonObject().get("comment_ID").getAsInt());
            }
        }
        author.addProperty("comment_count", comments);
        author.addProperty("support_count", supports);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.add("author_info", author);
        return answer;
    }
}
