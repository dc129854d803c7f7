/*
 * Wraps OkHttpUtils GET calls that send a from header and the stored token, keeps the last
 * successful body for each URL in an ACache, and passes results to a Callback. On success the body
 * is cached under url and handed to onResponse. On failure a toast is shown, and the cached body,
 * when there is one, is handed to onError, so callers get stale but usable data there. The methods
 * differ only in whether they show a progress indicator and in the extra params or header they
 * add.
 */
package com.evvitec.bbs.net;

import android.content.Context;
import android.text.TextUtils;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 封装GET请求
 */
public class OKHttpGetReq {

    public Context context;
    public String url;

    /**
     * Cache obtained through the application context, so saved bodies outlive the Context passed
     * in; its keys are the url field alone.
     */
    public ACache aCache;


    public OKHttpGetReq(Context context, String url) {
        this.context = context;
        this.url = url;

        aCache = ACache.get(MyApplication.getContext());
    }

    /**
     * 请求普通 json内容
     *
     * @param callback 回调接口
     */
    public void getData(final Callback callback) {
        // The indicator is shown before the request and dismissed in both callbacks, so each call
        // that starts it also ends it.
        ProgressBarUtil.showProgress(context);
        // The token is read from SharedPreferences on every call, with an empty string when none
        // is stored, so a token saved later is picked up without recreating this object.
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismissed first, so the indicator is gone before the toast and any
                        // callback run.
                        ProgressBarUtil.dismissProgress(context);
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        // If nothing was cached for this url, neither callback method runs after a
                        // failure.
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        // Because the body is cached before the callback runs, a later failure for
                        // the same url can replay it.
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }


    /**
     * 请求数据列表
     *
     * @param callback 回调接口
     */
    public void getDataList(final Callback callback) {
        // Same flow as getData, but it never shows or dismisses the progress indicator.
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }


    /**
     * @param callback
     * @param map      请求参数
     */
    public void getDataWithParam(final Callback callback, HashMap<String, String> map) {
        // The query params from map are not part of the cache key, so calls to the same url with
        // different maps read and overwrite one shared entry; for example, page=1 then page=2
        // leaves only the page 2 body cached.
        ProgressBarUtil.showProgress(context);
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .params(map)
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }

    /**
     * Adds one caller-chosen header after from and token, plus the query params; caching and
     * callbacks work as in the map-only overload.
     */
    public void getDataWithParam(final Callback callback, String header1key, String header1value, HashMap<String, String> map) {
        ProgressBarUtil.showProgress(context);
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .addHeader(header1key, header1value)
                .params(map)
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }

    /**
     * 只添加一个header参数
     *
     * @param callback
     * @param header1key
     * @param header1value
     */
    public void getDataWithParam(final Callback callback, String header1key, String header1value) {
        // Header-only variant with no query params, so the cache key matches the requested URL
        // exactly.
        ProgressBarUtil.showProgress(context);
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .addHeader(header1key, header1value)
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressBarUtil.dismissProgress(context);
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }


    /**
     * 专用 参数get请求（获取下一页，上一页）
     *
     * @param callback
     * @param map
     */
    public void getDataWithParamLoadMore(final Callback callback, HashMap<String, String> map) {
        // Paging variant of getDataWithParam without the progress indicator. Its cache entry is
        // also keyed by url alone, so it shares one entry with every other request to the same
        // url.
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .params(map)
                .url(url)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(context, "联网失败，请检查网络");
                        String asString = aCache.getAsString(url);
                        if (!TextUtils.isEmpty(asString)) callback.onError(asString);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        aCache.put(url, response);
                        callback.onResponse(response, id);
                    }
                });
    }
}
