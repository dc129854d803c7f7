/*
 * Shows a market depth chart by loading a bundled HTML page into a WebView. setContentView
 * inflates the layout and keeps the activity context. initView finds the WebView, then configures
 * and loads it, so setContentView must run first. The exchange and pair passed to the page come
 * from shared preferences.
 */
package com.evvitec.bbs.fragment.detailfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

public class AnalysisDeepChartFragment extends BaseFragment {

    private Context mContext;
    private View v;
    private WebView deep_webview;

    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_analysis_deep_chart, null);
        return v;
    }

    @Override
    public void initView() {
        // Needs v from setContentView, so this step only works after the layout has been inflated.
        deep_webview = (WebView) v.findViewById(R.id.wv_deep_chart);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = deep_webview.getSettings();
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
        deep_webview.setBackgroundColor(Color.TRANSPARENT); //设置WebView背景色
        // Missing preferences give empty strings, so the page still loads but gets empty exchange
        // and pair values.
        String exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        // Values are appended without encoding; for exchange ex1 and pair p1 the URL ends in
        // depth.html?exchange=ex1&pair=p1&time_type=1min.
        String chartUrl = "file:///android_asset/html/depth.html?exchange=" + exchange + "&pair=" + pair + "&time_type=1min";
        deep_webview.loadUrl(chartUrl);
    }

}
