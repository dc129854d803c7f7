/*
 * Shows a landscape candlestick chart for one trading pair on one exchange, with a price header
 * above it and a favorite toggle. setView reads the pair and exchange from the launching intent,
 * inflates the layout and runs initData, which binds the views, loads the local chart page,
 * requests ticker data for the header and wires the favorite control. The chart and the header
 * request read pair and exchange from the shared-preference keys "u_pair" and "u_exchange", while
 * the favorite add and delete calls use the intent values held in the static fields. Radio buttons
 * open popup grids of intervals or indicators, and picking an item calls a JavaScript function in
 * the loaded page. The option field decides whether the favorite control sends an add or a delete,
 * and it is refreshed from the ticker response and after each request.
 */
package com.evvitec.bbs.activity.horziontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.HorizontalRecyAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.CoinsDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class CoinsHorizontalActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private Context mContext;

    /**
     * Root view inflated in setView; every findViewById in this class searches it, so it must be
     * set before initData runs.
     */
    private View v;
    /**
     * Interval names, passed verbatim to the page's setType function.
     */
    private List<String> timeList;
    /**
     * Main-chart indicator names, lowercased before being passed to setIndicator.
     */
    private List<String> mainIndicatorList;
    private List<String> indicatorList;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioGroup rg;
    private PopupWindow popupWindow;
    private RecyclerView recy;
    private LinearLayout ll_main;
    private WebView webView;
    /**
     * Last parsed ticker response; it is assigned on every header response.
     */
    private CoinsDetailPOJO detailPOJO;
    private TextView choice;
    /**
     * Static, so the intent values assigned in setView replace these initial strings for every
     * instance and for any class reading them.
     */
    public static String pair = "pair";
    public static String exchange = "exchange";
    /**
     * Favorite state: 0 means not favorited, any other value means favorited. It chooses between
     * add and delete in initChoice and the icon in isChoiceTrue.
     */
    private int option = 0;
    private RelativeLayout back;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.moon_base_color_black);
        // getStringExtra returns null when the extra is absent, in which case "null" is
        // concatenated into the delete URL and null is sent in the add body.
        pair = getIntent().getStringExtra(Constant.U_PAIR);
        exchange = getIntent().getStringExtra(Constant.U_EXCHANGE);
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_coins_horizontal, null);
        initData();
        return v;
    }

    private void initData() {
        timeList = new ArrayList<>();
        timeList.add("1min");
        timeList.add("5min");
        timeList.add("15min");
        timeList.add("30min");
        timeList.add("1hour");
        timeList.add("1day");
        timeList.add("1week");
        timeList.add("1month");

        mainIndicatorList = new ArrayList<>();
        mainIndicatorList.add("MA");
        mainIndicatorList.add("BOLL");
        mainIndicatorList.add("SAR");

        indicatorList = new ArrayList<>();
        indicatorList.add("MACD");
        indicatorList.add("OBV");
        indicatorList.add("KD");
        indicatorList.add("RSI");
        indicatorList.add("CCI");
        indicatorList.add("WR");
        indicatorList.add("ROC");
        indicatorList.add("STOCHRSI");

        tv1 = (TextView) v.findViewById(R.id.horizontal_tv1);
        tv2 = (TextView) v.findViewById(R.id.horizontal_tv2);
        tv3 = (TextView) v.findViewById(R.id.horizontal_tv3);
        tv4 = (TextView) v.findViewById(R.id.horizontal_tv4);
        tv5 = (TextView) v.findViewById(R.id.horizontal_tv5);
        tv6 = (TextView) v.findViewById(R.id.horizontal_tv6);
        rg = (RadioGroup) v.findViewById(R.id.horizontal_rg);
        webView = (WebView) v.findViewById(R.id.horizontal_webview);
        rg.setOnCheckedChangeListener(this);
        rb1 = (RadioButton) v.findViewById(R.id.horizontal_rb1);
        rb2 = (RadioButton) v.findViewById(R.id.horizontal_rb2);
        rb3 = (RadioButton) v.findViewById(R.id.horizontal_rb3);
        rb4 = (RadioButton) v.findViewById(R.id.horizontal_rb4);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
        back = (RelativeLayout) v.findViewById(R.id.horizontal_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // isChoiceTrue, reached from the ticker callback, uses the choice view that initCHoiceData
        // binds, so choice must be bound before that callback arrives.
        initWebView();
        initHeadData();
        initCHoiceData();
    }

    private void initCHoiceData() {
        choice = (TextView) v.findViewById(R.id.horizontal_rb5);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initChoice();
            }
        });
    }

    /**
     * Logged-out users are sent to login; otherwise option 0 adds the pair to favorites and any
     * other value deletes it.
     */
    private void initChoice() {
        if (MyApplication.isLogin()) {
            if (option == 0) {
                postAddChoiceNet(pair, exchange);

            } else {
                postDeleteChoiceNet(pair, exchange);
            }
        } else {
            startActivityToLogin(mContext);
        }
    }

    /**
     * Picks the outline icon for option 0 and the active icon for any other value, then places it
     * above the text.
     */
    private void isChoiceTrue(int option) {

        Drawable choiceIcon = getResources().getDrawable(option == 0 ? R.drawable.addfav_g : R.drawable.fav_actived);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first or nothing would appear.
        choiceIcon.setBounds(0, 0, choiceIcon.getMinimumWidth(), choiceIcon.getMinimumHeight());
        choice.setCompoundDrawables(null, choiceIcon, null, null);
    }

    /**
     * Removes the favorite with an HTTP DELETE carrying pair and exchange as query parameters plus
     * the from, token and uid headers. The token is an empty string if none is stored, and the uid
     * lookup relies on initChoice having checked login.
     */
    private void postDeleteChoiceNet(String pair, String exchange) {

        OkHttpUtils.delete().addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://service.example/optional?pair=" + pair + "&exchange=" + exchange)
                .build().execute(new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                MyToast.show(mContext, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                isChoiceTrue(0);
                // Sticky events are kept by EventBus, so subscribers that register after this post
                // still receive the latest UPDATECOLLECTION and COINSDETAILCHOICE messages.
                EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                EventBus.getDefault().postSticky(new MsgSuccess("COINSDETAILCHOICE"));
                option = 0;
            }
        });

    }

    /**
     * Adds the favorite by POSTing a JSON object built from the map, for example
     * {"pair":P,"exchange":E}, with the same three headers the delete sends.
     */
    private void postAddChoiceNet(String pair, String exchange) {
        HashMap<String, String> map = new HashMap();
        map.put("pair", pair);
        map.put("exchange", exchange);
        OkHttpUtils.postString().addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .url("https://service.example/optional")
                .build().execute(new MyStringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                MyToast.show(mContext, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                isChoiceTrue(1);
                EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                EventBus.getDefault().postSticky(new MsgSuccess("COINSDETAILCHOICE"));
                option = 1;

            }
        });
    }


    /**
     * Requests ticker data for the header using the stored pair and exchange. Logged-in users also
     * pass their uid, and both the error and success callbacks feed the returned string into
     * processCoinsData.
     */
    private void initHeadData() {
        HashMap<String, String> map = new HashMap<>();

        map.put("pair", SharedPreferenceUtil.getString(mContext, "u_pair", ""));
        map.put("exchange", SharedPreferenceUtil.getString(mContext, "u_exchange", ""));


        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://service.example/ticker");
        if (MyApplication.isLogin()) {
            okHttpGetReq.getDataWithParam(new Callback() {
                @Override
                public void onError(String resp) {
                    processCoinsData(resp);
                }

                @Override
                public void onResponse(String resp, int id) {
                    processCoinsData(resp);
                }
            }, "uid", MyApplication.getUserPhonePOJO().getUid(), map);
        } else {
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
    }


    /**
     * Fills the header from the parsed ticker. tv2 joins coin and currency uppercased, so "btc"
     * and "usdt" become "BTC/USDT". tv3 prefixes the yuan sign to the value totalMoney derives
     * from the last price and the conversion rate. tv5 and tv6 add the characters for high and low
     * to the trimmed 24-hour extremes.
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
        // When compare is true, a "+" is inserted before the percent; otherwise the percent
        // appears exactly as percentC returned it.
        if (compare) {
            tv4.setText(diff + "(+" + percent + ")");
        } else {
            tv4.setText(diff + "(" + percent + ")");
        }
        tv5.setText("高" + CommenUtil.subString(ticker.getTicker().getHigh()));
        tv6.setText("低" + CommenUtil.subString(ticker.getTicker().getLow()));
        // The server's optional_valid value becomes the favorite state, so the first tap adds or
        // deletes according to what the ticker reported.
        option = ticker.getOptional_valid();
        isChoiceTrue(option);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the setType and setIndicator calls made through
        // javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        // Together with wide viewport, this scales the page to fit the WebView width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        String exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        //横屏默认1min
        String chartUrl = "file:///android_asset/html/k_line.html?exchange=" + exchange + "&pair=" + pair + "&time_type=" + "1min";
        webView.loadUrl(chartUrl);
        // Also calls setType with the same default interval, so the chart page is told the
        // interval both through the query string and through the script function.
        inputJsData("1min");
    }

    /**
     * Each button receives its click listener only when it becomes checked, so its popup opens on
     * clicks after that. Checking it again replaces the listener with an identical one. The rb1
     * and rb4 buttons both offer the interval list but pass different types.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.horizontal_rb1:
                rb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(rb1, timeList, 1);
                    }
                });
                break;
            case R.id.horizontal_rb2:
                rb2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(rb2, mainIndicatorList, 2);
                    }
                });
                break;
            case R.id.horizontal_rb3:
                rb3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(rb3, indicatorList, 3);
                    }
                });

                break;
            case R.id.horizontal_rb4:

                rb4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(rb4, timeList, 4);
                    }
                });

                break;
        }
    }


    /**
     * Builds a popup that is half as wide as ll_main and 100 dp tall, and stores it in popupWindow
     * so an item click in createContentView can dismiss it.
     */
    private void showPop(RadioButton anchor, List<String> datas, int type) {
        View contentView = createContentView(datas, type);
        int width = ll_main.getWidth() / 2;
        popupWindow = new PopupWindow(contentView,
                width , CommenUtil.dp2px(mContext, 100), true);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set before showing so that touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The offsets shift the popup right by the anchor's width and up by its height. For a
        // 120×40 px anchor, the popup's left edge sits at the anchor's right edge and its top
        // lines up with the anchor's top.
        popupWindow.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the given list in a four-column vertical grid, so the eight intervals fill two rows.
     * The click handler looks the position up in the field list that matches type rather than in
     * data, so the two must correspond.
     */
    private View createContentView(List<String> data, int type) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_popup, null);
        recy = (RecyclerView) inflate.findViewById(R.id.horizontal_recy);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        HorizontalRecyAdapter adapter = new HorizontalRecyAdapter(R.layout.item_horizontal_choice_time, data);
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 sends the interval to setType. Types 2 and 3 lowercase the indicator
                // before sending it to setIndicator, so "BOLL" becomes "boll". The chosen name
                // also becomes the button's label.
                popupWindow.dismiss();
                switch (type) {
                    case 1:
                        String time = timeList.get(position);
                        rb1.setText(time);
                        inputJsData(time);
                        break;
                    case 2:
                        String main = mainIndicatorList.get(position);
                        rb2.setText(main);
                        inputIndicatorData(main.toLowerCase());
                        break;
                    case 3:
                        String indicator = indicatorList.get(position);
                        rb3.setText(indicator);
                        inputIndicatorData(indicator.toLowerCase());
                        break;
                }
            }
        });
        return inflate;
    }

    @android.webkit.JavascriptInterface
    private void inputJsData(String time) {
        // Loading a javascript: URL runs the script in the currently loaded page. The value is
        // placed inside single quotes unescaped, so it must not contain a quote, which holds for
        // the fixed lists used here.
        String inputTime = "javascript:setType('" + time + "')";
        webView.loadUrl(inputTime);
    }

    @android.webkit.JavascriptInterface
    private void inputIndicatorData(String indicator) {
        // Same mechanism as inputJsData, calling the page's setIndicator with the lowercased
        // indicator name.
        String inputIndicator = "javascript:setIndicator('" + indicator + "')";
        webView.loadUrl(inputIndicator);
    }


}
