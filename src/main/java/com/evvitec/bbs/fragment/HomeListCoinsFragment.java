/*
 * Shows either a ranking list or a list of coin tickers, chosen by the tag passed to newInstance.
 * initView finds the views and calls initData. initData picks the endpoint: a tag containing
 * "ranking" loads the ranking, and any other non-empty tag loads tickers for that key. Each parse
 * method sets a vertical layout and a new adapter. Ticker rows are sorted with SortByVolume, and
 * tapping one stores the exchange and pair in shared preferences before opening the detail screen.
 * Every time the page becomes visible in a pager after its view exists, the data is fetched again.
 */
package com.evvitec.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.HomeListAdapter;
import com.evvitec.bbs.adapter.HomeRankListAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.HomeListPOJO;
import com.evvitec.bbs.pojo.HomeRankListPOJO;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByVolume;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeListCoinsFragment extends BaseFragment {

    /**
     * Argument key that newInstance writes and initData reads; both go through this same static
     * field.
     */
    public static String URL_TAG;
    public static String TYPE_TAG;

    private String bodyTag;
    private HashMap<String, String> bodyMap;
    private View rootView;
    private Context mContext;
    private HomeListPOJO homeListPOJO;
    private HomeListAdapter adapter;
    private HomeRankListPOJO rankListPOJO;
    private HomeRankListAdapter adapterRank;
    private SwipeRefreshLayout list_swipe;
    private RecyclerView list_recy;
    /**
     * Records whether the page is currently the visible one in its pager.
     */
    private boolean vpfragment;

    public static HomeListCoinsFragment newInstance(String url) {
        HomeListCoinsFragment fragment = new HomeListCoinsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_TAG, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentView() {
        // mContext is set only here, and setUserVisibleHint checks it to avoid fetching before the
        // view exists.
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_list, null);
        return rootView;
    }

    @Override
    public void initView() {
        list_swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.list_swipe);
        list_recy = (RecyclerView) rootView.findViewById(R.id.list_recy);
        // Pull-to-refresh is disabled, and no refresh listener is registered in this class.
        list_swipe.setEnabled(false);
        initData();
    }

    private void initData() {

        bodyTag = getArguments().getString(URL_TAG);
        // A null or empty tag sends no request, so the list stays without an adapter.
        if (!TextUtils.isEmpty(bodyTag)) {
            if (bodyTag.contains("ranking")) {
                String url = "https://api.forum.example/ranking";
                OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
                okHttpGetReq.getData(new Callback() {
                    @Override
                    public void onError(String resp) {
                        // Error bodies go through the same parser as successful responses.
                        processRankData(resp);
                    }

                    @Override
                    public void onResponse(String resp, int id) {
                        processRankData(resp);
                    }
                });
            } else {
                String url = "https://api.forum.example/tickers/coin";
                bodyMap = new HashMap<>();
                bodyMap.put("key", bodyTag);
                OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
                okHttpGetReq.getDataWithParam(new Callback() {
                    @Override
                    public void onError(String resp) {
                        processMoreData(resp);
                    }

                    @Override
                    public void onResponse(String resp, int id) {
                        processMoreData(resp);
                    }
                }, bodyMap);

            }
        }
    }

    private void processRankData(String response) {
        // The parse is unguarded, so a body that is not valid JSON throws here.
        rankListPOJO = MyApplication.buildGson().fromJson(response, HomeRankListPOJO.class);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);

        adapterRank = new HomeRankListAdapter(R.layout.item_home_list, rankListPOJO.getList());
        list_recy.setAdapter(adapterRank);

        adapterRank.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private void processMoreData(String response) {
        homeListPOJO = MyApplication.buildGson().fromJson(response, HomeListPOJO.class);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);

        List<HomeListPOJO.TickersBean> tickersBeans = homeListPOJO.getTickers();
        // Collections.sort reorders the list in place before it is handed to the adapter.
        Collections.sort(tickersBeans, new SortByVolume());

        adapter = new HomeListAdapter(R.layout.item_home_list, tickersBeans);
        list_recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped position indexes homeListPOJO.getTickers(); the + "" turns a null
                // exchange into the text "null".
                String exchange = homeListPOJO.getTickers().get(position).getExchange() + "";
                // Example: coin "btc" and currency "usdt" give the pair "btc_usdt".
                String pair = homeListPOJO.getTickers().get(position).getCoin() + "_"
                        + homeListPOJO.getTickers().get(position).getCurrency();

                // The selection is saved under "u_exchange" and "u_pair" before navigating, so the
                // values are stored even if the detail screen reads them.
                saveData(pair, exchange);

                startToDetailTicker(mContext, pair, exchange);
            }
        });
    }

    private void saveData(String pair, String exchange) {
        SharedPreferenceUtil.putString(mContext, "u_exchange", exchange);
        SharedPreferenceUtil.putString(mContext, "u_pair", pair);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the list through onVisible, but only after setContentView has
        // set mContext.
        if (getUserVisibleHint()) {
            vpfragment = true;
            if (mContext != null) {
                onVisible();
            }
        } else {
            vpfragment = false;
            onInVisible();
        }
    }

    private void onInVisible() {

    }

    private void onVisible() {
        initData();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_recy;
    }

    @Override
    public List getList() {
        // Returns whichever list matches the tag; the POJO for that branch must already be parsed,
        // or this throws.
        return bodyTag.contains("ranking") ? rankListPOJO.getList() : homeListPOJO.getTickers();
    }
}
