/*
 * Robolectric tests of the News tab, namely the information pager, the flash list and the
 * microblog list, and of the news detail page with its comments, likes and favourites. Helpers
 * find the fragments nested in NewsFragment's child fragment manager, wait for list adapters to be
 * attached, and bind one view holder to several items in turn to mimic recycling. Tests change
 * what the server answers through the slot that answer(...) returns or a server.on handler, then
 * refresh fragments and check adapter data, toasts, dialogs and started intents. Tests that like,
 * favourite or comment sign in first; the last test clicks the same controls while logged out.
 */
package com.evvitec.bbs;

import static com.evvitec.bbs.AccountTest.signInAs;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitec.bbs.activity.InforMationNewsDetailActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.SendNewsCommentActivity;
import com.evvitec.bbs.adapter.FastListAdapter;
import com.evvitec.bbs.adapter.NewsDetailCommentAdapter;
import com.evvitec.bbs.fragment.mainfragment.NewsFragment;
import com.evvitec.bbs.fragment.newsfragment.FastNewsFragment;
import com.evvitec.bbs.fragment.newsfragment.WeiboFragment;
import com.evvitec.bbs.pojo.FastListPOJO;
import com.evvitec.bbs.pojo.InforPOJO;
import com.evvitec.bbs.pojo.NewsCommentDetailPOJO;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestCase {

    /**
     * Opens Main, picks News, then one of its title buttons; passTime after each click lets the
     * chosen fragment be in place before the next lookup.
     */
    private MainActivity openNews(int tab) throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.main_tab_news).performClick();
        passTime(1);
        main.findViewById(tab).performClick();
        passTime(1);
        return main;
    }

    /** The list of a News fragment, once its first answer is shown. */
    private static RecyclerView listOf(Fragment fragment) throws Exception {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list_recy);
        // Returns only once the adapter is attached, so callers can read its data right away.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** A part of the News tab, which its own fragment manager holds. */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment news : main.getSupportFragmentManager().getFragments()) {
            // Only children of a NewsFragment are searched; any other top-level fragment
            // contributes an empty list. The first match wins, and no match fails the test with
            // the class as its message.
            for (Fragment f : news instanceof NewsFragment ? news.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        throw new AssertionError(type);
    }

    private static int size(RecyclerView list) {
        // Counts data items only, so header, footer and load-more rows are not included.
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private static View child(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers scroll it into view first or this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** One row of the adapter, bound to the items at these positions in turn as a recycled row is. */
    private static View rebound(BaseQuickAdapter adapter, int... positions) {
        // A single holder bound several times in order carries over whatever an earlier item left
        // behind; the returned view shows the state after the last position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int position : positions) {
            adapter.bindViewHolder(row, position);
        }
        return row.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) child(list, position, id)).getText().toString();
    }

    /** A news page with the extras that the information list sets. */
    private static InforMationNewsDetailActivity openPage(String id) throws Exception {
        // The time and user_name extras are fixed, and only the id varies between tests.
        return openPage(new Intent(RuntimeEnvironment.getApplication(), InforMationNewsDetailActivity.class)
                .putExtra("id", id).putExtra("time", "2024-05-20 10:00:00").putExtra("user_name", "链闻"));
    }

    private static InforMationNewsDetailActivity openPage(Intent intent) throws Exception {
        InforMationNewsDetailActivity page = Robolectric.buildActivity(InforMationNewsDetailActivity.class, intent).setup().get();
        // An attached adapter on the comment list is taken as the sign that the page has loaded.
        waitFor(() -> comments(page).getAdapter() != null);
        return page;
    }

    private static RecyclerView comments(InforMationNewsDetailActivity page) {
        return (RecyclerView) page.findViewById(R.id.news_detail_recy);
    }

    private static FragmentStatePagerAdapter infoPages(MainActivity main) {
        return (FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.info_vp)).getAdapter();
    }

    private static String started(Activity activity) {
        // Consumes the next started intent and returns its target class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void informationTabsFromNavigationListTheirNewsWithLoadMoreToTheEnd() throws Exception {
        MainActivity main = openNews(R.id.news_title_rb1);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.info_tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab titles come from the navigation answer, in the order given.
        assertEquals("[最新, 头条, 行业, 技术]", titles.toString());

        RecyclerView latest = listOf(infoPages(main).getItem(0));
        BaseQuickAdapter adapter = (BaseQuickAdapter) latest.getAdapter();
        // Page one holds 15 items; scrolling to the end adds page two's 2 for 17, and an empty
        // third page removes the load-more row.
        assertEquals(15, adapter.getData().size());
        assertEquals("比特币减半之后", text(latest, 0, R.id.type1_title));
        assertEquals("一文读懂以太坊升级", text(latest, 1, R.id.item_news_type2_title));
        waitFor(() -> scrollToEnd(latest).getData().size() == 17);
        // the third page is empty: the list ends and asks no more
        waitFor(() -> scrollToEnd(latest).getLoadMoreViewCount() == 0);
        assertEquals(17, adapter.getData().size());

        tabs.getTabAt(2).select();
        passTime(1);
        RecyclerView industry = listOf(infoPages(main).getItem(2));
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter) industry.getAdapter()).getData()) {
            ids.add(((InforPOJO.ListBean) item).getId());
        }
        // The industry tab lists only its category, every third id from 2 among the 17: 2, 5, 8,
        // 11, 14 and 17.
        assertEquals("[2, 5, 8, 11, 14, 17]", ids.toString());

        // the latest tab refreshed keeps its own category, and its next page follows the refreshed one
        List<?> loaded = adapter.getData();
        refresh(infoPages(main).getItem(0));
        waitFor(() -> scrollToEnd(latest).getLoadMoreViewCount() == 0);
        // After a refresh the adapter holds a new list object yet reaches 17 again at the end, so
        // paging restarted from the refreshed first page.
        assertTrue(adapter.getData() != loaded);
        assertEquals(17, adapter.getData().size());
        // With /news answering an empty body, the refresh leaves the 17 loaded items as they were.
        answer("/news")[0] = "";
        refresh(infoPages(main).getItem(0));
        assertEquals(17, adapter.getData().size());
    }

    @Test
    public void flashListLoadsTheDayBeforeAndSharesAFlashAsAPicture() throws Exception {
        MainActivity main = openNews(R.id.news_title_rb2);
        RecyclerView list = listOf(fragment(main, FastNewsFragment.class));
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // 14 flashes for the first day. Position 0 is the date header, so the flashes sit at 1 to
        // 14.
        assertEquals(14, adapter.getData().size());
        assertTrue(text(list, 0, R.id.search_result_header).startsWith("05月20日·"));
        assertEquals("【比特币站上7万美元】据行情显示，比特币站上7万美元。", text(list, 1, R.id.fast_webview));

        // The day before appears as the footer at position 15, after 1 header and 14 flashes, with
        // its own nested list of 2 flashes.
        waitFor(() -> scrollToEnd(list).getFooterLayoutCount() == 1);
        assertTrue(text(list, 15, R.id.footer_tv).startsWith("05月19日·"));
        assertEquals(2, ((RecyclerView) child(list, 15, R.id.footer_recy)).getAdapter().getItemCount());
        waitFor(() -> scrollToEnd(list).getLoadMoreViewCount() == 0);

        list.scrollToPosition(0);
        passTime(1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Permission is granted before the share click so the picture can be saved. The
        // media-scanner broadcast carries the saved file's path, the file must not be empty, and
        // the dialog closes after the success toast.
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        child(list, 1, R.id.fast_share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        passTime(1);
        assertEquals("比特币站上7万美元", ((TextView) board.findViewById(R.id.tv_block_message)).getText().toString());
        board.findViewById(R.id.iv_long_pic).performClick();
        waitFor(() -> app.getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        Intent scan = app.getBroadcastIntents().stream().filter(i -> i.getData() != null).findFirst().get();
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(board.isShowing());

        // a recycled row that hid the icon of a flash without one shows the icon of the next
        FastListPOJO flashes = new Gson().fromJson("{list:[{post_date:'1716200000',title:'a',content:'b',source:{name:'巴比特'}},"
                + "{post_date:'1716200000',title:'c',content:'d',source:{name:'金色财经',ico:'http://127.0.0.1/ico.png'}}]}", FastListPOJO.class);
        // Binding item 0, which has no ico, and then item 1, which has one, in the same holder
        // must leave the icon visible.
        View row = rebound(new FastListAdapter(R.layout.item_list_fastnews, flashes.getList(), main), 0, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fast_img).getVisibility());
    }

    @Test
    public void flashListsRefreshAfterAnEmptyOrBrokenAnswerEachWithItsOwnFilter() throws Exception {
        String[] flash = answer("/flash");
        // An empty list as the first answer gives 0 items. Set to null, the route goes back to its
        // usual data, as the 14 after refresh shows.
        flash[0] = "{\"list\":[]}";
        FastNewsFragment news = fragment(openNews(R.id.news_title_rb2), FastNewsFragment.class);
        RecyclerView list = listOf(news);
        assertEquals(0, size(list));
        flash[0] = null;
        // a flash list of one day beside it
        FastNewsFragment day = FastNewsFragment.newInstance("post_date", "20240519");
        news.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_content, day).commitNow();
        assertEquals(2, size(listOf(day)));
        // Refreshing the main list brings back 14, not the day's 2, so the day's filter did not
        // leak into it.
        refresh(news);
        assertEquals(14, size(list));
        refresh(day);
        // an empty answer is taken as an empty list
        flash[0] = "";
        refresh(news);
        assertEquals(0, size(list));
    }

    @Test
    public void weiboListShowsThePostsAndOpensOne() throws Exception {
        MainActivity main = openNews(R.id.news_title_rb3);
        RecyclerView list = listOf(fragment(main, WeiboFragment.class));
        assertEquals("币圈观察", text(list, 0, R.id.weibo_title));
        // Only the post at position 1 shows its repost block.
        assertEquals(View.VISIBLE, child(list, 1, R.id.weibo_ll).getVisibility());
        assertEquals(View.GONE, child(list, 0, R.id.weibo_ll).getVisibility());
        // the posts' HTML runs no script; a link in one opens in its web view
        WebView post = (WebView) child(list, 1, R.id.weibo_webview), repost = (WebView) child(list, 1, R.id.weibo_webview2);
        assertFalse(post.getSettings().getJavaScriptEnabled() || repost.getSettings().getJavaScriptEnabled());
        shadowOf(post).getWebViewClient().shouldOverrideUrlLoading(post, "https://m.weibo.example/status/5000");
        assertEquals("https://m.weibo.example/status/5000", shadowOf(post).getLastLoadedUrl());
        // A row click opens the post's scheme as an ACTION_VIEW intent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://m.weibo.example/status/5000", open.getDataString());

        // refreshed, the new first post opens; a link that no app takes is let be
        String[] weibo = answer("/weibo/*");
        weibo[0] = "[{\"nickname\":\"新\",\"wb_time\":1716300000,\"scheme\":\"https://m.weibo.example/status/5005\",\"img\":[]}]";
        refresh(fragment(main, WeiboFragment.class));
        texts(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the refresh, position 0 is the new post, so its click carries the new scheme.
        assertEquals("https://m.weibo.example/status/5005", shadowOf(main).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric's startActivity throw when no activity resolves
        // the intent; the second click must not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void weiboListRefreshesAfterABrokenAnswer() throws Exception {
        String[] weibo = answer("/weibo/*");
        // A broken first answer leaves the list empty. Restored, a refresh gives 3 posts, and a
        // broken answer on a later refresh keeps those 3 on screen.
        weibo[0] = "{\"message\":\"服务器繁忙\"}";
        WeiboFragment fragment = fragment(openNews(R.id.news_title_rb3), WeiboFragment.class);
        RecyclerView list = listOf(fragment);
        weibo[0] = null;
        refresh(fragment);
        assertEquals(3, size(list));
        weibo[0] = "{\"message\":\"服务器繁忙\"}";
        refresh(fragment);
        assertEquals(3, size(list));
    }

    @Test
    public void offlineTheTabsAndListsShowTheCachedAnswers() throws Exception {
        // The first open stores the real answer, which the later opens fall back on.
        listOf(fragment(openNews(R.id.news_title_rb3), WeiboFragment.class));
        // a server error is no answer: the cached one is shown and kept
        server.on("GET", "/weibo/*", request -> { throw new IllegalStateException("down"); });
        RecyclerView failed = listOf(fragment(openNews(R.id.news_title_rb3), WeiboFragment.class));
        assertEquals(3, ((BaseQuickAdapter) failed.getAdapter()).getData().size());
        // With the server stopped the request fails: a toast reports it, and the list still shows
        // the 3 cached posts in their order.
        server.stop();
        MainActivity main = openNews(R.id.news_title_rb3);
        RecyclerView list = listOf(fragment(main, WeiboFragment.class));
        assertEquals("联网失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals("币圈观察", text(list, 0, R.id.weibo_title));
    }

    @Test
    public void newsItemOpensItsPageWithCommentsAndALikeIsCounted() throws Exception {
        MainActivity main = openNews(R.id.news_title_rb1);
        RecyclerView latest = listOf(infoPages(main).getItem(0));
        child(latest, 0, R.id.item_news_type1_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The first row of the latest tab opens the page with id 1.
        assertEquals("1", intent.getStringExtra("id"));

        signInAs("7", "a");
        InforMationNewsDetailActivity page = openPage(intent);
        RecyclerView comments = comments(page);
        assertEquals("比特币减半之后", text(page, R.id.news_detail_title));
        assertEquals("区块链日报", text(page, R.id.news_detail_name));
        // The reply count of 3 equals the 2 listed comments plus the one reply under the second.
        assertEquals("3", text(page, R.id.news_detail_reply));
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("写得清楚", text(comments, 0, R.id.news_comment_content));
        assertEquals("减半行情要来了", text(comments, 1, R.id.news_comment_content));
        assertEquals("1回复", text(comments, 1, R.id.news_comment_count));

        child(comments, 1, R.id.news_comment_zan_count).performClick();
        // The like is confirmed by a toast, and the server then counts one support for news 1.
        waitFor(() -> "点赞了点赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.news.supportsOf(1));

        // a recycled row shows the replies of the comment it is bound to, or none, and the hint of more only with more
        String reply = "{comment_author:'b',comment_content:'y'}", comment = "{comment_date:'1716201000',user_info:{name:'a'},child:";
        // Four comments: one with a single reply, one with a null child, one with six replies, and
        // one with an empty child list.
        NewsCommentDetailPOJO list = new Gson().fromJson("{list:[" + comment + "[" + reply + "]}," + comment + "null}," + comment + "["
                + String.join(",", java.util.Collections.nCopies(6, reply)) + "]}," + comment + "[]}]}", NewsCommentDetailPOJO.class);
        NewsDetailCommentAdapter adapter = new NewsDetailCommentAdapter(R.layout.item_news_detail_comment, list.getList(), page);
        // Bound to 0 and then 1, the null child hides the reply list left over from 0.
        assertEquals(View.GONE, rebound(adapter, 0, 1).findViewById(R.id.news_comment_comment).getVisibility());
        // Bound to 3, 2 and 0, the row ends on one reply: the list shows, and the more-replies
        // hint left from the six-reply comment is cleared.
        View row = rebound(adapter, 3, 2, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_comment_comment).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.news_comment_childmore)).getText().toString());
    }

    @Test
    public void favouritingAndUnfavouritingANews() throws Exception {
        signInAs("7", "a");
        InforMationNewsDetailActivity page = openPage("2");
        waitFor(() -> star(page) == R.drawable.fav_b);
        page.findViewById(R.id.news_detail_fav).performClick();
        waitFor(() -> star(page) == R.drawable.fav_actived);
        assertTrue(server.news.isFavorite("7", 2));

        // opened again, the page shows the favourite from the server; a click takes it back
        InforMationNewsDetailActivity again = openPage("2");
        waitFor(() -> star(again) == R.drawable.fav_actived);
        again.findViewById(R.id.news_detail_fav).performClick();
        waitFor(() -> star(again) == R.drawable.fav_b);
        assertFalse(server.news.isFavorite("7", 2));

        // a server error is no favourite: the star stays
        server.on("POST", "/news/favorites/*", request -> { throw new IllegalStateException("down"); });
        again.findViewById(R.id.news_detail_fav).performClick();
        // Waits until no request runs, so the failed POST has returned before the star is read.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(R.drawable.fav_b, star(again));
    }

    private static int star(Activity page) {
        ImageView star = (ImageView) page.findViewById(R.id.news_detail_favimg);
        // Resource id of the star's drawable, or 0 while none is set.
        return star.getDrawable() == null ? 0 : shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void commentIsSentAndShowsInThePageButAnEmptyOneIsRefused() throws Exception {
        signInAs("7", "a");
        InforMationNewsDetailActivity page = openPage("2");
        page.findViewById(R.id.news_detail_send).performClick();
        // The send button starts the comment screen, whose title is built from the article's
        // author.
        Intent write = shadowOf(page).getNextStartedActivity();
        SendNewsCommentActivity send = Robolectric.buildActivity(SendNewsCommentActivity.class, write).setup().get();
        assertEquals("评论币圈老王", text(send, R.id.home_bar_title));

        // An empty comment is refused with a toast, and the screen stays open.
        send.findViewById(R.id.send_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.send_comment)).setText("升级之后再看");
        send.findViewById(R.id.send_send).performClick();
        // Sending closes the screen. The page, without reopening, shows 2 comments with the new
        // one first under the signed-in name, and its reply count becomes 2.
        waitFor(send::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        RecyclerView comments = comments(page);
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("升级之后再看", text(comments, 0, R.id.news_comment_content));
        assertEquals("a", text(comments, 0, R.id.news_comment_name));
        assertEquals("2", text(page, R.id.news_detail_reply));

        // a reply, with the extras that a comment's popup sets: listed under that comment
        SendNewsCommentActivity reply = Robolectric.buildActivity(SendNewsCommentActivity.class, new Intent(write).putExtra("parent", "4")).setup().get();
        ((EditText) reply.findViewById(R.id.send_comment)).setText("同意");
        reply.findViewById(R.id.send_send).performClick();
        // The reply goes under the comment with id 4, at position 1, whose count becomes one reply
        // and whose nested list shows it.
        waitFor(() -> comments.findViewHolderForAdapterPosition(1) != null && "1回复".equals(text(comments, 1, R.id.news_comment_count)));
        assertEquals("a : 同意", text((RecyclerView) child(comments, 1, R.id.news_comment_comment), 0, R.id.comment_child_tv));

        // another page opened after it: the comment's event, left posted, fails nothing there
        ShadowLog.clear();
        assertEquals("3", text(openPage("1"), R.id.news_detail_reply));
        // Only error-level EventBus logs fail the test; other EventBus logs are allowed.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void authorSendAndShareWaitForTheArticle() throws Exception {
        signInAs("7", "a");
        // The page is opened with this property set and only the id extra; the test expects none
        // of the author link, send button or share clicks to start a screen.
        System.setProperty(OkHttpUtils.REDIRECT, "http://127.0.0.1:1");
        InforMationNewsDetailActivity page = Robolectric.buildActivity(InforMationNewsDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), InforMationNewsDetailActivity.class).putExtra("id", "2")).setup().get();
        page.findViewById(R.id.clickToDetail).performClick();
        page.findViewById(R.id.news_detail_send).performClick();
        page.findViewById(R.id.title_detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void loggedOutLikeFavouriteAndCommentAskForLogin() throws Exception {
        InforMationNewsDetailActivity page = openPage("1");
        page.findViewById(R.id.news_detail_fav).performClick();
        // Logged out, favouriting, commenting, liking and the popup's reply button each open phone
        // login; started consumes each intent, so every assertion checks a fresh one.
        assertEquals(LoginPhoneActivity.class.getName(), started(page));
        page.findViewById(R.id.news_detail_send).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started(page));
        child(comments(page), 1, R.id.news_comment_zan_count).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started(page));
        comments(page).findViewHolderForAdapterPosition(1).itemView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_comment_send).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), started(page));
        // the popup closed, back leaves the page
        popup.getContentView().findViewById(R.id.dissmiss).performClick();
        // A full back press, down then up, is sent once the popup is closed.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        passTime(1);
        // After time passes, the server records no like and no favourite for news 1, so none of
        // the logged-out clicks reached it.
        assertEquals(0, server.news.supportsOf(1));
        assertFalse(server.news.isFavorite("7", 1));
    }
}
