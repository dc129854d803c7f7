package com.evvitec.bbs.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.net.NetConstant;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的自选：每行 交易所 币种/计价 最新价
 */
public class MineChoiceShowActicity extends BaseActivity {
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
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(this, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url(NetConstant.MY_CHOICE)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(MineChoiceShowActicity.this, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        for (JsonElement item : JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("tickers")) {
                            JsonObject t = item.getAsJsonObject();
                            choices.add(t.get("name").getAsString() + "  " + (t.get("coin").getAsString() + "/"
                                    + t.get("currency").getAsString()).toUpperCase() + "  " + t.getAsJsonObject("ticker").get("last").getAsString());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        return v;
    }
}
