/*
 * Stand-in for the app's API server, the events part, from activities.json and what the app sends:
 * GET /activities (an event forum's events by filter=digest, act_class or act_place, a page posted before lastpost),
 * GET /activity/form (an event's sign-up fields and whether the uid header's user has signed up),
 * POST /activity (a filled form kept as the user's sign-up) and GET /activity (the uid header's sign-ups).
 * Each event's thread (its details, read through GET /bbs?tid=) lies in bbs.json, in forum 118.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityApi {
    static final int PAGE = 14;

    private final JsonArray events = ApiServer.seed("activities").getAsJsonObject().getAsJsonArray("activities");
    /** the sign-ups sent: the form's fields with tid, and the uid that sent them */
    private final JsonArray signUps = new JsonArray();

    ActivityApi(ApiServer server) {
        server.activities = this;
        server.on("GET", "/activities", this::activities);
        server.on("GET", "/activity/form", this::form);
        server.on("POST", "/activity", this::signUp);
        server.on("GET", "/activity", this::mine);
    }

    private synchronized Object activities(ApiServer.Request request) {
        long lastpost = request.intParam("lastpost", 0);
        JsonArray list = new JsonArray();
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            if (event.get("fid").getAsString().equals(request.query.get("fid"))
                    && (!"digest".equals(request.query.get("filter")) || event.get("digest").getAsInt() == 1)
                    && matches(request, event, "act_class") && matches(request, event, "act_place")
                    && (lastpost == 0 || event.get("lastpost").getAsLong() < lastpost) && list.size() < PAGE) {
                JsonObject item = event.deepCopy();
                JsonObject activity = item.getAsJsonObject("activity");
                activity.add("tid", event.get("tid"));
                activity.addProperty("applynumber", activity.get("applied").getAsInt() + signUpsOf(event.get("tid").getAsString(), null).size());
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private synchronized Object form(ApiServer.Request request) {
        String tid = request.query.get("tid");
        JsonObject answer = new JsonObject();
        answer.add("field", event(tid).get("field"));
        answer.addProperty("apply_status", signUpsOf(tid, request.header("uid")).size() > 0 ? "已报名" : "未报名");
        return answer;
    }

    private synchronized Object signUp(ApiServer.Request request) {
        JsonObject signUp = request.json();
        signUp.addProperty("uid", request.header("uid"));
        signUps.add(signUp);
        return signUp;
    }

    private synchronized Object mine(ApiServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject signUp : signUpsOf(null, request.header("uid"))) {
            JsonObject event = event(signUp.get("tid").getAsString());
            JsonObject item = event.getAsJsonObject("activity").deepCopy();
            item.add("tid", event.get("tid"));
            item.add("title", event.get("title"));
            list.add(item);
        }
        return list;
    }

    /** The sign-ups for an event (any when tid is null) by a user (anyone's when uid is null). */
    public synchronized List<JsonObject> signUpsOf(String tid, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : signUps) {
            JsonObject signUp = element.getAsJsonObject();
            if ((tid == null || tid.equals(signUp.get("tid").getAsString())) && (uid == null || uid.equals(signUp.get("uid").getAsString()))) {
                list.add(signUp);
            }
        }
        return list;
    }

    private static boolean matches(ApiServer.Request request, JsonObject event, String key) {
        return !request.query.containsKey(key) || request.query.get(key).equals(event.get(key).getAsString());
    }

    private JsonObject event(String tid) {
        for (JsonElement element : events) {
            if (element.getAsJsonObject().get("tid").getAsString().equals(tid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
