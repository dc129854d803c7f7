/*
 * Shows a recent-trades screen for the stored pair and exchange, using the same layout and ticker
 * header as the depth screen. setView inflates the layout and calls initData, which looks up the
 * list, starts the trades request, then binds the header views and starts the ticker request. The
 * trades callback parses a JSON array, colours each trade by comparing its volume with the one
 * before it, records the largest volume, and only then builds the adapter. The ticker callback
 * fills six header text views with the name, pair, converted price, 24-hour change, high and low.
 */
package com.evvitec.bbs.activity.horziontal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.TradeVolumeAdaper;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.CoinsDetailPOJO;
import com.evvitec.bbs.pojo.TradeVolumePOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HorizontalVolumnActivity extends BaseActivity {
    private View v;
    private RecyclerView recy;
    /**
     * Fixed-size list backed by the parsed array; the colour loop writes into its elements in
     * place.
     */
    private List<TradeVolumePOJO> mList;
    /**
     * Volume of the previous trade during the colour loop; it starts at 0f, so a first trade with
     * any positive volume is coloured green.
     */
    private float mLastOne;
    /**
     * Largest trade volume seen; it starts at 0f and is passed to the adapter.
     */
    private float mMax;
    private Context mContext;
    private CoinsDetailPOJO detailPOJO;
    private HashMap<String, String> map;
    private LinearLayout show_ll;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6;
    private RelativeLayout back;


    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        // Reuses the depth layout, so the same depth_recy and horizontal_* view ids are looked up.
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_depth, null);
        initData();
        return v;
    }

    private void initData() {
        // recy must be assigned before initNet, since the trades callback reaches initRecy.
        recy = (RecyclerView) v.findViewById(R.id.depth_recy);
        initNet();
        initHeader();
    }

    private void initHeader() {
        show_ll = (LinearLayout) v.findViewById(R.id.horizontal_show);
        tv1 = (TextView) v.findViewById(R.id.horizontal_tv1);
        tv2 = (TextView) v.findViewById(R.id.horizontal_tv2);
        tv3 = (TextView) v.findViewById(R.id.horizontal_tv3);
        tv4 = (TextView) v.findViewById(R.id.horizontal_tv4);
        tv5 = (TextView) v.findViewById(R.id.horizontal_tv5);
        tv6 = (TextView) v.findViewById(R.id.horizontal_tv6);
        back = (RelativeLayout) v.findViewById(R.id.horizontal_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        show_ll.setVisibility(View.VISIBLE);
        // The ticker request starts only after tv1 to tv6 are bound, because processCoinsData
        // writes to them.
        initHeaderNet();
    }

    private void initHeaderNet() {
        map = new HashMap<>();
        map.put("pair", SharedPreferenceUtil.getString(mContext, "u_pair", ""));
        map.put("exchange", SharedPreferenceUtil.getString(mContext, "u_exchange", ""));

        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://app.coinboard.example/ticker");
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {
                processCoinsData(resp);
            }

            @Override
            public void onResponse(String resp, int id) {
                processCoinsData(resp);
            }
        }, map);
    }

    private void processCoinsData(String resp) {
        detailPOJO = MyApplication.buildGson().fromJson(resp, CoinsDetailPOJO.class);
        CoinsDetailPOJO.TickerBeanX ticker = detailPOJO.getTicker();
        tv1.setText(ticker.getName());
        tv2.setText(ticker.getCoin().toUpperCase() + "/" + ticker.getCurrency().toUpperCase());
        String totalMoney = CommenUtil.totalMoney(ticker.getTicker().getLast(), ticker.getConvert_cny());
        // tv3 shows the last price converted with convert_cny, behind a yuan sign.
        tv3.setText("¥ " + totalMoney);

        String diffPrice = CommenUtil.differencePrice(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        String percent = CommenUtil.percentC(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        // A true result adds an explicit "+" before the percentage; otherwise percent is shown as
        // returned.
        boolean compare = CommenUtil.compare(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        if (compare) {
            tv4.setText(diffPrice + "(+" + percent + ")");
        } else {
            tv4.setText(diffPrice + "(" + percent + ")");
        }
        tv5.setText("高" + CommenUtil.subString(ticker.getTicker().getHigh()));
        tv6.setText("低" + CommenUtil.subString(ticker.getTicker().getLow()));


    }

    private void initNet() {
        String u_exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String u_pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        String url = "https://app.coinboard.example/ticker/trades";
        HashMap<String, String> map = new HashMap<>();
        map.put("pair", u_pair);
        map.put("exchange", u_exchange);

        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                // The trades endpoint returns a bare JSON array, so it is parsed straight into
                // TradeVolumePOJO[].
                TradeVolumePOJO[] poJos = MyApplication.buildGson().fromJson(resp, TradeVolumePOJO[].class);
                mList = Arrays.asList(poJos);
                int red = Color.parseColor("#ef4a45");
                int green = Color.parseColor("#29B32A");
                //设置颜色
                for (TradeVolumePOJO pojo : mList) {
                    // Strict comparison with the previous volume; for volumes 2, 5, 5, 3 the
                    // colours are green, green, red, red, because an equal volume falls to red.
                    pojo.color = pojo.volume > mLastOne ? green : red;
                    mLastOne = pojo.volume;
                    // mMax follows the running maximum; for the volumes above it ends at 5.
                    mMax = Math.max(mMax, mLastOne);
                }
                // The adapter is built after the loop so every entry already has its colour and
                // mMax is final.
                initRecy();
            }
        }, map);
    }

    private void initRecy() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        // The adapter receives the coloured list and the largest volume.
        TradeVolumeAdaper adaper = new TradeVolumeAdaper(R.layout.item_trade_volume, mList, mMax);
        // The header row is attached before setAdapter so it shows above the first trade.
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_trade_volume_header, null);
        adaper.addHeaderView(header);
        recy.setAdapter(adaper);
    }
}
