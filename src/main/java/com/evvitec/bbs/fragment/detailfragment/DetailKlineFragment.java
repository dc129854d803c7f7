/*
 * Shows a K-line chart in a custom WebView loaded from a bundled page, with radio buttons and a
 * popup to change the chart's time range. initView finds the views and loads the page with a 15min
 * default. Later choices are sent to the page by loading javascript: URLs that call setType or
 * setIndicator. Checking the first button only attaches a click listener that opens a time popup,
 * whose entries, handled in onClick, relabel that button, send the interval and dismiss the popup.
 * Other buttons send a day, week or month range directly.
 */
package com.evvitec.bbs.fragment.detailfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.view.webview.CoinsWebView;
import com.evvitec.bbs.view.webview.MyKLineViewClient;

public class DetailKlineFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    private View v;
    private CoinsWebView choice_webview;
    /**
     * Holds whichever popup was shown last; onClick dismisses through this field.
     */
    private PopupWindow popupWindow;
    private RadioGroup rg;
    private RadioButton rb1, rb5;
    /**
     * Root layout whose width sets the popup width.
     */
    private LinearLayout main;

    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_detail_choice, null);
        return v;
    }


    @Override
    public void initView() {
        rg = (RadioGroup) v.findViewById(R.id.choice_rg);
        choice_webview = (CoinsWebView) v.findViewById(R.id.choice_webview);
        rg.setOnCheckedChangeListener(this);
        rb1 = (RadioButton) v.findViewById(R.id.choice_rb1);
        rb5 = (RadioButton) v.findViewById(R.id.choice_rb5);
        main = (LinearLayout) v.findViewById(R.id.choice_main);
        initWebView();
    }


    private void initWebView() {
        WebSettings webSettings = choice_webview.getSettings();
        // JavaScript must stay on, or neither the chart nor the later setType and setIndicator
        // calls would run.
        webSettings.setJavaScriptEnabled(true);//设置支持js 否则无反应
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true); //自动加载图片
        choice_webview.setBackgroundColor(Color.TRANSPARENT); //设置WebView背景色
        // Custom client set before loading, so the first page load already goes through it.
        choice_webview.setWebViewClient(new MyKLineViewClient());

        String exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        // For exchange ex1 and pair p1 this loads
        // k_line.html?exchange=ex1&pair=p1&time_type=15min, with the values unencoded.
        String chartUrl = "file:///android_asset/html/k_line.html?exchange=" + exchange + "&pair=" + pair + "&time_type=15min";
        choice_webview.loadUrl(chartUrl);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.choice_rb1:
                // Only attaches a click listener to rb1; the popup opens from that listener, and
                // the listener stays on rb1 after another button is checked.
                rb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //绘制popupwindow，选择时间类型
                        showPop(rb1);
                    }
                });
                break;
            case R.id.choice_rb2:
                // Day, week and month go straight to the page; only minute and hour intervals go
                // through the popup.
                inputJsData("1day");
                break;
            case R.id.choice_rb3:
                inputJsData("1week");
                break;
            case R.id.choice_rb4:
                inputJsData("1month");
                break;
            case R.id.choice_rb6:
                MyToast.show(mContext, "切换色调");
                break;
        }
    }

    //显示转化时间使用
    private void showPop(RadioButton rb) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_time, null);
        TextView tv1 = (TextView) contentView.findViewById(R.id.choice_time_tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.choice_time_tv2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.choice_time_tv3);
        TextView tv4 = (TextView) contentView.findViewById(R.id.choice_time_tv4);
        TextView tv5 = (TextView) contentView.findViewById(R.id.choice_time_tv5);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);

        // Popup is half the root layout's width and 100dp high; a 1080px wide root gives a 540px
        // wide popup.
        int width = main.getWidth() / 2;
        popupWindow = new PopupWindow(contentView, width, CommenUtil.dp2px(mContext, 100.0F), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Outside-touch dismissal relies on a background drawable, so one is set before showing;
        // after showing it is replaced by an empty ColorDrawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(rb, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

    }

    //显示指标类型（暂时没用到）
    private void showIndicatorPop(RadioButton rb) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_main_indicator, null);
        TextView tv1 = (TextView) contentView.findViewById(R.id.choice_main_indicator_tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.choice_main_indicator_tv2);
        TextView tv3 = (TextView) contentView.findViewById(R.id.choice_main_indicator_tv3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);

        int width = main.getWidth() / 2;
        popupWindow = new PopupWindow(contentView, width, CommenUtil.dp2px(mContext, 100.0F), true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(rb, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Calls setType in the loaded page; for "1week" it loads javascript:setType('1week'). The
     * value is placed inside single quotes as is, so it must not contain a quote.
     */
    private void inputJsData(String time) {
        String inputTime = "javascript:setType('" + time + "')";
        choice_webview.loadUrl(inputTime);
    }

    /**
     * Same pattern for indicators: "boll" becomes javascript:setIndicator('boll').
     */
    private void inputIndicatorData(String indicator) {
        String inputIndicator = "javascript:setIndicator('" + indicator + "')";
        choice_webview.loadUrl(inputIndicator);
    }

    @Override
    public void onClick(View view) {
        // Shared by the five time entries and the three indicator entries; each branch sends its
        // value and then dismisses popupWindow.
        switch (view.getId()) {
            case R.id.choice_main_indicator_tv1:
                inputIndicatorData("ma");
                popupWindow.dismiss();
                break;
            case R.id.choice_main_indicator_tv2:
                inputIndicatorData("boll");
                popupWindow.dismiss();
                break;
            case R.id.choice_main_indicator_tv3:
                inputIndicatorData("sar");
                popupWindow.dismiss();
                break;
            // Each time entry sets rb1's label and sends the matching interval; the 60-minute
            // entry sends 1hour, not 60min.
            case R.id.choice_time_tv1:
                rb1.setText("1分");
                inputJsData("1min");
                popupWindow.dismiss();
                break;
            case R.id.choice_time_tv2:
                rb1.setText("5分");
                inputJsData("5min");
                popupWindow.dismiss();
                break;
            case R.id.choice_time_tv3:
                rb1.setText("15分");
                inputJsData("15min");
                popupWindow.dismiss();
                break;
            case R.id.choice_time_tv4:
                rb1.setText("30分");
                inputJsData("30min");
                popupWindow.dismiss();
                break;
            case R.id.choice_time_tv5:
                rb1.setText("60分");
                inputJsData("1hour");
                popupWindow.dismiss();
                break;
        }
    }
}
