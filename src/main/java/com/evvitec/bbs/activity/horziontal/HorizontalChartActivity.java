/*
 * Shows a landscape depth chart for the pair and exchange stored in shared preferences, under the
 * same price header used by the candlestick screen. setView inflates the layout and runs initData,
 * which binds the WebView and then runs initHeader before initWebView. initHeader binds the header
 * views, makes the header container visible and starts the ticker request. Unlike the candlestick
 * screen, it has no favorite toggle, no indicator popups and no uid sent with the request.
 */
package com.evvitec.bbs.activity.horziontal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.CoinsDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;

import java.util.HashMap;

public class HorizontalChartActivity extends BaseActivity {

    private View v;
    private Context mContext;
    private LinearLayout show_ll;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private WebView deep_webview;
    /**
     * Query parameters for the ticker request, rebuilt each time initHeaderNet runs.
     */
    private HashMap<String, String> map;
    private CoinsDetailPOJO detailPOJO;
    private RelativeLayout back;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.moon_base_color_black);
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_analysis_deep_chart, null);
        initData();
        return v;
    }

    private void initData() {
        deep_webview = (WebView) v.findViewById(R.id.wv_deep_chart);
        initHeader();
        initWebView();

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
        // The header container is made visible here so the ticker fields in this layout are shown.
        show_ll.setVisibility(View.VISIBLE);
        initHeaderNet();
    }

    /**
     * Fetches ticker data without a uid, whatever the login state, and sends both the error and
     * success strings to processCoinsData.
     */
    private void initHeaderNet() {
        map = new HashMap<>();

        map.put("pair", SharedPreferenceUtil.getString(mContext, "u_pair", ""));
        map.put("exchange", SharedPreferenceUtil.getString(mContext, "u_exchange", ""));

        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://service.example/ticker");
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


    /**
     * Fills the header the same way as the candlestick screen. tv2 shows an uppercased
     * COIN/CURRENCY pair, and tv4 gets a "+" before the percent only when compare is true.
     */
    private void processCoinsData(String resp) {

        detailPOJO = MyApplication.buildGson().fromJson(resp, CoinsDetailPOJO.class);
        CoinsDetailPOJO.TickerBeanX ticker = detailPOJO.getTicker();

        tv1.setText(ticker.getName());
        tv2.setText(ticker.getCoin().toUpperCase() + "/" + ticker.getCurrency().toUpperCase());
        String totalMoney = CommenUtil.totalMoney(ticker.getTicker().getLast(), ticker.getConvert_cny());
        tv3.setText("¥ " + totalMoney);
        String diff = CommenUtil.differencePrice(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        String percent = CommenUtil.percentC(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        boolean compare = CommenUtil.compare(ticker.getTicker().getLast(), ticker.getTicker().getPrice_24h_before());
        if (compare) {
            tv4.setText(diff + "(+" + percent + ")");
        } else {
            tv4.setText(diff + "(" + percent + ")");
        }
        tv5.setText("高" + CommenUtil.subString(ticker.getTicker().getHigh()));
        tv6.setText("低" + CommenUtil.subString(ticker.getTicker().getLow()));
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = deep_webview.getSettings();
        // JavaScript is needed for the depth page to render. Zoom, file access and app cache are
        // also enabled, and form data is not saved.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true);


        deep_webview.setBackgroundColor(Color.TRANSPARENT);

        String exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        // The stored exchange and pair are placed into the query string as-is, along with a fixed
        // interval of 1min.
        String chartUrl = "file:///android_asset/html/depth.html?exchange=" + exchange + "&pair=" + pair + "&time_type=" + "1min";
        deep_webview.loadUrl(chartUrl);

    }
}
