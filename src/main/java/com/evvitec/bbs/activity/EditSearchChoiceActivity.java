/*
 * Shows search results for the keyword passed in the SEARCH_COIN extra and lets the user add or
 * remove exchange pairs from their saved list. One GET fills two lists, a ranking list and an
 * exchange coins list, and only the coins rows react to taps. A tap sends a DELETE or a POST
 * depending on the row's choice flag. On success it flips the flag, redraws, and posts a sticky
 * UPDATECOLLECTION so EditMyChoiceActivity reloads. Removal also deletes the matching local
 * CollectionBean rows.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.SearchCoinsResultAdapter;
import com.evvitec.bbs.adapter.SearchRankingResultAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.greendao.CollectionBean;
import com.evvitec.bbs.greendao.db.CollectionBeanDao;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class EditSearchChoiceActivity extends BaseActivity implements View.OnClickListener {
    private View v;
    private RecyclerView recy1;
    private RecyclerView recy2;
    private Context mContext;
    private TextView tv;
    private TextView cancle;
    /**
     * Keyword from the launching intent, which EditMyChoiceActivity puts there upper-cased.
     */
    private String search;
    private SearchCoinsPOJO searchCoinsPOJO;
    /**
     * Kept as a field because the delete and add callbacks redraw it. It stays null when the
     * response has no coins list.
     */
    private SearchCoinsResultAdapter coinsAdapter;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = EditSearchChoiceActivity.this;
        v = LayoutInflater.from(mContext).inflate(R.layout.item_search_choice_result, null);
        // Requires the intent to carry extras with SEARCH_COIN, as EditMyChoiceActivity's
        // startActivityToResult supplies.
        search = (String) getIntent().getExtras().get(Constant.SEARCH_COIN);
        intView();
        return v;
    }

    private void intView() {
        recy1 = v.findViewById(R.id.search_coin_recy1);
        recy2 = v.findViewById(R.id.search_coin_recy2);
        tv = v.findViewById(R.id.coinsresult_tv);
        tv.setText(search);
        cancle = v.findViewById(R.id.coins_result_cancle);
        cancle.setOnClickListener(EditSearchChoiceActivity.this);
        initData();
    }

    /**
     * Sends the keyword as the key query parameter. Errors are ignored, so neither list gets an
     * adapter.
     */
    private void initData() {
        String url = "https://api.coinboard.example/search/coins";
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        HashMap<String, String> map = new HashMap<>();
        map.put("key", search);
        okHttpGetReq.getDataWithParam(new com.evvitec.bbs.net.Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                processData(resp);
            }
        }, map);
    }

    /**
     * initRecy1 and initRecy2 both read searchCoinsPOJO, so it must be assigned first.
     */
    private void processData(String resp) {
        searchCoinsPOJO = MyApplication.buildGson().fromJson(resp, SearchCoinsPOJO.class);
        initRecy1();
        initRecy2();
    }

    private void initRecy1() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy1.setLayoutManager(manager);
        SearchRankingResultAdapter rankingAdapter = new SearchRankingResultAdapter(R.layout.item_edit_addchoice, searchCoinsPOJO.getRanking());
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_header, null);
        TextView header_tv = header.findViewById(R.id.search_result_header);
        header_tv.setText("市值数据");
        // The header is added only when there are ranking rows, so an empty ranking list shows no
        // heading.
        if (searchCoinsPOJO.getRanking().size() != 0) {
            rankingAdapter.addHeaderView(header);
        }
        recy1.setAdapter(rankingAdapter);
    }

    private void initRecy2() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy2.setLayoutManager(manager);
        // Without a coins list, no adapter, empty view or tap handling is set up, and coinsAdapter
        // stays null.
        if (searchCoinsPOJO.getCoins() != null) {
            coinsAdapter = new SearchCoinsResultAdapter(R.layout.item_edit_addchoice, searchCoinsPOJO.getCoins());
            View header = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_header, null);
            TextView header_tv = header.findViewById(R.id.search_result_header);
            header_tv.setText("交易所数据");
            if (searchCoinsPOJO.getCoins().size() != 0) {
                coinsAdapter.addHeaderView(header);
            }
            recy2.setAdapter(coinsAdapter);
            View empty = LayoutInflater.from(mContext).inflate(R.layout.empty_search, null);
            // The empty layout is attached only when the ranking list has no rows. Since no header
            // is added to an empty coins list, it appears when both lists come back empty.
            if (searchCoinsPOJO.getRanking().size() == 0) {
                coinsAdapter.setEmptyView(empty);
            }
            coinsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The progress indicator shown here is dismissed in both the success and
                    // failure callbacks of the request chosen below. The choice flag picks the
                    // action: a chosen pair is removed and an unchosen one is added. The pair has
                    // the form coin_currency, e.g. btc_usdt.
                    ProgressBarUtil.showProgress(EditSearchChoiceActivity.this);
                    String pair = searchCoinsPOJO.getCoins().get(position).getCoin() + "_" + searchCoinsPOJO.getCoins().get(position).getCurrency();
                    String exchange = searchCoinsPOJO.getCoins().get(position).getExchange();
                    if (searchCoinsPOJO.getCoins().get(position).choice) {
                        postDeleteChoiceNet(position, pair, exchange);
                    } else {
                        postAddChoiceNet(position, pair, exchange);

                    }

                }
            });
        }

    }

    /**
     * Removes the pair on the server, passing pair and exchange as query parameters. The callback
     * reuses the captured position, so it relies on the coins list not changing while the request
     * runs.
     */
    private void postDeleteChoiceNet(int position, String pair, String exchange) {
        OkHttpUtils.delete()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://api.coinboard.example/optional?pair=" + pair + "&exchange=" + exchange)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(EditSearchChoiceActivity.this);
                        MyToast.show(mContext, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Rebuilds the key that saveData uses: coin btc, currency usdt and
                        // exchange ex give BTCUSDTEX after upper-casing. Every stored row with
                        // that name is deleted, duplicates included.
                        String nameKey = searchCoinsPOJO.getCoins().get(position).getCoin()
                                + searchCoinsPOJO.getCoins().get(position).getCurrency() + searchCoinsPOJO.getCoins().get(position).getExchange();
                        CollectionBeanDao dao = MyApplication.getIns().getDaoSession().getCollectionBeanDao();
                        List<CollectionBean> beans = dao.loadAll();
                        int size = beans.size();
                        for (int i = 0; i < size; i++) {
                            String storedName = beans.get(i).getName();
                            if (nameKey.toUpperCase().equals(storedName)) {
                                dao.delete(beans.get(i));
                            }
                        }
                        ProgressBarUtil.dismissProgress(EditSearchChoiceActivity.this);
                        searchCoinsPOJO.getCoins().get(position).setChoice(false);
                        coinsAdapter.notifyDataSetChanged();
                        // Sticky, so EditMyChoiceActivity reloads its list on receipt, and a later
                        // registration would still receive it.
                        EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                    }
                });
    }

    /**
     * Adds the pair with a JSON body holding pair and exchange. No local row is inserted here;
     * EditMyChoiceActivity's reload rewrites the local table from the server list.
     */
    private void postAddChoiceNet(int position, String pair, String exchange) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pair", pair);
        map.put("exchange", exchange);
        OkHttpUtils.postString()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .url("https://api.coinboard.example/optional")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(EditSearchChoiceActivity.this);
                        MyToast.show(mContext, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(EditSearchChoiceActivity.this);
                        searchCoinsPOJO.getCoins().get(position).setChoice(true);
                        coinsAdapter.notifyDataSetChanged();
                        EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));

                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coins_result_cancle:
                // Cancel closes this screen and returns to the activity that started it.
                finish();
                break;
        }
    }
}
