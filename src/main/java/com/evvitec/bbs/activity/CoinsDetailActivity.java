/*
 * Shows a detail screen for one trading pair on one exchange, both read from the launching intent.
 * setView inflates the layout, registers with EventBus, builds the two fragments, wires the header
 * and bottom buttons, and shows the first fragment. The header is filled by a ticker request.
 * Every reply, success or error, goes through processCoinsData, which then restarts a six-second
 * countdown whose finish requests again, so the header keeps polling until the activity finishes.
 * The bottom buttons toggle favourite status through add and delete requests, swap fragments, and
 * open a landscape screen; mIsShowFirst and option are the state these handlers, the icon drawing
 * and the network replies share.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.horziontal.CoinsHorizontalActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalChartActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalDepthActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalVolumnActivity;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.fragment.detailfragment.DetailAnalysisFragment;
import com.evvitec.bbs.fragment.detailfragment.DetailKlineFragment;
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
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Supplies its own content view and header through setView and showTitle, and handles clicks on
 * the close button itself.
 */
public class CoinsDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context  mContext;
    private View     v;
    /**
     * Despite the name, after setup true means the analysis fragment (index 1) is showing and
     * false means the K-line fragment (index 0); initIcon flips it once during setup and each rb2
     * click flips it again.
     */
    private boolean mIsShowFirst = true;
    /**
     * 头部
     */
    private LinearLayout close;
    private TextView title_top, title_bottom;
    private TextView left_tv1,
                     left_tv2,
                     left_tv3,
                     left_tv4,
                     right_tv1,
                     right_tv2,
                     right_tv3,
                     right_tv4,
                     right_tv5,
                     right_tv6,
                     detail_timer;

    /**
     * 底部
     */
    private FrameLayout frame;

    private TextView detail_rb1,
                     detail_rb2,
                     detail_rb3;

    /**
     * 两个fragment
     */
    private List<Fragment> fragments;
    /**
     * 网络所需
     */
    private String pair;
    private String exchange;
    /**
     * 0 means the pair is not a favourite and any other value means it is; it is set from the
     * ticker's optional_valid and by the add/delete replies.
     */
    private int option = 0;
    private CoinsDetailPOJO detailPOJO;
    /**
     * Rebuilt on every initTopNet call, so each request sends the current pair and exchange.
     */
    private HashMap<String, String> map;

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.moon_base_color_black);
        Intent intent = getIntent();
        pair = intent.getStringExtra(Constant.U_PAIR);
        exchange = intent.getStringExtra(Constant.U_EXCHANGE);
        // Inflated without a parent; the returned view becomes the activity's content through the
        // base class.
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_coindetail, null);
        /** EventBus */
        EventBus.getDefault().register(this);
        /** initData */
        initFragment();
        // Must follow initFragment only because switchFragment(0) below needs the list; initData
        // itself does not touch the fragments.
        initData();
        // Adds the K-line fragment to the container; the analysis fragment is only added the first
        // time rb2 switches to it.
        switchFragment(0);
        return v;

    }

    @Override
    protected boolean showTitle() {
        // The inflated layout carries its own header with close button and titles.
        return false;
    }

    /**
     * The order fixes the indices that switchFragment and the rb3 handler rely on: 0 is K-line, 1
     * is analysis, and rb3 casts index 1 to DetailAnalysisFragment.
     */
    private void initFragment() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new DetailKlineFragment());
        fragments.add(new DetailAnalysisFragment());
    }


    private void initData() {
        initBottomData();
        initTopData();
    }

    private void initBottomData() {
        // Only looked up here; switchFragment places fragments into this container by its id.
        frame = v.findViewById(R.id.detail_framelayout);
    }

    private void initTopData() {
        close = v.findViewById(R.id.detail_close);
        title_top = v.findViewById(R.id.detail_title_top);
        title_bottom = v.findViewById(R.id.detail_title_bottom);
        close.setOnClickListener(this);
        left_tv1 = v.findViewById(R.id.left_tv1);
        left_tv2 = v.findViewById(R.id.left_tv2);
        left_tv3 = v.findViewById(R.id.left_tv3);
        left_tv4 = v.findViewById(R.id.left_tv4);
        right_tv1 = v.findViewById(R.id.right_tv1);
        right_tv2 = v.findViewById(R.id.right_tv2);
        right_tv3 = v.findViewById(R.id.right_tv3);
        right_tv4 = v.findViewById(R.id.right_tv4);
        right_tv5 = v.findViewById(R.id.right_tv5);
        right_tv6 = v.findViewById(R.id.right_tv6);
        detail_rb3 = v.findViewById(R.id.detail_rb3);
        detail_rb2 = v.findViewById(R.id.detail_rb2);
        detail_rb1 = v.findViewById(R.id.detail_rb1);
        detail_timer = v.findViewById(R.id.detail_timer);
        /** 网络请求头部 */
        initTopNet();
        initBottom();
        // Any exception from drawing the icons is ignored and setup continues.
        try {
            initIcon();
        } catch (Exception e) {

        }

    }

    /**
     * Counts six seconds in one-second ticks; the label shows whole seconds left through integer
     * division, e.g. 4200 ms shows "4". On finish it requests the ticker again, which restarts
     * this timer from processCoinsData.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(6 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            detail_timer.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            initTopNet();
        }
    };


    /**
     * 请求行情数据并刷新头部
     */
    private void initTopNet() {
        map = new HashMap<>();
        map.put("pair", pair);
        map.put("exchange", exchange);
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://app.evvitec.com/ticker");

        // A logged-in user's request also carries "uid" with the user's id; presumably so the
        // reply can report whether this pair is already a favourite.
        if (MyApplication.isLogin()) {
            okHttpGetReq.getDataWithParam(new Callback() {
                                              @Override
                                              public void onError(String resp) {
                                                  // The error text goes to the same parser; whether or
                                                  // not it parses, processCoinsData ends by restarting
                                                  // the timer, so polling continues after failures.
                                                  processCoinsData(resp);
                                              }

                                              @Override
                                              public void onResponse(String resp, int id) {
                                                  processCoinsData(resp);
                                              }
                                          }
                    , "uid", MyApplication.getUserPhonePOJO().getUid(), map);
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
                                          }
                    , map);
        }

    }

    private void processCoinsData(String resp) {
        try {
            // Any exception from here on is swallowed: views set before the failure keep their new
            // text and the rest keep their old text.
            detailPOJO = MyApplication.buildGson().fromJson(resp, CoinsDetailPOJO.class);
            CoinsDetailPOJO.TickerBeanX detailPOJOTickerBeanX = detailPOJO.getTicker();
            title_top.setText(detailPOJOTickerBeanX.getName());
            title_bottom.setText(detailPOJOTickerBeanX.getCoin().toUpperCase() + "/" + detailPOJOTickerBeanX.getCurrency().toUpperCase());
            // Last price and the price 24 hours before, both converted with convert_cny; these two
            // strings drive the change amount, and the percentage below is computed from the raw
            // prices.
            String total = CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getLast(), detailPOJOTickerBeanX.getConvert_cny());
            String before = CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getPrice_24h_before(), detailPOJOTickerBeanX.getConvert_cny());
            try {
                // If this throws, the fallback shows the unconverted last price with a "$" sign.
                left_tv1.setText("¥ " + total);
            } catch (Exception e) {
                left_tv1.setText("$ " + detailPOJOTickerBeanX.getTicker().getLast());
            }
            left_tv2.setText(CommenUtil.differencePrice(total, before));
            left_tv3.setText(CommenUtil.percentC(detailPOJOTickerBeanX.getTicker().getLast(), detailPOJOTickerBeanX.getTicker().getPrice_24h_before()) + "%");
            left_tv4.setText(CommenUtil.notation2String(detailPOJOTickerBeanX.getFee() + ""));
            right_tv1.setText(CommenUtil.subString(total));
            try {
                // Shows volume in units of ten thousand (万), e.g. 123456 gives 12.3456 before
                // formatting. When the scaled value formats as "0.00", as a small volume like 30
                // (0.003) would, the raw volume is shown instead. A non-numeric volume throws here
                // and also shows the raw text.
                double volume = Double.parseDouble(detailPOJOTickerBeanX.getTicker().getVolume());
                right_tv2.setText(CommenUtil.subString3(String.valueOf(volume / 10000)) + "万");
                if (CommenUtil.subString3(String.valueOf(volume / 10000)).equals("0.00")) {
                    right_tv2.setText(CommenUtil.subString(detailPOJOTickerBeanX.getTicker().getVolume()));
                }
            } catch (Exception e) {
                right_tv2.setText(CommenUtil.subString(detailPOJOTickerBeanX.getTicker().getVolume()));

            }

            right_tv3.setText(CommenUtil.subString(CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getHigh(), detailPOJOTickerBeanX.getConvert_cny())));
            right_tv4.setText(CommenUtil.subString(CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getLow(), detailPOJOTickerBeanX.getConvert_cny())));
            right_tv5.setText(CommenUtil.subString(CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getPrice_24h_before(), detailPOJOTickerBeanX.getConvert_cny())));
            right_tv6.setText(CommenUtil.subString(CommenUtil.totalMoney(detailPOJOTickerBeanX.getTicker().getLast(), detailPOJOTickerBeanX.getConvert_cny())));
            // Keeps the server's favourite flag so the icon and the rb1 handler agree with it.
            option = detailPOJOTickerBeanX.getOptional_valid();
            isChoiceTrue(option);
        } catch (Exception e) {

        }

        // Restarting only while not finishing stops a reply that arrives during close from
        // starting another polling round.
        if (!isFinishing()) {
            mCountDownTimer.start();
        }
    }

    /**
     * Runs once during setup, while option is still 0, so the favourite icon starts as
     * not-favourite until the ticker reply redraws it. Drawing the analysis icon and then flipping
     * the flag to false marks the K-line fragment as the one showing.
     */
    private void initIcon() {
        isChoiceTrue(option);
        isKlineChoice(mIsShowFirst);
        mIsShowFirst = !mIsShowFirst;

    }

    private void initBottom() {

        detail_rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initChoice();
            }
        });


        detail_rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // False means K-line is showing: switch to analysis, relabel the button "K线" and
                // draw the K-line icon. Otherwise switch back, relabel it "分析" and draw the
                // analysis icon.
                if (!mIsShowFirst) {
                    switchFragment(1);
                    detail_rb2.setText("K线");
                    isKlineChoice(mIsShowFirst);
                    mIsShowFirst = !mIsShowFirst;
                } else {
                    switchFragment(0);
                    detail_rb2.setText("分析");
                    isKlineChoice(mIsShowFirst);
                    mIsShowFirst = !mIsShowFirst;

                }
            }
        });

        detail_rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In analysis mode, the analysis fragment's tag picks which landscape chart opens;
                // a tag other than 0, 1 or 2 opens nothing.
                if (mIsShowFirst) {
                    DetailAnalysisFragment fragment = (DetailAnalysisFragment) fragments.get(1);
                    switch (fragment.tag) {
                        case 0:
                            activityStartActivity(mContext, HorizontalChartActivity.class);
                            break;
                        case 1:
                            activityStartActivity(mContext, HorizontalDepthActivity.class);
                            break;
                        case 2:
                            activityStartActivity(mContext, HorizontalVolumnActivity.class);
                            break;
                    }
                } else {
                    // In K-line mode, the landscape screen gets the same pair and exchange extras
                    // this screen was started with.
                    Intent intent = new Intent(mContext, CoinsHorizontalActivity.class);
                    intent.putExtra(Constant.U_PAIR, pair);
                    intent.putExtra(Constant.U_EXCHANGE, exchange);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 点击选择
     */
    private void initChoice() {
        // With option 0 a tap adds the pair, otherwise it removes it; a user who is not logged in
        // is sent to login instead.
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

    private void isChoiceTrue(int option) {
        Drawable drawable_n = getResources().getDrawable(option == 0 ? R.drawable.addfav_g : R.drawable.fav_actived);
        // setCompoundDrawables draws with the drawable's own bounds, so without this setBounds the
        // icon would have zero size.
        drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(), drawable_n.getMinimumHeight());
        detail_rb1.setCompoundDrawables(drawable_n, null, null, null);
    }

    private void isKlineChoice(boolean showFirst) {
        // true draws the analysis icon (offering to switch to analysis), false draws the K-line
        // icon.
        Drawable drawable_n = getResources().getDrawable(showFirst ? R.drawable.analyze_g : R.drawable.kline_g);
        drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(), drawable_n.getMinimumHeight());
        detail_rb2.setCompoundDrawables(drawable_n, null, null, null);
    }


    private void switchFragment(int position) {


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Shows or lazily adds the target fragment and hides every other fragment already added,
        // so each fragment keeps its state between switches.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.detail_framelayout, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        // Commits even after the activity's state has been saved, accepting that this change can
        // be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 删除交易所、币网络请求
     */
    private void postDeleteChoiceNet(String pair, String exchange) {
        // DELETE with pair and exchange in the query string; the token comes from shared
        // preferences, defaulting to empty.
        OkHttpUtils.delete().addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://app.evvitec.com/optional?pair=" + pair + "&exchange=" + exchange)
                .build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                MyToast.show(mContext, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                // Any response, whatever its body, marks the pair as not a favourite. The sticky
                // UPDATECOLLECTION lets other screens refresh, even ones that register later; this
                // screen's own LoginUI ignores that text.
                isChoiceTrue(0);
                EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                option = 0;
            }
        });

    }

    /**
     * 添加交易所、币网络请求
     */
    private void postAddChoiceNet(String pair, String exchange) {
        // A local map shadowing the field, serialised as the JSON body {"pair":…,"exchange":…}.
        HashMap<String, String> map = new HashMap<>();
        map.put("pair", pair);
        map.put("exchange", exchange);
        Gson gson = new Gson();
        OkHttpUtils
                .postString()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(gson.toJson(map))
                .url("https://app.evvitec.com/optional")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(mContext);
                        MyToast.show(mContext, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(mContext);
                        // Like the delete reply, any response marks the pair as a favourite
                        // without checking the body.
                        isChoiceTrue(1);
                        EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                        option = 1;
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Only the close view uses this listener; the bottom buttons have their own.
        switch (view.getId()) {
            case R.id.detail_close:
                this.finish();
                break;
        }
    }

    /**
     * Being sticky, it also receives the last matching message posted before registration. LOGIN
     * or COINSDETAILCHOICE triggers a fresh ticker request so favourite status reflects the
     * current user.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess message) {
        if (message.login.equals("LOGIN") || message.login.equals("COINSDETAILCHOICE"))
            initTopNet();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away so no further events reach it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancelling stops a pending onFinish from issuing another ticker request after
        // destruction.
        mCountDownTimer.cancel();
    }

}
