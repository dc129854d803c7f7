/*
 * Stand-in for the app's API server: the accounts, from users.json and what the app sends.
 * POST /sms {mobile} issues a code for the number and keeps it (printed: no SMS is sent);
 * POST /user logs in by {mobile, code} (a new number makes a new user) or by {username, password};
 * POST /social logs in a known third-party {type, openid}, else answers uid 0; with "register"
 * it binds that openid: "0" to the user of {mobile, code} or of {username, password}, "1" to a new user.
 * GET /mynews/{page} lists the news the uid header's user favourited (NewsApi keeps them), 15 a page;
 * POST /news/favorites/del {ids: "1,2"} takes them off; GET /mybbs?num=&page= the threads favourited (BbsApi).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserApi {
    private final JsonArray users = ApiServer.seed("users").getAsJsonArray();
    /** mobile -> the code last issued for it */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    private final ApiServer server;

    UserApi(ApiServer server) {
        this.server = server;
        server.user = this;
        server.on("POST", "/sms", this::sms);
        server.on("POST", "/user", this::login);
        server.on("POST", "/social", this::social);
        server.on("GET", "/mynews/*", this::myNews);
        server.on("POST", "/news/favorites/del", this::deleteNews);
        server.on("GET", "/mybbs", this::myThreads);
    }

    public synchronized String codeOf(String mobile) {
        return codes.get(mobile);
    }

    private synchronized Object sms(ApiServer.Request request) {
        String mobile = text(request.json(), "mobile");
        if (!mobile.matches("\\d{11}")) {
            return ApiServer.Reply.error("手机号码格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " 验证码 " + code);
        return ApiServer.answer("message", "发送成功");
    }

    private synchronized Object login(ApiServer.Request request) {
        JsonObject body = request.json();
        JsonObject user = body.has("code") ? byCode(body, null) : byPassword(body);
        return user == null ? ApiServer.Reply.error(body.has("code") ? "验证码错误" : "用户名或密码错误") : view(user);
    }

    private synchronized Object social(ApiServer.Request request) {
        JsonObject body = request.json();
        String key = text(body, "type") + ":" + text(body, "openid");
        if (!body.has("register")) {
            JsonObject user = find("social", key);
            if (user == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("uid", 0);
                return answer;
            }
            return view(user);
        }
        JsonObject user;
        if ("1".equals(text(body, "register"))) {
            user = create(text(body, "nickname"), "");
        } else if (body.has("mobile")) {
            user = byCode(body, text(body, "nickname"));
            if (user == null) {
                return ApiServer.Reply.error("验证码错误");
            }
        } else {
            user = byPassword(body);
            if (user == null) {
                return ApiServer.Reply.error("用户名或密码错误");
            }
        }
        user.getAsJsonArray("social").add(key);
        return view(user);
    }

    private Object myNews(ApiServer.Request request) {
        int page = Integer.parseInt(request.path.substring("/mynews/".length()));
        return page(server.news.favoritesOf(request.header("uid")), page, NewsApi.NEWS_PAGE);
    }

    private Object myThreads(ApiServer.Request request) {
        return page(server.bbs.favoritesOf(request.header("uid")), request.intParam("page", 1), request.intParam("num", 20));
    }

    private static JsonObject page(List<JsonObject> all, int page, int size) {
        JsonObject answer = new JsonObject();
        answer.add("list", ApiServer.GSON.toJsonTree(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return answer;
    }

    private Object deleteNews(ApiServer.Request request) {
        server.news.unfavorite(request.header("uid"), Arrays.asList(text(request.json(), "ids").split(",")));
        return ApiServer.answer("message", "删除成功");
    }

    /** The user of a right {mobile, code}, made (named name, or after the number) when the number is new. */
    private JsonObject byCode(JsonObject body, String name) {
        String mobile = text(body, "mobile");
        if (codes.get(mobile) == null || !codes.get(mobile).equals(text(body, "code"))) {
            return null;
        }
        codes.remove(mobile);
        JsonObject user = find("mobile", mobile);
        return user != null ? user : create(name != null ? name : mobile.substring(0, 3) + "****" + mobile.substring(7), mobile);
    }

    /** The user whose name or mobile is the username given, when the password is right (users made without one have none). */
    private JsonObject byPassword(JsonObject body) {
        JsonObject user = find("username", text(body, "username"));
        if (user == null) {
            user = find("mobile", text(body, "username"));
        }
        return user != null && !text(user, "password").isEmpty() && text(user, "password").equals(text(body, "password")) ? user : null;
    }

    private JsonObject create(String name, String mobile) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", users.get(users.size() - 1).getAsJsonObject().get("uid").getAsInt() + 1);
        user.addProperty("username", name);
        user.addProperty("mobile", mobile);
        user.addProperty("password", "");
        user.add("social", new JsonArray());
        users.add(user);
        return user;
    }

    private JsonObject find(String field, String value) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (field.equals("social") ? user.getAsJsonArray("social").contains(new JsonPrimitive(value))
                    : text(user, field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject view(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("uid", user.get("uid"));
        answer.add("username", user.get("username"));
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
