/*
 * Robolectric tests that drive the coin detail screen and its landscape screens against the test
 * server, using the server, waitFor, passTime and text helpers inherited from AppTestCase. open()
 * saves the pair in shared preferences, passes the same pair as intent extras, and waits for the
 * asynchronously loaded ticker to fill the title. The remaining helpers read back state: the last
 * URL a WebView was given, the rows of a depth_recy list inside the analysis fragment's children,
 * the left drawable of the favourite button, and the choices the server holds for a uid. The tests
 * cover the ticker figures, the polling stopping after close, chart periods, the order and trade
 * lists, landscape hand-off and adding or removing a favourite.
 */
package com.evvitec.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvitec.bbs.activity.CoinsDetailActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.horziontal.CoinsHorizontalActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalChartActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalDepthActivity;
import com.evvitec.bbs.activity.horziontal.HorizontalVolumnActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.fragment.detailfragment.AnalysisDepthFragment;
import com.evvitec.bbs.fragment.detailfragment.AnalysisVolumnFragment;
import com.evvitec.bbs.fragment.detailfragment.DetailAnalysisFragment;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.widget.RatioRectView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CoinsDetailTest extends AppTestCase {
    /**
     * Prefix of the chart page the portrait screen loads first; the period is appended, and the
     * first load ends in 15min.
     */
    private static final String K_LINE = "file:///android_asset/html/k_line.html?exchange=huobi&pair=btc_usdt&time_type=";
    /**
     * Controller of the screen most recently opened; each open() overwrites it, so a test can
     * drive that screen's pause, stop and destroy itself.
     */
    private ActivityController<CoinsDetailActivity> opened;

    /** Opens the pair as a Home list does: saves it, then BaseFragment.startToDetailTicker's intent. */
    private CoinsDetailActivity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putString(context, "u_exchange", "huobi");
        SharedPreferenceUtil.putString(context, "u_pair", "btc_usdt");
        Intent intent = new Intent(context, CoinsDetailActivity.class)
                .putExtra(Constant.U_PAIR, "btc_usdt").putExtra(Constant.U_EXCHANGE, "huobi");
        // setup() runs create, start and resume, but the ticker arrives over the network
        // afterwards, so the title turning non-empty is taken as the sign that the first load has
        // finished.
        opened = Robolectric.buildActivity(CoinsDetailActivity.class, intent).setup();
        final CoinsDetailActivity detail = opened.get();
        waitFor(() -> text(detail, R.id.detail_title_top).length() > 0);
        return detail;
    }

    private static String url(Activity activity, int id) {
        // The shadow records the argument of every loadUrl call, javascript: calls included, so
        // later period changes appear here as "javascript:setType(...)" rather than as a new page.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** The texts of a row of the list in the screen's part shown, once the list shows it. */
    private static String row(View shown, int position, int... ids) throws Exception {
        // The adapter is set only when the data arrives; passTime(1) then lets the list lay out,
        // because findViewHolderForAdapterPosition returns null for rows that have not been laid
        // out and the next line would fail.
        waitFor(() -> ((RecyclerView) shown.findViewById(R.id.depth_recy)).getAdapter() != null);
        passTime(1);
        View item = ((RecyclerView) shown.findViewById(R.id.depth_recy)).findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) item.findViewById(id)).getText()).append(" ");
        }
        // Each text is followed by one space, so trimming leaves the values separated by single
        // spaces, which is the form the assertions compare against.
        return texts.toString().trim();
    }

    private static View shown(CoinsDetailActivity detail, Class<?> part) {
        // Runs pending main-thread work so that fragment transactions from a tab click are
        // committed before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment analysis : detail.getSupportFragmentManager().getFragments()) {
            // the parts are the analysis fragment's own
            for (Fragment fragment : analysis instanceof DetailAnalysisFragment ? analysis.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // The first child fragment of the given type wins; null is returned when none is
                // attached, and row() would then fail on it.
                if (part.isInstance(fragment)) {
                    return fragment.getView();
                }
            }
        }
        return null;
    }

    private String choicesOf(String uid) throws Exception {
        // The uid header selects whose choices the server returns; the raw JSON body is returned
        // unparsed.
        Request request = new Request.Builder().url(server.url() + "/optional").header("uid", uid).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private static int favIcon(CoinsDetailActivity detail) {
        TextView fav = (TextView) detail.findViewById(R.id.detail_rb1);
        // Index 0 of the compound drawables is the left one; the shadow gives back the resource id
        // it was inflated from, so it can be compared with R.drawable values.
        return shadowOf(fav.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheTickerOfThePair() throws Exception {
        CoinsDetailActivity detail = open();
        assertEquals("火币 BTC/USDT", text(detail, R.id.detail_title_top) + " " + text(detail, R.id.detail_title_bottom));
        // last 64000 (the latest trade), open 62000, 1 usdt = 7 cny
        assertEquals("¥ 448000.00 14000.00 3.23% 0.002", text(detail, R.id.left_tv1) + " " + text(detail, R.id.left_tv2)
                + " " + text(detail, R.id.left_tv3) + " " + text(detail, R.id.left_tv4));
        // These are the converted figures at 7 cny per usdt: high 65000 × 7 = 455000.00, low 61500
        // × 7 = 430500.00 and open 62000 × 7 = 434000.00; the volume 12345.6 is shown in 万, giving
        // 1.235.
        assertEquals("1.235万 455000.00 430500.00 434000.00", text(detail, R.id.right_tv2) + " " + text(detail, R.id.right_tv3)
                + " " + text(detail, R.id.right_tv4) + " " + text(detail, R.id.right_tv5));
        // No one is signed in and nothing has been chosen, so the button shows the not-chosen
        // icon.
        assertEquals(R.drawable.addfav_g, favIcon(detail));
    }

    @Test
    public void tickerIsNoLongerAskedForOnceTheScreenIsClosed() throws Exception {
        CoinsDetailActivity detail = open();
        // the ticker asked for again when the countdown ends answers once the screen is closed
        ApiServer tickers = ApiServer.start(0);
        // The latch holds the server's ticker handler until the screen has been destroyed, so the
        // answer to the re-asked ticker arrives late.
        CountDownLatch closed = new CountDownLatch(1);
        // The handler takes a normal ticker body from a second, freshly started server, so the
        // late answer is well formed and its callback runs fully.
        server.on("GET", "/ticker", request -> {
            closed.await();
            return new OkHttpClient().newCall(new Request.Builder().url(tickers.url() + "/ticker?pair=btc_usdt&exchange=huobi")
                    .build()).execute().body().string();
        });
        // After passTime(7) the countdown has ended and the screen has asked for the ticker again;
        // that request now blocks in the handler.
        passTime(7);
        detail.findViewById(R.id.detail_close).performClick();
        opened.pause().stop().destroy();
        closed.countDown();
        // Waits for the delayed call to finish, so its callback has already run before anything is
        // checked.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        tickers.stop();
        TextView countdown = (TextView) detail.findViewById(R.id.detail_timer);
        // The countdown text is blanked; if the late answer had restarted the timer, a further
        // passTime(7) would write it again and the assertion would fail.
        countdown.setText("");
        passTime(7);
        assertEquals("", countdown.getText().toString());
    }

    @Test
    public void klineTabLoadsTheChartForThePeriodPicked() throws Exception {
        CoinsDetailActivity detail = open();
        assertEquals(K_LINE + "15min", url(detail, R.id.choice_webview));
        detail.findViewById(R.id.choice_rb2).performClick();
        // Switching the period on an already loaded chart calls setType in the page instead of
        // reloading it.
        assertEquals("javascript:setType('1day')", url(detail, R.id.choice_webview));

        TextView minutes = (TextView) detail.findViewById(R.id.choice_rb1);
        minutes.performClick();
        minutes.performClick();
        // choice_time_tv2 in the popup is the 5-minute choice; it changes both the button label
        // and the chart period.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choice_time_tv2).performClick();
        assertEquals("5分", minutes.getText().toString());
        assertEquals("javascript:setType('5min')", url(detail, R.id.choice_webview));
    }

    @Test
    public void analysisTabShowsTheOrdersAndTheTrades() throws Exception {
        CoinsDetailActivity detail = open();
        detail.findViewById(R.id.detail_rb2).performClick();
        passTime(1);
        // After the analysis tab is shown, the detail_rb2 button reads K线, so clicking it again
        // would lead back to the chart.
        assertEquals("K线", text(detail, R.id.detail_rb2));
        detail.findViewById(R.id.analysis_rb2).performClick();
        // row 0 is the header; asks from the lowest price on the left, bids from the highest on the right
        assertEquals("1.2 64002.0 63998.0 1.5", row(shown(detail, AnalysisDepthFragment.class), 1,
                R.id.tv_order_count_left, R.id.tv_buy_price, R.id.tv_sale_price, R.id.tv_order_count_right));
        detail.findViewById(R.id.analysis_rb3).performClick();
        // the latest trade first
        assertEquals("64000.0 0.4", row(shown(detail, AnalysisVolumnFragment.class), 1, R.id.tv_trade_price, R.id.tv_trade_volume));
        // a bar made in code, not from a layout, draws too
        RatioRectView bar = new RatioRectView(detail);
        // The bar is given a size by layout so draw has bounds; there is no assertion, and the
        // test passes as long as drawing does not throw.
        bar.setRaitoChange(0.5f);
        bar.layout(0, 0, 10, 10);
        bar.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void landscapeScreensShowTheSamePair() throws Exception {
        CoinsDetailActivity detail = open();
        detail.findViewById(R.id.detail_rb3).performClick();
        // Robolectric only records started intents, so the test takes the intent and builds the
        // landscape screen itself.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CoinsHorizontalActivity.class.getName(), next.getComponent().getClassName());
        final CoinsHorizontalActivity chart = Robolectric.buildActivity(CoinsHorizontalActivity.class, next).setup().get();
        waitFor(() -> text(chart, R.id.horizontal_tv1).length() > 0);
        // Unlike the portrait screen, the change here is 64000 − 62000 = 2000.00 in the quote
        // currency, followed by its percentage, and the high and low are shown unconverted, while
        // the last price is converted as 64000 × 7 = 448000.00.
        assertEquals("火币 BTC/USDT ¥ 448000.00 2000.00(+3.23) 高65000.00 低61500.00", text(chart, R.id.horizontal_tv1) + " "
                + text(chart, R.id.horizontal_tv2) + " " + text(chart, R.id.horizontal_tv3) + " " + text(chart, R.id.horizontal_tv4)
                + " " + text(chart, R.id.horizontal_tv5) + " " + text(chart, R.id.horizontal_tv6));
        assertEquals("javascript:setType('1min')", url(chart, R.id.horizontal_webview));

        TextView period = (TextView) chart.findViewById(R.id.horizontal_rb1);
        period.performClick();
        period.performClick();
        RecyclerView periods = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.horizontal_recy);
        // Lets the popup's period list lay out, so position 4 has a view holder to click.
        passTime(1);
        periods.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("1hour", period.getText().toString());
        assertEquals("javascript:setType('1hour')", url(chart, R.id.horizontal_webview));
    }

    @Test
    public void analysisLandscapeShowsTheChartTheOrdersOrTheTradesPicked() throws Exception {
        CoinsDetailActivity detail = open();
        detail.findViewById(R.id.detail_rb2).performClick();
        passTime(1);
        // The two arrays run in parallel: the analysis part picked at index i must open the
        // landscape screen at index i.
        int[] parts = {R.id.analysis_rb1, R.id.analysis_rb2, R.id.analysis_rb3};
        Class<?>[] screens = {HorizontalChartActivity.class, HorizontalDepthActivity.class, HorizontalVolumnActivity.class};
        Activity[] shown = new Activity[3];
        for (int i = 0; i < 3; i++) {
            detail.findViewById(parts[i]).performClick();
            detail.findViewById(R.id.detail_rb3).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Unchecked cast, because the array holds classes of several Activity subclasses.
            final Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], next).setup().get();
            waitFor(() -> text(screen, R.id.horizontal_tv1).length() > 0);
            assertEquals("火币 BTC/USDT 高65000.00", text(screen, R.id.horizontal_tv1) + " "
                    + text(screen, R.id.horizontal_tv2) + " " + text(screen, R.id.horizontal_tv5));
            shown[i] = screen;
        }
        // The chart part's landscape screen loads the depth page with the 1min period.
        assertEquals("file:///android_asset/html/depth.html?exchange=huobi&pair=btc_usdt&time_type=1min",
                url(shown[0], R.id.wv_deep_chart));
        // These landscape screens hold their lists directly, so the content root is searched;
        // position 2 is the second data row below the header.
        assertEquals("0.5 64010.0 63990.0 0.7", row(shown[1].findViewById(android.R.id.content), 2,
                R.id.tv_order_count_left, R.id.tv_buy_price, R.id.tv_sale_price, R.id.tv_order_count_right));
        assertEquals("63980.0 0.1", row(shown[2].findViewById(android.R.id.content), 2, R.id.tv_trade_price, R.id.tv_trade_volume));
    }

    @Test
    public void choiceIsAddedAndRemovedForTheUserSignedIn() throws Exception {
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), Constant.LOGIN, true);
        // A stored login flag together with a user of uid 7 counts as signed in for the favourite
        // button.
        MyApplication.setUserPhonePOJO(new Gson().fromJson("{\"uid\":\"7\",\"username\":\"a\"}", UserPhonePOJO.class));
        final CoinsDetailActivity detail = open();
        detail.findViewById(R.id.detail_rb1).performClick();
        waitFor(() -> favIcon(detail) == R.drawable.fav_actived);
        // The choice is stored per user on the server: uid 7 has it and uid 8 gets an empty list.
        assertTrue(choicesOf("7").contains("\"exchange\":\"huobi\",\"name\":\"火币\",\"coin\":\"btc\""));
        assertEquals("{\"tickers\":[]}", choicesOf("8"));
        final CoinsDetailActivity again = open();
        // A newly opened screen asks the server for the favourite state, so it shows chosen
        // without any click.
        waitFor(() -> favIcon(again) == R.drawable.fav_actived);

        again.findViewById(R.id.detail_rb1).performClick();
        waitFor(() -> favIcon(again) == R.drawable.addfav_g);
        assertEquals("{\"tickers\":[]}", choicesOf("7"));

        // the landscape screen's own button
        again.findViewById(R.id.detail_rb3).performClick();
        CoinsHorizontalActivity chart = Robolectric.buildActivity(CoinsHorizontalActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The landscape screen's button adds the pair back on the server, since it was removed
        // just before.
        chart.findViewById(R.id.horizontal_rb5).performClick();
        waitFor(() -> choicesOf("7").contains("btc"));
    }

    @Test
    public void choiceAsksToSignInWhenSignedOut() throws Exception {
        CoinsDetailActivity detail = open();
        detail.findViewById(R.id.detail_rb1).performClick();
        // Signed out, the click goes to the login screen and the icon stays as not chosen.
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.addfav_g, favIcon(detail));
    }
}
