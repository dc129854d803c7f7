/*
 * Robolectric tests of the Mine tab of MainActivity and the screens reached from it: sign-in
 * state, night mode, the entry rows, the collection list, feedback, the cache size and the update
 * check. Each test builds activities with Robolectric, clicks their views, and reads back views,
 * started intents, dialogs and the inherited test server. The helpers here seed that server
 * directly over a fresh OkHttpClient, or poll the app's own OkHttpUtils client and list adapters
 * through waitFor until asynchronous answers land. Tests that need a user call signInAs first,
 * because several rows open the phone-login screen while logged out.
 */
package com.evvitec.bbs;

import static com.evvitec.bbs.AccountTest.clickFor;
import static com.evvitec.bbs.AccountTest.signInAs;
import static com.evvitec.bbs.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.evvitec.bbs.activity.BBSDetailActivity;
import com.evvitec.bbs.activity.FeedbackActivity;
import com.evvitec.bbs.activity.InforMationNewsDetailActivity;
import com.evvitec.bbs.activity.LoginAccountActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.MarketSettingActivity;
import com.evvitec.bbs.activity.MyCollectionActivity;
import com.evvitec.bbs.activity.MyJoinActiveActivity;
import com.evvitec.bbs.activity.SettingActivity;
import com.evvitec.bbs.activity.SplashActivity;
import com.evvitec.bbs.activity.mine.AboutUsActivity;
import com.evvitec.bbs.activity.mine.MineChoiceShowActicity;
import com.evvitec.bbs.activity.mine.MineSettingActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.widget.MyCollectionEmpty;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import skin.support.SkinCompatManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.IntStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestCase {
    /**
     * Robolectric's application for the running test, used as the Context for intents, cache
     * directories and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a path of the test server with a separate OkHttpClient, outside the app's own client,
     * and returns the whole body as text; execute() blocks until the answer arrives, so the caller
     * sees the server's state at that moment.
     */
    private String get(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute().body().string();
    }

    /**
     * Seeds the server as uid 1002, the same id these tests pass to signInAs, so the seeded
     * favourites and posts belong to the signed-in user. The response is closed unread, and
     * OkHttp's execute() throws only on transport errors, not on an error status.
     */
    private void post(String path, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).header("uid", "1002")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /** The list, once it shows every page and its load-more row has gone. */
    private static boolean allLoaded(RecyclerView list, int size) {
        // Scrolling to the end on every poll is what lets load-more fire again. A size match alone
        // could pass before the last, empty page is fetched, so the load-more row count must also
        // have dropped to 0.
        BaseQuickAdapter adapter = scrollToEnd(list);
        return adapter.getData().size() == size && adapter.getLoadMoreViewCount() == 0;
    }

    /**
     * Returns the drawable resource id an ImageView was set from, read from Robolectric's shadow,
     * or 0 while no drawable is set, so waitFor predicates can compare with R.drawable values
     * without a null check.
     */
    private static int icon(Activity page, int id) {
        Drawable icon = ((ImageView) page.findViewById(id)).getDrawable();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    /** The page's requests (its favourite check too) have all answered. */
    private static boolean answered() {
        // OkHttp's runningCallsCount counts only calls in progress, not those still queued for a
        // dispatcher slot; 0 means none is in flight on the app's client.
        return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /** MainActivity with its Mine section shown. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.main_tab_mine).performClick();
        // One tick of passTime lets the tab switch settle before callers read the Mine views.
        passTime(1);
        return main;
    }

    /** Clicks a row of Mine and returns the name of the screen it opens. */
    private static String open(Activity main, int row) {
        main.findViewById(row).performClick();
        // getNextStartedActivity takes the oldest intent not yet consumed, so this reads the
        // intent of this click only when earlier intents have already been taken.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineShowsLoginThenTheNameAndIdOfTheUser() throws Exception {
        MainActivity main = mineTab();
        // Logged out, the login prompt shows, the after-login block is gone, and the top row leads
        // to phone login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_after_login).getVisibility());
        assertEquals(LoginPhoneActivity.class.getName(), open(main, R.id.mine_top));

        // The account-login screen is built on its own, beside main; main is not rebuilt, so the
        // name and ID checks below show that Mine updated from the sign-in by itself.
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        type(login, R.id.login_account_username, "链上老王");
        type(login, R.id.login_account_pwd, "wang123456");
        clickFor(login, R.id.btn_login, "登陆成功");
        assertEquals(View.GONE, main.findViewById(R.id.mine_tv).getVisibility());
        assertEquals("链上老王 ID1001", text(main, R.id.mine_name) + " " + text(main, R.id.mine_id));

        main.findViewById(R.id.mine_top).performClick();
        // The started intent is handed to buildActivity, so MineSettingActivity starts with
        // whatever extras Mine put on it.
        MineSettingActivity me = Robolectric.buildActivity(MineSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("链上老王 ID1001", text(me, R.id.mine_setting_name) + " " + text(me, R.id.mine_setting_id));
        // Signed in, this row opens its own screen; in the entries test the same row leads to
        // phone login while logged out.
        assertEquals(MineChoiceShowActicity.class.getName(), open(main, R.id.mine_click1));

        // opened again while the sign-in's event is still posted: Mine takes it without an error
        main = mineTab();
        assertEquals("链上老王 ID1001", text(main, R.id.mine_name) + " " + text(main, R.id.mine_id));
        // An empty list means nothing at all was logged under the EventBus tag, errors included.
        assertEquals("[]", ShadowLog.getLogsForTag("EventBus").toString());
    }

    @Test
    public void nightModeSwitchesAndIsKept() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_click7).performClick();
        // The switch is checked twice: by the skin manager's current skin name and by the resource
        // the row's background was made from.
        assertEquals("night", SkinCompatManager.getInstance().getCurSkinName());
        assertEquals(R.drawable.modeon, shadowOf(main.findViewById(R.id.mine_click7).getBackground()).getCreatedFromResId());

        // 重新打开：仍是夜间模式，再点回到日间
        main = mineTab();
        assertEquals(R.drawable.modeon, shadowOf(main.findViewById(R.id.mine_click7).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.mine_click7).performClick();
        // Back in day mode the skin manager reports an empty skin name, and the stored flag reads
        // false even though true is the fallback, which proves the preference was written and is
        // not merely absent.
        assertEquals("", SkinCompatManager.getInstance().getCurSkinName());
        assertFalse(SharedPreferenceUtil.getBoolean(main, "Night_Mode", true));
    }

    @Test
    public void mineEntriesOpenTheirScreensAskingForLoginWhereNeeded() throws Exception {
        MainActivity main = mineTab();
        // Logged out, these two rows open their screens directly, while each of the four rows in
        // the loop redirects to phone login.
        assertEquals(MarketSettingActivity.class.getName(), open(main, R.id.mine_click2));
        assertEquals(SettingActivity.class.getName(), open(main, R.id.mine_click8));
        for (int row : new int[]{R.id.mine_click1, R.id.mine_click4, R.id.mine_click5, R.id.mine_click9}) {
            assertEquals(LoginPhoneActivity.class.getName(), open(main, row));
        }
        // The share row opens a dialog; picking a share icon records a share whose media is a web
        // link to the download page.
        main.findViewById(R.id.mine_click10).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertEquals("http://download.app.example/", ((UMWeb) ShareAction.getLastShare().getMedia()).getUrl());

        signInAs("1002", "比特小李");
        // A fresh Mine tab is opened after signing in, so the rows are tried with the signed-in
        // state.
        main = mineTab();
        assertEquals(MyJoinActiveActivity.class.getName(), open(main, R.id.mine_click5));
        assertEquals(MyCollectionActivity.class.getName(), open(main, R.id.mine_click4));
        assertEquals(FeedbackActivity.class.getName(), open(main, R.id.mine_click9));
    }

    @Test
    public void myCollectionListsTheNewsAndThreadsFavouritedOpensThemAndDeletesNews() throws Exception {
        // Clears sticky EventBus events, so no sticky event posted before this test reaches the
        // detail pages built below.
        EventBus.getDefault().removeAllStickyEvents();
        signInAs("1002", "比特小李");
        for (String id : new String[]{"2", "4"}) {
            InforMationNewsDetailActivity news = Robolectric.buildActivity(InforMationNewsDetailActivity.class, new Intent(app,
                    InforMationNewsDetailActivity.class).putExtra("id", id).putExtra("time", "2024-05-20 10:00:00")).setup().get();
            // Waits for both the unfilled star and no running request, so the page's own favourite
            // check cannot answer after the click and overwrite the new state; one click must then
            // turn the star filled.
            waitFor(() -> icon(news, R.id.news_detail_favimg) == R.drawable.fav_b && answered());
            news.findViewById(R.id.news_detail_fav).performClick();
            waitFor(() -> icon(news, R.id.news_detail_favimg) == R.drawable.fav_actived);
        }
        BBSDetailActivity thread = Robolectric.buildActivity(BBSDetailActivity.class, new Intent(app, BBSDetailActivity.class)
                .putExtra("tid", "3")).setup().get();
        // Threads are favourited the same way, through their own detail page and view ids.
        waitFor(() -> icon(thread, R.id.fav_img) == R.drawable.fav_b && answered());
        thread.findViewById(R.id.bbs_detail_fav).performClick();
        waitFor(() -> icon(thread, R.id.fav_img) == R.drawable.fav_actived);

        MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView news = (RecyclerView) page.findViewById(R.id.rcv_news);
        // News 2 and 4 were favourited in that order; the row at position 0 opens id 4, so the
        // list puts the newer favourite first.
        waitFor(() -> texts(news, R.id.item_news_type2_title).size() == 2);
        assertEquals(Arrays.asList("DeFi的下一站", "一文读懂以太坊升级"), texts(news, R.id.item_news_type2_title));
        news.getChildAt(0).findViewById(R.id.item_news_type2_main).performClick();
        assertEquals("4", shadowOf(page).getNextStartedActivity().getStringExtra("id"));

        // Edit mode gives each row a selector toggle; the row at position 1, news 2, is the one
        // selected for deletion.
        page.findViewById(R.id.tgb_edit).performClick();
        texts(news, R.id.item_news_type2_title);
        news.getChildAt(1).findViewById(R.id.tg_type2_selector).performClick();
        // the rows bound again, as a scroll does, keep the item checked
        news.getAdapter().notifyDataSetChanged();
        texts(news, R.id.item_news_type2_title);
        assertTrue(((ToggleButton) news.getChildAt(1).findViewById(R.id.tg_type2_selector)).isChecked());
        // Only the selected item goes: the list keeps one title, and the server still holds news 4
        // as a favourite but no longer news 2.
        clickFor(page, R.id.btn_delete, "删除成功！");
        assertEquals(Arrays.asList("DeFi的下一站"), texts(news, R.id.item_news_type2_title));
        assertTrue(server.news.isFavorite("1002", 4) && !server.news.isFavorite("1002", 2));

        ((TabLayout) page.findViewById(R.id.tab_switch)).getTabAt(1).select();
        RecyclerView threads = (RecyclerView) page.findViewById(R.id.rcv_bbs);
        waitFor(() -> texts(threads, R.id.bbs_item_title).size() == 1);
        assertEquals("周末大家都在干什么", texts(threads, R.id.bbs_item_title).get(0));
        threads.getChildAt(0).performClick();
        assertEquals("3", shadowOf(page).getNextStartedActivity().getStringExtra("tid"));

        // the empty view of a collection hides itself, not the box it was put in
        FrameLayout box = new FrameLayout(page);
        new MyCollectionEmpty(page, box).dismiss();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, box.getChildAt(0).getVisibility());
    }

    @Test
    public void myCollectionLoadsEveryPageAndShowsATabAnew() throws Exception {
        signInAs("1002", "比特小李");
        // Seeds 17 news favourites, 10 new threads in board 41, and 21 thread favourites: ids 1 to
        // 16 plus 1001 to 1005.
        for (int id = 1; id <= 17; id++) {
            post("/news/favorites/" + id, "{}");
        }
        for (int i = 0; i < 10; i++) {
            post("/bbs", "{\"fid\":41,\"subject\":\"第" + i + "帖\",\"message\":\"内容\"}");
        }
        for (int tid : IntStream.concat(IntStream.rangeClosed(1, 16), IntStream.rangeClosed(1001, 1005)).toArray()) {
            post("/bbs/favorites", "{\"id\":" + tid + ",\"op\":\"\"}");
        }
        // 15 news a page and 20 threads: each list loads its second page, then finds no third
        MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView news = (RecyclerView) page.findViewById(R.id.rcv_news);
        // 17 news is page one's 15 plus 2 on page two; 21 threads is 20 plus 1; a third page then
        // comes back empty.
        waitFor(() -> allLoaded(news, 17));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab_switch);
        tabs.getTabAt(1).select();
        RecyclerView threads = (RecyclerView) page.findViewById(R.id.rcv_bbs);
        waitFor(() -> allLoaded(threads, 21));

        // the news again, scrolled up before they have come anew
        tabs.getTabAt(0).select();
        // Selecting the news tab again loads it anew from page one, so after the scroll the list
        // settles at 15 items instead of the 17 loaded before.
        news.scrollBy(0, -500);
        waitFor(() -> ((BaseQuickAdapter) news.getAdapter()).getData().size() == 15);
    }

    @Test
    public void feedbackIsSentAndShortOnesAreRefused() throws Exception {
        signInAs("1002", "比特小李");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The first title has 3 characters, under the minimum of 5; the second try's content has
        // 4, under 10. Both are refused.
        type(page, R.id.edit_title, "太慢了");
        type(page, R.id.edit_content, "行情页面每次打开都要等十几秒");
        clickFor(page, R.id.send_send, "标题不能小于5个字");
        type(page, R.id.edit_title, "行情刷新太慢");
        type(page, R.id.edit_content, "等十几秒");
        clickFor(page, R.id.send_send, "内容不能小于10个字");
        // Board 41, read straight from the server, is still empty, so neither refused try posted
        // anything.
        assertEquals("{\"list\":[]}", get("/bbs?fid=41"));

        type(page, R.id.edit_content, "行情页面每次打开都要等十几秒");
        clickFor(page, R.id.send_send, "意见反馈成功");
        // Accepted feedback becomes a post in board 41, its subject suffixed with the platform and
        // app version and its author named after the uid; the screen then closes.
        String board = get("/bbs?fid=41");
        assertTrue(board.contains("\"subject\":\"行情刷新太慢【Android1.0.0】\"") && board.contains("\"author\":\"用户1002\""));
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Exception {
        // 2048 bytes in the internal cache, inside a subfolder, plus 1024 in the external cache
        // make 3072 bytes, shown as 3.00KB, so both directories and nested files count toward the
        // size.
        File picture = new File(app.getCacheDir(), "pictures/a.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[2048]);
        Files.write(new File(app.getExternalCacheDir(), "b.json").toPath(), new byte[1024]);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.00KB", text(page, R.id.setting_cache));

        // Clearing resets the label to 0B and deletes the files, including those in subfolders.
        page.findViewById(R.id.setting_click1).performClick();
        assertEquals("0B", text(page, R.id.setting_cache));
        assertFalse(picture.exists());

        page.findViewById(R.id.setting_click3).performClick();
        // The About screen is built from the intent Settings started and shows the app's version
        // name.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("BBS V1.0.0", text(about, R.id.about_version));
    }

    @Test
    public void settingsOfferTheVersionThatInitReturned() throws Exception {
        // Before the splash screen has run, no app_version is stored and the label shows that
        // there is no update.
        assertEquals("暂无更新", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_check_update));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Running SplashActivity sends the init request; polling until app_version is stored waits
        // for its answer.
        waitFor(() -> SharedPreferenceUtil.getString(app, "app_version", null) != null);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("发现新版本", text(page, R.id.tv_check_update));
        page.findViewById(R.id.setting_check_update).performClick();
        // Confirming the update dialog enqueues a download, whose id is stored under download_id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow keeps each enqueued request, so the test reads back
        // its URI, its destination as btc.apk in the external files directory, and allowed
        // networks of both mobile and Wi-Fi.
        DownloadManager.Request request = shadowOf(downloads).getRequest(SharedPreferenceUtil.getLong(app, "download_id", -1));
        assertEquals("http://127.0.0.1/download/bbs-1.0.1.apk", shadowOf(request).getUri().toString());
        assertEquals(new File(app.getExternalFilesDir(null), "btc.apk").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
    }
}
