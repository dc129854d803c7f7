/*
 * Stand-in for the app's API server: each user's choices ("my choices"), kept per uid header.
 * GET /optional (the chosen pairs as GET /ticker gives them), POST /optional {pair, exchange} adds one,
 * DELETE /optional?pair=&exchange= removes it, PUT /optional {options: [{sort, pair, exchange}]} keeps just
 * those, in the order of their sort.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionalApi {
    /** uid -> its choices in the order made, each as key(pair, exchange) */
    private final Map<String, List<String>> choices = new LinkedHashMap<>();
    private final TickerApi tickers;

    OptionalApi(ApiServer server, TickerApi tickers) {
        this.tickers = tickers;
        tickers.optional = this;
        server.on("GET", "/optional", this::list);
        server.on("POST", "/optional", this::add);
        server.on("DELETE", "/optional", this::remove);
        server.on("PUT", "/optional", this::reorder);
    }

    static String key(String pair, String exchange) {
        return exchange + " " + pair;
    }

    synchronized List<String> choicesOf(String uid) {
        return choices.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private synchronized Object list(ApiServer.Request request) {
        JsonArray list = new JsonArray();
        for (String choice : choicesOf(request.header("uid"))) {
            String[] parts = choice.split(" ");
            list.add(tickers.ticker(parts[1], parts[0], request.header("uid")));
        }
        JsonObject answer = new JsonObject();
        answer.add("tickers", list);
        return answer;
    }

    private synchronized Object add(ApiServer.Request request) {
        JsonObject body = request.json();
        String pair = body.get("pair").getAsString();
        String exchange = body.get("exchange").getAsString();
        if (tickers.find(pair, exchange) == null) {
            return ApiServer.Reply.error("没有这个交易对");
        }
        List<String> mine = choicesOf(request.header("uid"));
        if (!mine.contains(key(pair, exchange))) {
            mine.add(key(pair, exchange));
        }
        return ApiServer.answer("message", "添加成功");
    }

    private synchronized Object remove(ApiServer.Request request) {
        choicesOf(request.header("uid")).remove(key(request.query.get("pair"), request.query.get("exchange")));
        return ApiServer.answer("message", "删除成功");
    }

    private synchronized Object reorder(ApiServer.Request request) {
        List<JsonObject> options = new ArrayList<>();
        JsonObject body = request.json();
        if (body.has("options")) {
            body.getAsJsonArray("options").forEach(option -> options.add(option.getAsJsonObject()));
        }
        options.sort(Comparator.comparingInt(option -> option.get("sort").getAsInt()));
        List<String> mine = choicesOf(request.header("uid"));
        mine.clear();
        for (JsonObject option : options) {
            mine.add(key(option.get("pair").getAsString(), option.get("exchange").getAsString()));
        }
        return ApiServer.answer("message", "保存成功");
    }
}
