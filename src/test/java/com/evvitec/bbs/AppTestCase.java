package com.evvitec.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.ApiServer;

/** Starts the API server's stand-in for each test and points the app's requests at it. */
public abstract class AppTestCase {
    protected ApiServer server;
    private final List<ApiServer> seeds = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(OkHttpUtils.REDIRECT, server.url());
        MainActivity.homeTabPOJO = null;
    }

    @After
    public void stopServer() throws Exception {
        // a request still out when the test ends would answer into the next test
        long end = System.currentTimeMillis() + 10000;
        while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        System.clearProperty(OkHttpUtils.REDIRECT);
        server.stop();
        seeds.forEach(ApiServer::stop);
    }

    /** GET path answers the body held while one is set, else as the seed does (through a second stand-in). */
    protected String[] answer(String path) throws Exception {
        ApiServer seed = ApiServer.start(0);
        seeds.add(seed);
        String[] body = {null};
        server.on("GET", path, request -> {
            if (body[0] != null) {
                return body[0];
            }
            HttpUrl.Builder url = HttpUrl.parse(seed.url() + request.path).newBuilder();
            request.query.forEach(url::addQueryParameter);
            return new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute().body().string();
        });
        return body;
    }

    /** The tabs that GET /navigation answers from now on, to be changed. */
    protected JsonObject navigation() {
        JsonObject tabs = ApiServer.seed("navigation").getAsJsonObject();
        server.on("GET", "/navigation", request -> tabs);
        return tabs;
    }

    /** A pull to refresh on a list fragment, until its spinner stops. */
    public static void refresh(Fragment list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getView().findViewById(R.id.list_swipe);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** MainActivity once its own request for the tabs has been answered. */
    public static MainActivity openMain() throws Exception {
        MainActivity.homeTabPOJO = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.homeTabPOJO != null);
        return main;
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the views with these ids in the rows the list shows, in order. */
    public static List<String> texts(RecyclerView list, int... ids) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View text = list.getChildAt(i).findViewById(id);
                if (text instanceof TextView && text.isShown()) {
                    texts.add(((TextView) text).getText().toString());
                }
            }
        }
        return texts;
    }

    /** Shows a list's last row, which asks for the next page, and gives its adapter once that has had time to run. */
    public static BaseQuickAdapter scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        passTime(1);
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** Lets the delayed work on the main looper run, as time passing would. */
    public static void passTime(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
