/*
 * Stand-in for the app's API server: the market lists. GET /ranking (coins by market value, largest first,
 * from ranking.json), GET /tickers/coin?key= and GET /tickers/exchange?key= (the pairs of tickers.json of one
 * coin or on one exchange, as GET /ticker gives each), GET /search/coins?key= (the ranking entries and the
 * pairs whose coin contains the keyword).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MarketApi {
    private final JsonArray ranking = ApiServer.seed("ranking").getAsJsonObject().getAsJsonArray("list");
    private final JsonArray records = ApiServer.seed("tickers").getAsJsonObject().getAsJsonArray("tickers");
    private final TickerApi tickers;

    MarketApi(ApiServer server, TickerApi tickers) {
        this.tickers = tickers;
        server.on("GET", "/ranking", request -> ApiServer.answer("list", ranking("")));
        server.on("GET", "/tickers/coin", request -> ApiServer.answer("tickers", tickers(request, "coin", false)));
        server.on("GET", "/tickers/exchange", request -> ApiServer.answer("tickers", tickers(request, "exchange", false)));
        server.on("GET", "/search/coins", request -> {
            JsonObject answer = ApiServer.answer("ranking", ranking(request.query.get("key")));
            answer.add("coins", tickers(request, "coin", true));
            return answer;
        });
    }

    private static boolean contains(JsonObject item, String field, String keyword) {
        return item.get(field).getAsString().toUpperCase().contains(keyword.toUpperCase());
    }

    private static double total(JsonElement item) {
        return Double.parseDouble(item.getAsJsonObject().get("total").getAsString().replace(",", ""));
    }

    /** The ranking entries whose symbol or name has the keyword, by market value. */
    private JsonArray ranking(String keyword) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : ranking) {
            if (contains(item.getAsJsonObject(), "symbol", keyword) || contains(item.getAsJsonObject(), "name", keyword)) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingDouble(item -> -total(item)));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    /** The pairs whose field is the key (or has it, for a search), with the uid header's choices marked. */
    private JsonArray tickers(ApiServer.Request request, String field, boolean search) {
        String key = request.query.get("key");
        JsonArray answer = new JsonArray();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (search ? contains(record, field, key) : record.get(field).getAsString().equals(key)) {
                String pair = record.get("coin").getAsString() + "_" + record.get("currency").getAsString();
                answer.add(tickers.ticker(pair, record.get("exchange").getAsString(), request.header("uid")));
            }
        }
        return answer;
    }
}
