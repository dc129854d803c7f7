/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves.
 * Only the members the app calls: get, post, postString, put and delete builders,
 * doing real HTTP through OkHttp 3 and calling back on the main thread.
 * With the system property "okhttputils.redirect" (for example http://127.0.0.1:8090),
 * every request goes to that host instead of the one written in the code,
 * keeping its path and query.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final String REDIRECT = "okhttputils.redirect";

    private static OkHttpClient client;
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized Handler getDelivery() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The address a request goes to: the code's own, or the redirect host with the same path and query. */
    public static HttpUrl target(String url) {
        HttpUrl written = HttpUrl.get(url);
        String redirect = System.getProperty(REDIRECT);
        if (redirect == null || redirect.isEmpty()) {
            return written;
        }
        HttpUrl host = HttpUrl.get(redirect);
        return written.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }
}
