/*
 * Robolectric tests of the forum: the forum tabs and filters, paging of thread lists, thread pages
 * with comments and favourites, author pages, and posting with pictures, both signed in and not.
 * Each test drives real activities against the local API server and checks both the screens and,
 * through direct requests, what the server stored. One activity's click is followed by building
 * the next activity from the intent that `started` pulls, so extras travel as the app sets them.
 * Waits run the main looper until HTTP answers have landed, and expected texts come from the
 * server's seed data.
 */
package com.evvitec.bbs;

import static com.evvitec.bbs.AccountTest.signInAs;
import static com.evvitec.bbs.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitec.bbs.activity.AuthorDetailActivity;
import com.evvitec.bbs.activity.BBSDetailActivity;
import com.evvitec.bbs.activity.BBSPostedActivity;
import com.evvitec.bbs.activity.InforMationNewsDetailActivity;
import com.evvitec.bbs.activity.LoginAccountActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.SendBBSCommentActivity;
import com.evvitec.bbs.adapter.BaseTabViewPager;
import com.evvitec.bbs.fragment.BBSListFragment;
import com.evvitec.bbs.pojo.BBSCommentDetailPOJO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jph.takephoto.app.TakePhoto;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BBSTest extends AppTestCase {

    /** A sign-in left by another test would reach the thread page as it opens. */
    @Before
    public void forgetStickyEvents() {
        // The default bus is one per process, so a sticky sign-in posted in an earlier test would
        // otherwise survive into this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Reads the server state directly, as user 7, through its own client, so these calls never
     * count among the app client's running calls.
     */
    private String get(String path) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("uid", "7").build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /**
     * Takes the next started intent off the shadow's queue and checks its class; with nothing
     * started the lookup fails with an exception, which also fails the test.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** MainActivity with its BBS section shown. */
    private static MainActivity bbsTab() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.main_tab_bbs).performClick();
        // Runs the work the tab click posted, so the BBS section and its pager exist before
        // callers look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The thread list of the forum tab shown, once it is loaded. */
    private static RecyclerView shownList(MainActivity main) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.bbs_vp);
        // The fragment comes from the pager's own adapter at the current index, so it is the one
        // the user sees, not a stale instance.
        BBSListFragment shown = (BBSListFragment) ((BaseTabViewPager) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The list field and its adapter are set only after the first answer arrives, so this also
        // waits for the first page.
        waitFor(() -> shown.list_recy != null && shown.list_recy.getAdapter() != null);
        return shown.list_recy;
    }

    private static List<String> tabs(MainActivity main) {
        // The tab strip is a sibling of the pager, so it is looked up from the pager's parent.
        TabLayout tabs = (TabLayout) ((View) main.findViewById(R.id.bbs_vp).getParent()).findViewById(R.id.tablayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    private static View popup(int id) {
        // Reads from the most recent popup window the application recorded, so the popup must have
        // been opened just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A thread opened with the extra that the thread lists set, once all its answers (the favourite check too) are in. */
    private static BBSDetailActivity thread(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class).putExtra("tid", tid);
        BBSDetailActivity detail = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
        // Waiting for no running calls as well covers requests that finish after the comment list,
        // like the favourite check.
        waitFor(() -> comments(detail).getAdapter() != null && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        return detail;
    }

    private static RecyclerView comments(BBSDetailActivity detail) {
        return (RecyclerView) detail.findViewById(R.id.bbs_detail_recy);
    }

    private static int favIcon(BBSDetailActivity detail) {
        // Compares by the resource id the drawable was created from, so it can be checked against
        // R.drawable values.
        return shadowOf(((ImageView) detail.findViewById(R.id.fav_img)).getDrawable()).getCreatedFromResId();
    }

    /** Puts pictures where the gallery hands them over. */
    private static void gallery(int count) throws Exception {
        // Each file holds the text "picture i", so what the server stores can later be matched to
        // the file that was picked.
        TakePhoto.gallery().mkdirs();
        for (int i = 1; i <= count; i++) {
            Files.write(new File(TakePhoto.gallery(), "p" + i + ".jpg").toPath(), ("picture " + i).getBytes());
        }
    }

    /** The posting page as the BBS tab's post button opens it. */
    private static BBSPostedActivity posting() throws Exception {
        MainActivity main = bbsTab();
        main.findViewById(R.id.bbs_bar_faitie).performClick();
        return Robolectric.buildActivity(BBSPostedActivity.class, started(main, BBSPostedActivity.class)).setup().get();
    }

    /**
     * Counts the adapter's items, not the laid-out children, so it needs no layout first.
     */
    private static int pictures(BBSPostedActivity posted) {
        return ((RecyclerView) posted.findViewById(R.id.rcv_pics)).getAdapter().getItemCount();
    }

    @Test
    public void bbsTabShowsTheForumsTheirThreadsAndTheFilterPopups() throws Exception {
        MainActivity main = bbsTab();
        assertEquals(Arrays.asList("综合讨论", "新手", "灌水"), tabs(main));
        RecyclerView list = shownList(main);
        assertEquals(Arrays.asList("周末大家都在干什么", "钱包助记词一定要离线保存", "新手怎么开始了解区块链", "论坛版规（必读）"),
                texts(list, R.id.bbs_item_title));
        // Each row gives two entries, author then count, so entries 4 and 5 are those of the third
        // row.
        assertEquals(Arrays.asList("老韭菜", "120阅读 2回复"), texts(list, R.id.bbs_item_author, R.id.bbs_item_count).subList(4, 6));

        main.findViewById(R.id.bbs_title_more).performClick();
        popup(R.id.bbs_right_popup2).performClick();
        // The result is ignored: the call only lays the popup list out, so that getChildAt finds
        // its rows as children.
        texts((RecyclerView) popup(R.id.recy1), R.id.bbs_title_tv);
        ((RecyclerView) popup(R.id.recy1)).getChildAt(1).findViewById(R.id.bbs_title_tv).performClick();
        assertEquals("精华", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.bbs_title_paixu).performClick();
        RecyclerView coins = (RecyclerView) popup(R.id.left_recy2);
        assertEquals(Arrays.asList("BTC", "ETH"), texts(coins, R.id.bbs_title_tv));
        coins.getChildAt(0).findViewById(R.id.bbs_title_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a coin adds a leading tab before the coin tabs and reloads the shown list with
        // that coin's threads.
        assertEquals(Arrays.asList("币种", "BTC", "ETH"), tabs(main));
        assertEquals(Arrays.asList("BTC减半前后的算力变化"), texts(shownList(main), R.id.bbs_item_title));
    }

    @Test
    public void aForumLoadsItsNextPageAfterARefresh() throws Exception {
        // twelve new threads in 新手: the first page of 综合讨论 is full, one older thread comes next
        RequestBody thread = RequestBody.create(MediaType.parse("application/json"), "{\"fid\":11,\"subject\":\"新帖\",\"message\":\"内容\"}");
        // Four seeded threads plus these twelve make the 16 rows that the waits below expect once
        // the last page is in.
        for (int i = 0; i < 12; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/bbs").header("uid", "7").post(thread).build()).execute();
        }
        MainActivity main = bbsTab();
        RecyclerView list = shownList(main);
        // Keeps the first list object, so that after the refresh an identity check can tell
        // whether the list was replaced.
        List<?> loaded = scrollToEnd(list).getData();
        waitFor(() -> scrollToEnd(list).getData().size() == 16);
        ViewPager pager = (ViewPager) main.findViewById(R.id.bbs_vp);
        refresh(((BaseTabViewPager) pager.getAdapter()).getItem(0));
        // After the refresh the paging must start over and still reach all 16 rows.
        waitFor(() -> scrollToEnd(list).getData().size() == 16);
        assertTrue(((BaseQuickAdapter) list.getAdapter()).getData() != loaded);
        // an empty answer to a refresh leaves the list
        answer("/bbs")[0] = "";
        // With an empty body as the answer, the refresh ends and the rows already shown must
        // remain.
        refresh(((BaseTabViewPager) pager.getAdapter()).getItem(0));
        assertEquals(16, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void aThreadOpensWithItsContentAndComments() throws Exception {
        MainActivity main = bbsTab();
        RecyclerView list = shownList(main);
        // Lays out the list so that getChildAt(2), the third thread row, exists.
        texts(list);
        list.getChildAt(2).performClick();
        BBSDetailActivity detail = Robolectric.buildActivity(BBSDetailActivity.class, started(main, BBSDetailActivity.class)).setup().get();
        waitFor(() -> comments(detail).getAdapter() != null);

        // The thread's header row and its comments share one list: these ids belong to the header
        // row only.
        assertEquals(Arrays.asList("新手怎么开始了解区块链", "老韭菜(3)", "新手入门", "121", "2"), texts(comments(detail),
                R.id.bbs_detail_title, R.id.bbs_detail_tv1, R.id.bbs_detail_tv4, R.id.bbs_detail_views, R.id.bbs_detail_reply));
        WebView content = (WebView) detail.findViewById(R.id.bbs_detail_webview);
        // The post body is loaded into the WebView as HTML with a base URL, not as a URL.
        assertEquals("<p>刚入门，大家有什么推荐的资料吗？</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        assertEquals(Arrays.asList("链上观察", "先看比特币白皮书。", "矿工小王", "论坛置顶帖里有入门合集。"),
                texts(comments(detail), R.id.bbs_comment_name, R.id.bbs_comment_content));
        assertEquals("2", text(detail, R.id.bbs_detail_count));

        // another thread whose comments fail to come: its post and buttons still show
        server.on("GET", "/bbs/comments", request -> new ApiServer.Reply(503, "{}"));
        // With the comments answering 503, only the header row's title is left, yet the comment
        // button must still open the comment page.
        BBSDetailActivity other = thread("2");
        assertEquals(Arrays.asList("钱包助记词一定要离线保存"), texts(comments(other), R.id.bbs_detail_title, R.id.bbs_comment_content));
        other.findViewById(R.id.bbs_detail_comment).performClick();
        started(other, SendBBSCommentActivity.class);
    }

    @Test
    public void afterACommentTheNextPageOfCommentsIsPageTwo() throws Exception {
        // 33 comments from another user; each response is closed so no connection stays open.
        for (int i = 1; i <= 33; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/bbs/comments").header("uid", "8").post(RequestBody
                    .create(MediaType.parse("application/json"), "{\"tid\":3,\"message\":\"c" + i + "\"}")).build()).execute().close();
        }
        signInAs("7", "a");
        BBSDetailActivity detail = thread("3");
        // Scrolling to the end again and again loads pages until all 30 rows are in.
        waitFor(() -> scrollToEnd(comments(detail)).getData().size() == 30);
        detail.findViewById(R.id.bbs_detail_comment).performClick();
        SendBBSCommentActivity send = Robolectric.buildActivity(SendBBSCommentActivity.class,
                started(detail, SendBBSCommentActivity.class)).setup().get();
        type(send, R.id.send_comment, "c34");
        send.findViewById(R.id.send_send).performClick();
        // Posting reloads the list down to its first 15 rows.
        waitFor(() -> ((BaseQuickAdapter) comments(detail).getAdapter()).getData().size() == 15);
        waitFor(() -> scrollToEnd(comments(detail)).getData().size() > 15);
        // c16 at index 15 shows that the load after the reset asked for page two, not the page
        // after those already loaded.
        assertEquals("c16", ((BBSCommentDetailPOJO) ((BaseQuickAdapter) comments(detail).getAdapter()).getData().get(15)).getMessage());
    }

    @Test
    public void commentingOnAThreadAndReplyingToAComment() throws Exception {
        signInAs("7", "a");
        BBSDetailActivity detail = thread("1");
        detail.findViewById(R.id.bbs_detail_comment).performClick();
        SendBBSCommentActivity send = Robolectric.buildActivity(SendBBSCommentActivity.class,
                started(detail, SendBBSCommentActivity.class)).setup().get();
        // With no comment chosen the reply goes to the thread's author, named in the title bar.
        assertEquals("评论老韭菜", text(send, R.id.home_bar_title));
        type(send, R.id.send_comment, "谢谢分享");
        send.findViewById(R.id.send_send).performClick();
        waitFor(() -> texts(comments(detail), R.id.bbs_comment_content).contains("谢谢分享"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        // The count rises from 2 to 3 in both the counter and the header row.
        assertEquals("3", text(detail, R.id.bbs_detail_count));
        assertEquals(Arrays.asList("新手怎么开始了解区块链", "3"), texts(comments(detail), R.id.bbs_detail_title, R.id.bbs_detail_reply));
        // Header rows give no comment fields, so entries 4 and 5 are the name and text of the
        // third comment, the new one.
        assertEquals(Arrays.asList("用户7", "谢谢分享"), texts(comments(detail), R.id.bbs_comment_name, R.id.bbs_comment_content).subList(4, 6));

        // Child 0 is the thread header, so child 1 is the first comment; a reply to it gets that
        // commenter's name as a prefix.
        comments(detail).getChildAt(1).performClick();
        send = Robolectric.buildActivity(SendBBSCommentActivity.class, started(detail, SendBBSCommentActivity.class)).setup().get();
        assertEquals("评论链上观察", text(send, R.id.home_bar_title));
        type(send, R.id.send_comment, "白皮书在哪下载？");
        send.findViewById(R.id.send_send).performClick();
        waitFor(() -> texts(comments(detail), R.id.bbs_comment_content).contains("回复 链上观察：白皮书在哪下载？"));
        assertEquals("4", text(detail, R.id.bbs_detail_count));
    }

    @Test
    public void favouritingAThreadAndTakingItBack() throws Exception {
        signInAs("7", "a");
        BBSDetailActivity detail = thread("2");
        // The toast shows at the click, but the icon changes only once the server has answered,
        // hence the wait.
        assertEquals(R.drawable.fav_b, favIcon(detail));
        detail.findViewById(R.id.bbs_detail_fav).performClick();
        assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
        waitFor(() -> favIcon(detail) == R.drawable.fav_actived);
        // The server's own view of thread 2 for user 7 confirms the favourite was stored, then
        // removed below.
        assertTrue(get("/bbs?tid=2").contains("\"favid\":1,"));

        detail.findViewById(R.id.bbs_detail_fav).performClick();
        assertEquals("删除收藏", ShadowToast.getTextOfLatestToast());
        waitFor(() -> favIcon(detail) == R.drawable.fav_b);
        assertTrue(get("/bbs?tid=2").contains("\"favid\":0,"));
    }

    @Test
    public void anAuthorsPageListsTheirNews() throws Exception {
        // The news page gets its id, time and author name as string extras; its author link opens
        // the author page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InforMationNewsDetailActivity.class)
                .putExtra("id", "1").putExtra("time", "2024-05-20 18:13:20").putExtra("user_name", "区块链日报");
        InforMationNewsDetailActivity news = Robolectric.buildActivity(InforMationNewsDetailActivity.class, intent).setup().get();
        waitFor(() -> text(news, R.id.news_detail_name).length() > 0);
        news.findViewById(R.id.clickToDetail).performClick();
        AuthorDetailActivity author = Robolectric.buildActivity(AuthorDetailActivity.class,
                started(news, AuthorDetailActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) author.findViewById(R.id.list_recy);
        waitFor(() -> list.getAdapter() != null);

        // The header row shows the name, description and three counts; six news follow across two
        // row layouts.
        assertEquals(Arrays.asList("区块链日报", "每日区块链要闻", "6", "0", "0"), texts(list, R.id.header_name, R.id.header_desc,
                R.id.header_tv1, R.id.header_tv2, R.id.header_tv3));
        assertEquals(Arrays.asList("比特币减半之后", "DeFi的下一站", "Layer2全景图", "跨链桥的教训", "公链性能比较", "DAO治理实践"),
                texts(list, R.id.type1_title, R.id.item_news_type2_title));

        // the page opened again from its intent, by the keys it names
        AuthorDetailActivity again = Robolectric.buildActivity(AuthorDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthorDetailActivity.class).putExtra("username", "区块链日报").putExtra("realname", "区块链日报")).setup().get();
        RecyclerView againList = (RecyclerView) again.findViewById(R.id.list_recy);
        waitFor(() -> againList.getAdapter() != null);
        assertEquals(Arrays.asList("区块链日报", "6"), texts(againList, R.id.header_name, R.id.header_tv1));

        // refreshed once the newest has been taken down: a row opens the news it shows
        ApiServer before = ApiServer.start(0);
        // Passes the request on to a second server that still has the seed data and drops the
        // newest entry, leaving 5 rows.
        server.on("POST", "/news", request -> {
            JsonObject page = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(before.url() + "/news")
                    .post(RequestBody.create(MediaType.parse("application/json"), request.body)).build()).execute().body().string()).getAsJsonObject();
            page.getAsJsonArray("list").remove(0);
            return page;
        });
        author.onRefresh();
        waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 5);
        // Lays out the list so that the row at position 1 has a view holder.
        texts(list);
        // Position 0 is the header, so position 1 is the first news left after the removal.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("4", started(author, InforMationNewsDetailActivity.class).getStringExtra("id")); // DeFi的下一站
        before.stop();
    }

    @Test
    public void anAuthorsPageLoadsItsNextPageAfterARefresh() throws Exception {
        // an author of all seventeen news, paged as the latest list: a full first page, then two more
        ApiServer latest = ApiServer.start(0);
        // Builds an author answer by putting an empty author_info in front of the latest list's
        // answer with its opening brace cut, and passes on the request's lastpost, or 0 when
        // absent.
        server.on("POST", "/news", request -> "{\"author_info\":{}," + new OkHttpClient().newCall(new Request.Builder().url(latest.url()
                + "/news?lastpost=" + (request.json().has("lastpost") ? request.json().get("lastpost").getAsString() : "0")).build())
                .execute().body().string().substring(1));
        AuthorDetailActivity author = Robolectric.buildActivity(AuthorDetailActivity.class).setup().get();
        RecyclerView list = (RecyclerView) author.findViewById(R.id.list_recy);
        waitFor(() -> list.getAdapter() != null);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The load-more footer disappearing with 17 rows shows that the last page was reached.
        waitFor(() -> scrollToEnd(list).getData().size() == 17 && adapter.getLoadMoreViewCount() == 0);

        List<?> loaded = adapter.getData();
        author.onRefresh();
        // The refresh is done once the adapter holds a new list object; then paging must reach all
        // 17 rows again.
        waitFor(() -> adapter.getData() != loaded);
        waitFor(() -> scrollToEnd(list).getData().size() > 15);
        assertEquals(17, adapter.getData().size());
        latest.stop();
    }

    @Test
    public void postingAThreadWithPicturesShowsItInItsForum() throws Exception {
        signInAs("7", "a");
        BBSPostedActivity posted = posting();
        posted.findViewById(R.id.tv_which_block).performClick();
        // the board picker keeps 44dp from the bottom: verticalMargin is a share of the screen's height
        assertEquals(44f / posted.getResources().getDisplayMetrics().heightPixels,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().verticalMargin, 0.01f);
        RecyclerView subs = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.left_recy1);
        // Lays out the board list so that its first row exists as a child.
        texts(subs);
        subs.getChildAt(0).findViewById(R.id.bbs_title_tv).performClick();
        assertEquals("新手入门", text(posted, R.id.tv_which_block));
        type(posted, R.id.edit_title, "第一次发帖请多关照");
        type(posted, R.id.edit_content, "这是我的第一个帖子，附两张图。");
        gallery(2);
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals(2, pictures(posted));
        posted.findViewById(R.id.send_send).performClick();
        waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(posted.isFinishing());

        // A freshly opened BBS tab must show the new thread first.
        assertEquals("第一次发帖请多关照", texts(shownList(bbsTab()), R.id.bbs_item_title).get(0));
        String content = JsonParser.parseString(get("/bbs?tid=7")).getAsJsonObject().get("content").getAsString();
        // The post is stored as the text in a paragraph followed by one img tag per upload, each
        // pointing at an attachment on the server.
        assertEquals("<p>这是我的第一个帖子，附两张图。</p><img src=\"" + server.url() + "/attachment/1\"/><img src=\""
                + server.url() + "/attachment/2\"/>", content);
        // Compared as sets, since the two uploads can finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("picture 1", "picture 2")),
                new HashSet<>(Arrays.asList(get("/attachment/1"), get("/attachment/2"))));
    }

    @Test
    public void aPictureThatFailsToUploadIsToldAndNothingIsPosted() throws Exception {
        // Every picture upload answers 503, so the post must stop before the thread is created.
        server.on("POST", "/post/attach", request -> new ApiServer.Reply(503, "{}"));
        signInAs("7", "a");
        BBSPostedActivity posted = posting();
        type(posted, R.id.edit_title, "第一次发帖请多关照");
        type(posted, R.id.edit_content, "这是我的第一个帖子，附两张图。");
        gallery(2);
        posted.findViewById(R.id.iv_pictures).performClick();
        posted.findViewById(R.id.send_send).performClick();
        waitFor(() -> "操作失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // One second of looper time lets any delayed finish or post happen before checking that
        // neither did.
        passTime(1);
        assertTrue(!posted.isFinishing() && !get("/bbs?fid=10").contains("第一次发帖"));
    }

    @Test
    public void aShortTitleOrTextIsRefused() throws Exception {
        signInAs("7", "a");
        BBSPostedActivity posted = posting();
        // A 4-character title is refused even with an 11-character text, so the title is checked
        // first.
        type(posted, R.id.edit_title, "四个字的");
        type(posted, R.id.edit_content, "这段正文足足有十个字了");
        posted.findViewById(R.id.send_send).performClick();
        assertEquals("标题不能小于5个字", ShadowToast.getTextOfLatestToast());
        // A 5-character title passes, so now the too-short text is what gets refused.
        type(posted, R.id.edit_title, "五个字标题");
        type(posted, R.id.edit_content, "九个字的正文太短");
        posted.findViewById(R.id.send_send).performClick();
        assertEquals("内容不能小于10个字", ShadowToast.getTextOfLatestToast());
        passTime(1);
        assertTrue(!posted.isFinishing() && !get("/bbs?fid=10").contains("五个字标题"));
    }

    @Test
    public void loggedOutCommentingFavouritingAndPostingAskForLogin() throws Exception {
        // No sign-in here: the favourite button goes to the phone login at once.
        BBSDetailActivity detail = thread("1");
        detail.findViewById(R.id.bbs_detail_fav).performClick();
        started(detail, LoginPhoneActivity.class);
        // The comment page still opens while signed out; only sending asks for login.
        detail.findViewById(R.id.bbs_detail_comment).performClick();
        SendBBSCommentActivity send = Robolectric.buildActivity(SendBBSCommentActivity.class,
                started(detail, SendBBSCommentActivity.class)).setup().get();
        type(send, R.id.send_comment, "谢谢分享");
        send.findViewById(R.id.send_send).performClick();
        started(send, LoginPhoneActivity.class);

        BBSPostedActivity posted = posting();
        type(posted, R.id.edit_title, "五个字标题");
        type(posted, R.id.edit_content, "这段正文足足有十个字了");
        // The posting page sends to the account login, not the phone login.
        posted.findViewById(R.id.send_send).performClick();
        started(posted, LoginAccountActivity.class);
        passTime(1);
        // Nothing reached the server: no new thread in the listing for fid 10 and no comment on
        // thread 1.
        assertTrue(!get("/bbs?fid=10").contains("五个字标题") && !get("/bbs/comments?tid=1").contains("谢谢分享"));
    }

    @Test
    public void atMostFourPictures() throws Exception {
        BBSPostedActivity posted = posting();
        // Five pictures in the gallery, but only four are taken.
        gallery(5);
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals(4, pictures(posted));
        // A second pick at the limit shows a toast and leaves the count at 4.
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(4, pictures(posted));
    }
}
