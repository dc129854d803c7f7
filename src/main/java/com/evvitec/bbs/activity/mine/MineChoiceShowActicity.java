/*
 * Loads the user's watchlist from MY_CHOICE, passing the stored uid as a parameter. Each ticker is
 * formatted into one text row in a simple ListView. The empty view shows whenever the list has no
 * rows: while loading, after an error and when the server returns none.
 */
package com.evvitec.bbs.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.NetConstant;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的自选：每行 交易所 币种/计价 最新价
 */
public class MineChoiceShowActicity extends BaseActivity {
    /**
     * Shared with the adapter: rows are appended in place, then notifyDataSetChanged redraws.
     */
    private final List<String> choices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("我的自选");
        View v = LayoutInflater.from(this).inflate(R.layout.activity_mine_choice_show, null);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, choices);
        ListView list = v.findViewById(R.id.mine_choice_list);
        list.setEmptyView(v.findViewById(R.id.mine_choice_empty));
        list.setAdapter(adapter);
        new OKHttpGetReq(this, NetConstant.MY_CHOICE).getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                // Expects {"tickers":[{name, coin, currency, ticker:{last}}]}; e.g. name "abc",
                // coin "btc", currency "usdt", last "1.5" gives "abc  BTC/USDT  1.5", with only
                // the pair uppercased.
                for (JsonElement item : JsonParser.parseString(resp).getAsJsonObject().getAsJsonArray("tickers")) {
                    JsonObject t = item.getAsJsonObject();
                    choices.add(t.get("name").getAsString() + "  " + (t.get("coin").getAsString() + "/"
                            + t.get("currency").getAsString()).toUpperCase() + "  " + t.getAsJsonObject("ticker").get("last").getAsString());
                }
                adapter.notifyDataSetChanged();
            }
        }, "uid", MyApplication.getUserPhonePOJO().getUid());
        return v;
    }
}
