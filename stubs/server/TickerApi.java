/*
 * Stand-in for the app's API server: one pair on one exchange, from tickers.json.
 * GET /ticker?pair=&exchange= (its name, price, 24h open/high/low/volume, whether the uid header chose it),
 * GET /ticker/depth (asks from the lowest price, bids from the highest) and GET /ticker/trades (latest first).
 * The last price is the latest trade's.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TickerApi {
    private final JsonObject data = ApiServer.seed("tickers").getAsJsonObject();
    OptionalApi optional;

    TickerApi(ApiServer server) {
        server.on("GET", "/ticker", request -> answer(request, "ticker"));
        server.on("GET", "/ticker/depth", request -> answer(request, "depth"));
        server.on("GET", "/ticker/trades", request -> answer(request, "trades"));
    }

    private Object answer(ApiServer.Request request, String what) {
        String pair = request.query.get("pair");
        String exchange = request.query.get("exchange");
        JsonObject record = find(pair, exchange);
        if (record == null) {
            return ApiServer.Reply.error("没有这个交易对");
        }
        if (what.equals("depth")) {
            JsonObject depth = new JsonObject();
            depth.add("asks", sorted(record.getAsJsonArray("asks"), "price", 1));
            depth.add("bids", sorted(record.getAsJsonArray("bids"), "price", -1));
            return depth;
        }
        if (what.equals("trades")) {
            return sorted(record.getAsJsonArray("trades"), "date", -1);
        }
        JsonObject answer = new JsonObject();
        answer.add("ticker", ticker(pair, exchange, request.header("uid")));
        return answer;
    }

    JsonObject find(String pair, String exchange) {
        for (JsonElement element : data.getAsJsonArray("tickers")) {
            JsonObject record = element.getAsJsonObject();
            String recordPair = record.get("coin").getAsString() + "_" + record.get("currency").getAsString();
            if (recordPair.equals(pair) && record.get("exchange").getAsString().equals(exchange)) {
                return record;
            }
        }
        return null;
    }

    /** The pair as GET /ticker and GET /optional give it; optional_valid is 1 when the uid chose it. */
    JsonObject ticker(String pair, String exchange, String uid) {
        JsonObject record = find(pair, exchange);
        String currency = record.get("currency").getAsString();
        JsonObject ticker = new JsonObject();
        ticker.addProperty("exchange", exchange);
        ticker.add("name", data.getAsJsonObject("exchanges").get(exchange));
        ticker.add("coin", record.get("coin"));
        ticker.addProperty("currency", currency);
        ticker.add("convert_cny", data.getAsJsonObject("convert_cny").get(currency));
        ticker.add("fee", record.get("fee"));
        ticker.addProperty("optional_valid", optional.choicesOf(uid).contains(OptionalApi.key(pair, exchange)) ? 1 : 0);
        JsonObject prices = new JsonObject();
        prices.add("last", sorted(record.getAsJsonArray("trades"), "date", -1).get(0).getAsJsonObject().get("price"));
        prices.add("high", record.get("high"));
        prices.add("low", record.get("low"));
        prices.add("volume", record.get("volume"));
        prices.add("price_24h_before", record.get("open"));
        ticker.add("ticker", prices);
        return ticker;
    }

    private static JsonArray sorted(JsonArray items, String by, int order) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        list.sort(Comparator.comparingDouble(item -> order * item.getAsJsonObject().get(by).getAsDouble()));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }
}
