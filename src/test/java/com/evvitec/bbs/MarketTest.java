/*
 * Robolectric tests of the Home market tabs, coin search, editing and saving a user's choices, the
 * local store that marks search results, the market settings and the list comparators, all run
 * against the test server from AppTestCase. Helpers reach the Home fragment through openMain, pull
 * a tab's list once it has been reloaded, and flatten a list's rows into "a | b" strings, which
 * relies on the tall screen qualifier laying out every row. Choices are added directly on the
 * server under uid 7 with choose() and read back in server order with choicesOf(). Sticky EventBus
 * events are cleared before each test, because the default bus is a process-wide singleton and
 * would otherwise carry events between tests.
 */
package com.evvitec.bbs;

import static com.evvitec.bbs.AccountTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvitec.bbs.activity.EditMyChoiceActivity;
import com.evvitec.bbs.activity.EditSearchChoiceActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.MarketSettingActivity;
import com.evvitec.bbs.activity.SearchCoinsActivity;
import com.evvitec.bbs.activity.SearchCoinsResultActivity;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.mainfragment.HomeFragment;
import com.evvitec.bbs.greendao.CollectionBean;
import com.evvitec.bbs.greendao.db.DaoMaster;
import com.evvitec.bbs.pojo.HomeListPOJO;
import com.evvitec.bbs.pojo.HomeRankListPOJO;
import com.evvitec.bbs.pojo.MyChoiceListPOJO;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByIncrease;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByTotal;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByVolume;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A tall screen: every row of a list is laid out. */
@Config(qualifiers = "w480dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTestCase {
    /**
     * The five text views of a Home list row, in the order used by the full-row assertions.
     */
    private static final int[] ROW = {R.id.list_item_tv1, R.id.list_item_tv2, R.id.list_item_tv3, R.id.list_item_tv4, R.id.list_item_tv5};

    @Before
    public void forgetStickyEvents() {
        // Without this, a sticky event posted in one test would be delivered to subscribers
        // registered in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private String choicesOf(String uid) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/optional").header("uid", uid).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        // Each chosen ticker becomes "exchange coin_currency", joined by commas in the order the
        // server returns them, so the assertions also check order.
        return new Gson().fromJson(json, MyChoiceListPOJO.class).getTickers().stream()
                .map(t -> t.getExchange() + " " + t.getCoin() + "_" + t.getCurrency()).collect(Collectors.joining(","));
    }

    private void choose(String pair, String exchange) throws Exception {
        // The pair and exchange are posted as JSON, always for uid 7, which matches the user
        // signed in by the tests.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"pair\":\"" + pair + "\",\"exchange\":\"" + exchange + "\"}");
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/optional").header("uid", "7").post(body).build()).execute();
    }

    private HomeFragment home() throws Exception {
        MainActivity main = openMain();
        // Home is the first fragment of the main screen's manager.
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Shows the Home tab at that position (made already) and gives its list once shown anew. */
    private static RecyclerView tab(HomeFragment home, int position) throws Exception {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_vp);
        // instantiateItem returns the fragment the pager already made for that position rather
        // than creating a new one.
        BaseFragment fragment = (BaseFragment) pager.getAdapter().instantiateItem(pager, position);
        waitFor(() -> fragment.getRecyclerView() != null && fragment.getRecyclerView().getAdapter() != null);
        // The first load's adapter is remembered so that the wait below only ends when showing the
        // tab has installed a new adapter, which means the tab loaded again.
        RecyclerView.Adapter loaded = fragment.getRecyclerView().getAdapter();
        pager.setCurrentItem(position);
        waitFor(() -> fragment.getRecyclerView().getAdapter() != loaded);
        return fragment.getRecyclerView();
    }

    private static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The texts of the views named in each row, rows parted by " | ". */
    private static String rows(RecyclerView list, int... ids) {
        // passTime(1) lets pending layout run; every row then has a holder only because the screen
        // is tall, and a row off screen would make the next lookups fail.
        passTime(1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                View view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
                // A row lacking one of the ids, such as a header, adds nothing for that id.
                row.append(view == null ? "" : ((TextView) view).getText() + " ");
            }
            rows.add(row.toString().trim());
        }
        return String.join(" | ", rows);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int drawable(View view) {
        // An ImageView is read by its image drawable, any other view by its background; either way
        // the resource id is returned.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private static void sortBy(HomeFragment home, int item) {
        home.getView().findViewById(R.id.home_bar_tag).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        // Picking a sort item must also close the popup.
        assertFalse(popup.isShowing());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsRankingAndAListPerCoinAndExchangeSortedFromThePopup() throws Exception {
        HomeFragment home = home();
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.home_vp);
        // Seven tabs, with the sixth one titled 币安.
        assertEquals("7 币安", pager.getAdapter().getCount() + " " + pager.getAdapter().getPageTitle(5));

        RecyclerView ranking = tab(home, 1);
        assertEquals("#1 Bitcoin BTC 市值 1,260,000,000,000 $ 64000 +3.23% | #2 Ethereum ETH 市值 408,000,000,000 $ 3400 -2.86%"
                + " | #3 TRON TRX 市值 9,800,000,000 $ 0.11 +1.02% | #4 EOS EOS 市值 1,200,000,000 $ 0.85 +6.25%", rows(ranking, ROW));
        home.getView().findViewById(R.id.home_bar_tag).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The ranking tab's popup hides its first sort item.
        assertEquals(View.GONE, popup.findViewById(R.id.popup_tx_1).getVisibility());
        // Sorting by change puts EOS +6.25% first, then Bitcoin +3.23%, TRON +1.02% and Ethereum
        // −2.86%.
        popup.findViewById(R.id.popup_tx_2).performClick();
        assertEquals("#1 EOS | #2 Bitcoin | #3 TRON | #4 Ethereum", rows(ranking, R.id.list_item_tv1));
        // Sorting by market value restores 1.26 × 10¹² > 4.08 × 10¹¹ > 9.8 × 10⁹ > 1.2 × 10⁹.
        sortBy(home, R.id.popup_tx_3);
        assertEquals("#1 Bitcoin | #2 Ethereum | #3 TRON | #4 EOS", rows(ranking, R.id.list_item_tv1));

        // a coin's pairs on every exchange, by volume first
        RecyclerView btc = tab(home, 2);
        // The coin tab starts sorted by volume: 30210.000 comes before 12345.600.
        assertEquals("币安 BTC/USDT 交易量  30210.000BTC ¥ 437500.00 -0.79% | 火币 BTC/USDT 交易量  12345.600BTC ¥ 448000.00 +3.23%", rows(btc, ROW));
        // By change, +3.23% comes before −0.79%.
        sortBy(home, R.id.popup_tx_2);
        assertEquals("火币 +3.23% | 币安 -0.79%", rows(btc, R.id.list_item_tv1, R.id.list_item_tv5));
        sortBy(home, R.id.popup_tx_1);
        assertEquals("币安 -0.79% | 火币 +3.23%", rows(btc, R.id.list_item_tv1, R.id.list_item_tv5));

        // an exchange's pairs
        RecyclerView huobi = tab(home, 6);
        // The exchange tab, also by volume: 910000.000 > 12345.600 > 8800.000.
        assertEquals("EOS/USDT 交易量  910000.000EOS | BTC/USDT 交易量  12345.600BTC | ETH/BTC 交易量  8800.000ETH",
                rows(huobi, R.id.list_item_tv2, R.id.list_item_tv3));
        sortBy(home, R.id.popup_tx_4);
        assertEquals("EOS/USDT | BTC/USDT | ETH/BTC", rows(huobi, R.id.list_item_tv2));

        // the network goes away
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network and sending the connectivity broadcast makes the app show
        // the disconnected toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        passTime(1);
        assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeWithoutCoinsListsTheExchangesAndWithoutTabsSharesNothing() throws Exception {
        // With an empty coin list, the navigation gives 4 tabs, and that title moves from position
        // 5 to position 2.
        navigation().add("coins", new JsonArray());
        ViewPager pager = (ViewPager) home().getView().findViewById(R.id.home_vp);
        assertEquals("4 币安", pager.getAdapter().getCount() + " " + pager.getAdapter().getPageTitle(2));
        navigation().remove("coins");
        // With no coins entry at all, the share click has no assertion; the test passes as long as
        // it does not throw.
        home().getView().findViewById(R.id.home_bar_share).performClick();
    }

    @Test
    public void searchFindsCoinsByKeywordOrShowsTheEmptyResult() throws Exception {
        HomeFragment home = home();
        home.getView().findViewById(R.id.home_bar_search).performClick();
        Intent intent = next(home.getActivity());
        assertEquals(SearchCoinsActivity.class.getName(), intent.getComponent().getClassName());
        SearchCoinsActivity search = Robolectric.buildActivity(SearchCoinsActivity.class, intent).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        // An empty keyword is rejected with a toast and opens nothing.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("btc");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The second search started the result screen; its intent is taken and the screen built by
        // the test.
        SearchCoinsResultActivity result = Robolectric.buildActivity(SearchCoinsResultActivity.class, next(search)).setup().get();
        assertEquals("BTC", ((TextView) result.findViewById(R.id.coinsresult_tv)).getText().toString());
        RecyclerView coins = list(result, R.id.search_coin_recy2);
        assertEquals("交易所数据 | 火币 BTC/USDT ¥ 448000.00 | 币安 BTC/USDT ¥ 437500.00",
                rows(coins, R.id.search_result_header, R.id.list_item_tv1, R.id.list_item_tv2, R.id.list_item_tv4));
        assertEquals("市值数据 | #1 Bitcoin BTC", rows(list(result, R.id.search_coin_recy1), R.id.search_result_header, R.id.list_item_tv1, R.id.list_item_tv2));

        intent = new Intent(search, SearchCoinsResultActivity.class).putExtra("SEARCH_COIN", "XYZ");
        result = Robolectric.buildActivity(SearchCoinsResultActivity.class, intent).setup().get();
        coins = list(result, R.id.search_coin_recy2);
        // The empty result is a text view nested two levels deep in the list's first child.
        TextView empty = (TextView) ((ViewGroup) ((ViewGroup) coins.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("没有搜索到相关币种", empty.getText().toString());
        assertEquals(0, list(result, R.id.search_coin_recy1).getAdapter().getItemCount());
    }

    @Test
    public void myChoicesAreEditedByDragAndDeleteThenSaved() throws Exception {
        HomeFragment home = home();
        home.getView().findViewById(R.id.home_bar_tag).performClick();
        // Signed out, the choices button leads to the login screen.
        assertEquals(LoginPhoneActivity.class.getName(), next(home.getActivity()).getComponent().getClassName());

        signInAs("7", "a");
        // without the list (no network) a save does nothing
        System.setProperty(OkHttpUtils.REDIRECT, "http://127.0.0.1:1");
        EditMyChoiceActivity offline = Robolectric.buildActivity(EditMyChoiceActivity.class).setup().get();
        // The save is pressed only after the failed load has finished, so it runs with no list
        // loaded.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        offline.findViewById(R.id.edit_save).performClick();
        // Requests go back to the test server for the rest of the test.
        System.setProperty(OkHttpUtils.REDIRECT, server.url());
        choose("btc_usdt", "huobi");
        choose("eth_usdt", "binance");
        choose("eos_usdt", "huobi");
        home = home();
        RecyclerView choices = (RecyclerView) home.getView().findViewById(R.id.list_recy);
        waitFor(() -> choices.getAdapter() != null);
        // Home's choices list shows the three choices in the order they were posted.
        assertEquals("火币 BTC/USDT 交易量  12345.600BTC ¥ 448000.00 +3.23% | 币安 ETH/USDT 交易量  52000.000ETH ¥ 23800.00  -2.86%"
                + " | 火币 EOS/USDT 交易量  910000.000EOS ¥ 5.95 +6.25%", rows(choices, ROW));

        home.getView().findViewById(R.id.home_bar_tag).performClick();
        EditMyChoiceActivity edit = Robolectric.buildActivity(EditMyChoiceActivity.class, next(home.getActivity())).setup().get();
        RecyclerView list = list(edit, R.id.list_recy);
        assertEquals("火币 BTC/USDT | 币安 ETH/USDT | 火币 EOS/USDT", rows(list, R.id.item_editchoice_tv1, R.id.item_editchoice_tv2));
        // A chosen row shows the active star.
        assertEquals(R.drawable.j4active, drawable(row(list, 0, R.id.item_editchoice_iv1)));

        // a long press on the first row, then a drag down past the second
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // 1.6 row heights lies inside the second row, past its midpoint at 1.5, so the drag
        // carries the first row below the second.
        float y = first.getHeight() * 1.6f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // DOWN at y = 10, then two moves to y and UP, 100 ms apart; the long click is
            // triggered directly after DOWN rather than waiting for a long-press timeout.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, actions[i], 10, i == 0 ? 10 : y, 0));
            if (i == 0) {
                first.performLongClick();
            }
        }
        assertEquals("ETH/USDT | BTC/USDT | EOS/USDT", rows(list, R.id.item_editchoice_tv2));

        // Tapping the third row's toggle unchooses EOS, so the save leaves it out.
        row(list, 2, R.id.item_editchoice_ll1).performClick();
        passTime(1);
        assertEquals(R.drawable.j4, drawable(row(list, 2, R.id.item_editchoice_iv1)));
        edit.findViewById(R.id.edit_save).performClick();
        assertEquals("保存自选数据成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the dragged order: ETH first, then BTC.
        waitFor(() -> choicesOf("7").equals("binance eth_usdt,huobi btc_usdt"));
        // Home's my choices follows
        waitFor(() -> choices.getAdapter().getItemCount() == 2);
        assertEquals("币安 ETH/USDT | 火币 BTC/USDT", rows(choices, R.id.list_item_tv1, R.id.list_item_tv2));

        // the list as loaded again after the save: a row swiped away is left out of the next save
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("ETH/USDT | BTC/USDT", rows(list, R.id.item_editchoice_tv2));
        // The swipe runs at mid-height of the first row, from x = 10 to x = 600, 50 ms apart,
        // which removes ETH/USDT from the list.
        y = list.findViewHolderForAdapterPosition(0).itemView.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        float[] xs = {10, 60, 300, 600};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], xs[i], y, 0));
        }
        assertEquals("BTC/USDT", rows(list, R.id.item_editchoice_tv2));
        edit.findViewById(R.id.edit_save).performClick();
        waitFor(() -> choicesOf("7").equals("huobi btc_usdt"));
    }

    private EditSearchChoiceActivity searchToAdd(String keyword) throws Exception {
        EditMyChoiceActivity edit = Robolectric.buildActivity(EditMyChoiceActivity.class).setup().get();
        // Waits for the choices to load, since the edit screen keeps them in the local store that
        // the search screen reads to mark results.
        list(edit, R.id.list_recy);
        EditText search = (EditText) edit.findViewById(R.id.search_edit);
        search.setText(keyword);
        // The done action on the search field opens the add-choices search screen, whose intent is
        // taken here.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return Robolectric.buildActivity(EditSearchChoiceActivity.class, next(edit)).setup().get();
    }

    @Test
    public void searchResultIsAddedToMyChoicesAndRemoved() throws Exception {
        signInAs("7", "a");
        choose("btc_usdt", "huobi");
        // the edit screen keeps the choices in the local store, which marks the search results
        EditSearchChoiceActivity search = searchToAdd("eth");
        assertEquals("市值数据 | #1 Ethereum", rows(list(search, R.id.search_coin_recy1), R.id.search_result_header, R.id.add_tv1));
        RecyclerView coins = list(search, R.id.search_coin_recy2);
        assertEquals("交易所数据 | 火币 ETH/BTC | 币安 ETH/USDT", rows(coins, R.id.search_result_header, R.id.add_tv1, R.id.add_tv2));
        // Row 2 (row 0 is the header) is the unchosen ETH/USDT; clicking its star adds it after
        // the existing BTC choice.
        assertEquals(R.drawable.j4, drawable(row(coins, 2, R.id.add_star)));
        row(coins, 2, R.id.add_star).performClick();
        waitFor(() -> choicesOf("7").equals("huobi btc_usdt,binance eth_usdt"));
        assertEquals(R.drawable.j4active, drawable(row(coins, 2, R.id.add_star)));

        search = searchToAdd("BTC");
        coins = list(search, R.id.search_coin_recy2);
        assertEquals("交易所数据 | 火币 BTC/USDT | 币安 BTC/USDT", rows(coins, R.id.search_result_header, R.id.add_tv1, R.id.add_tv2));
        // BTC/USDT on the first exchange is already chosen, so its star is active, and clicking it
        // removes it on the server.
        assertEquals(R.drawable.j4active, drawable(row(coins, 1, R.id.add_star)));
        row(coins, 1, R.id.add_star).performClick();
        waitFor(() -> choicesOf("7").equals("binance eth_usdt"));
        assertEquals(R.drawable.j4, drawable(row(coins, 1, R.id.add_star)));
        // After the removal, the first bean in the local store is the remaining choice, stored as
        // coin, currency and exchange upper-cased and joined.
        assertEquals("ETHUSDTBINANCE", MyApplication.getDaoSession().getCollectionBeanDao().loadAll().get(0).getName());
    }

    @Test
    public void signedOutTheLocalStoreMarksTheSearchResults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollectionBean bean = new CollectionBean();
        // A bean in the same coin-currency-exchange form marks one BTC/USDT result as chosen
        // without any sign-in.
        bean.setName("BTCUSDTBINANCE");
        MyApplication.getDaoSession().getCollectionBeanDao().insert(bean);
        // kept in the database file, not just in the session
        DaoMaster.OpenHelper db = new DaoMaster.OpenHelper(context, "collection.db");
        assertEquals("BTCUSDTBINANCE", new DaoMaster(db.getWritableDb()).newSession().getCollectionBeanDao().loadAll().get(0).getName());
        // Closes this second helper so only the application's session keeps the file open.
        db.close();

        Intent intent = new Intent(context, EditSearchChoiceActivity.class).putExtra("SEARCH_COIN", "BTC");
        RecyclerView coins = list(Robolectric.buildActivity(EditSearchChoiceActivity.class, intent).setup().get(), R.id.search_coin_recy2);
        assertEquals("交易所数据 | 火币 BTC/USDT | 币安 BTC/USDT", rows(coins, R.id.search_result_header, R.id.add_tv1, R.id.add_tv2));
        // Only the second exchange's BTC/USDT row (row 2) matches the stored name, so row 1 stays
        // unmarked.
        assertEquals(R.drawable.j4, drawable(row(coins, 1, R.id.add_star)));
        assertEquals(R.drawable.j4active, drawable(row(coins, 2, R.id.add_star)));
    }

    private static String settings(MarketSettingActivity setting) {
        EditText rate = (EditText) setting.findViewById(R.id.edit_rate);
        // Joins the rise-colour label, both toggle states, the rate text and whether the rate
        // field can be edited.
        return ((TextView) setting.findViewById(R.id.tv_ups_color)).getText() + " " + ((ToggleButton) setting.findViewById(R.id.tg_screen_on)).isChecked()
                + " " + ((ToggleButton) setting.findViewById(R.id.tg_custom_rate)).isChecked() + " " + rate.getText() + " " + rate.isEnabled();
    }

    @Test
    public void marketSettingsAreKeptAndTheRiseColourColoursTheLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketSettingActivity.class);
        MarketSettingActivity setting = Robolectric.buildActivity(MarketSettingActivity.class, intent).setup().get();
        // Defaults: green for rise, both toggles off, and the rate field disabled.
        assertEquals("绿涨红跌 false false 请设置汇率 false", settings(setting));
        assertEquals(0, setting.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setting.findViewById(R.id.setting_ups_color).performClick();
        setting.findViewById(R.id.tg_screen_on).performClick();
        setting.findViewById(R.id.tg_custom_rate).performClick();
        ((EditText) setting.findViewById(R.id.edit_rate)).setText("7.1");
        assertEquals("红涨绿跌 true true 7.1 true", settings(setting));
        // A new instance must read back the values saved by the first one.
        setting.finish();
        setting = Robolectric.buildActivity(MarketSettingActivity.class, intent).setup().get();
        assertEquals("红涨绿跌 true true 7.1 true", settings(setting));
        // With keep-screen-on saved, the window gets the keep-screen-on flag.
        assertNotEquals(0, setting.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Bitcoin rose, Ethereum fell
        RecyclerView ranking = tab(home(), 1);
        assertEquals("+3.23% | -2.86% | +1.02% | +6.25%", rows(ranking, R.id.list_item_tv5));
        // After the switch, a rise gets the red background and a fall the green one.
        assertEquals(R.drawable.shape_main_bg_red, drawable(row(ranking, 0, R.id.list_item_tv5)));
        assertEquals(R.drawable.shape_main_bg_green, drawable(row(ranking, 1, R.id.list_item_tv5)));
    }

    private static <T> String sorted(String json, Class<T[]> type, Comparator<T> comparator, Function<T, String> name) {
        List<T> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
        // Collections.sort is stable, so items whose keys compare equal keep their input order,
        // which the comparator test relies on.
        Collections.sort(list, comparator);
        return list.stream().map(name).collect(Collectors.joining(","));
    }

    @Test
    public void comparatorsPutTheLargestFirstEqualsInTheirOrderAndEmptiesLast() {
        String rank = "[{'symbol':'A','change':'1.5'},{'symbol':'B','change':''},{'symbol':'C','change':'6'},{'symbol':'D','change':'1.5'},"
                + "{'symbol':'E','change':'-3'}]";
        // By change: C 6, then A and D at 1.5 in input order, then E −3; B, with an empty change,
        // goes last.
        assertEquals("C,A,D,E,B", sorted(rank, HomeRankListPOJO.ListBean[].class, new SortByIncrease<>(), HomeRankListPOJO.ListBean::getSymbol));
        String totals = "[{'symbol':'A','total':'999'},{'symbol':'B','total':'1,000'},{'symbol':'C','total':'20,000,000'}]";
        // Totals are compared as numbers after their grouping commas are removed: 20,000,000 >
        // 1,000 > 999.
        assertEquals("C,B,A", sorted(totals, HomeRankListPOJO.ListBean[].class, new SortByTotal<>(), HomeRankListPOJO.ListBean::getSymbol));
        // volume: TRX counts as none; increase: the change as a share of the price 24h before
        String tickers = "[{'coin':'a','name':'A','ticker':{'volume':'10','last':'2','price_24h_before':'1'}},"
                + "{'coin':'trx','name':'TRX','ticker':{'volume':'99','last':'5','price_24h_before':'1'}},"
                + "{'coin':'b','name':'B','ticker':{'volume':'30','last':'','price_24h_before':'1'}},"
                + "{'coin':'c','name':'C','ticker':{'volume':'20','last':'110','price_24h_before':'100'}},"
                + "{'coin':'d','name':'D','ticker':{'volume':'5','last':'','price_24h_before':''}}]";
        // By volume: b 30, c 20, a 10, d 5, and trx last even though it has 99.
        assertEquals("b,c,a,d,trx", sorted(tickers, HomeListPOJO.TickersBean[].class, new SortByVolume<>(), HomeListPOJO.TickersBean::getCoin));
        // By increase over the price 24 h before: trx (5 − 1) / 1 = 4, a (2 − 1) / 1 = 1, c (110 −
        // 100) / 100 = 0.1; b and d have empty values and follow in input order.
        assertEquals("trx,a,c,b,d", sorted(tickers, HomeListPOJO.TickersBean[].class, new SortByIncrease<>(), HomeListPOJO.TickersBean::getCoin));
    }
}
