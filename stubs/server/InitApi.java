/*
 * Stand-in for the app's API server: POST /init (a token per device id, uid 0 as nobody is signed
 * in then, and the update fields) and GET /navigation (the tabs of every section), from app.json and
 * navigation.json.
 */
package server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InitApi {
    /** device id -> token */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** device id -> push token the device last sent as "xinge" */
    final Map<String, String> pushTokens = new LinkedHashMap<>();

    InitApi(ApiServer server) {
        server.init = this;
        server.on("POST", "/init", this::init);
        server.on("GET", "/navigation", request -> ApiServer.seed("navigation"));
    }

    private synchronized Object init(ApiServer.Request request) {
        JsonObject body = request.json();
        String device = body.has("deviceid") && !body.get("deviceid").isJsonNull()
                ? body.get("deviceid").getAsString() : "unknown";
        if (body.has("xinge")) {
            pushTokens.put(device, body.get("xinge").getAsString());
        }
        String token = tokens.get(device);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(device, token);
        }
        JsonObject app = ApiServer.seed("app").getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("uid", 0);
        answer.add("last_version", app.get("last_version"));
        answer.add("url", app.get("url"));
        answer.add("force_update", app.get("force_update"));
        return answer;
    }

    public String pushTokenOf(String device) {
        return pushTokens.get(device);
    }
}
