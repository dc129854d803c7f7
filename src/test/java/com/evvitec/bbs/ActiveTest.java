/*
 * Robolectric tests of the Active tab and the event screens against the test server. They cover
 * the tab's per-type lists and its city popup, empty or broken list answers, the publish page's QR
 * code, an event's detail page with its share dialog and poster, the sign-up form, and the My
 * Events list. Helpers find the Active fragment's views among other tabs' views with the same ids.
 * They wait for asynchronous answers with waitFor, or advance time with passTime, before
 * asserting. Sticky EventBus events are cleared before each test so a stale one cannot reach newly
 * created screens.
 */
package com.evvitec.bbs;

import static com.evvitec.bbs.AccountTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvitec.bbs.activity.ActiveDetailActivity;
import com.evvitec.bbs.activity.ActiveFormActivity;
import com.evvitec.bbs.activity.ActivityPublishActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.MyJoinActiveActivity;
import com.evvitec.bbs.fragment.mainfragment.ActiveFragment;
import com.evvitec.bbs.pojo.ActiveListPOJO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.ApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveTest extends AppTestCase {

    @Before
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * After the tab click, passTime(1) lets the tab's pending work run, so its fragment and first
     * requests exist before the test looks.
     */
    private MainActivity openActive() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.main_tab_active).performClick();
        passTime(1);
        return main;
    }

    /** The Active tab's view (other tabs have views of the same ids). */
    private static View active(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActiveFragment) {
                return f.getView();
            }
        }
        // Reached when no ActiveFragment is attached, for example before the tab is opened.
        throw new AssertionError();
    }

    /** The event list on the Active tab's page, once its answer is shown. */
    private static RecyclerView list(MainActivity main, int page) throws Exception {
        // Page numbers follow the tabs: with all types shown, 0 is 全部, 1 精华, 2 峰会 and 3 沙龙.
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) active(main).findViewById(R.id.vp)).getAdapter();
        RecyclerView list = (RecyclerView) pages.getItem(page).getView().findViewById(R.id.list_recy);
        // The adapter is set only when the page's answer arrives, so its presence marks the list
        // as loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Joins the item titles in adapter order, for example [2030区块链全球峰会, 以太坊开发者沙龙], so a whole list
     * compares as one string.
     */
    private static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            titles.add(((ActiveListPOJO.ListBean) item).getTitle());
        }
        return titles.toString();
    }

    private static String tabs(MainActivity main) {
        TabLayout tabs = (TabLayout) active(main).findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles.toString();
    }

    /**
     * Opens the city popup from the title bar. A position of zero or more clicks the view with the
     * given id inside that row of the popup's city grid. A negative position clicks a fixed entry
     * outside the grid, such as 其他 or 全部. Time passes after opening so the grid lays out its rows,
     * and again after the click so the tab reloads.
     */
    private static void pickCity(MainActivity main, int position, int id) {
        main.findViewById(R.id.active_title_paixu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        passTime(1);
        if (position >= 0) {
            ((RecyclerView) popup.findViewById(R.id.popup_active_recy)).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        } else {
            popup.findViewById(id).performClick();
        }
        passTime(1);
    }

    /** An event's page, opened by a click on its row in the Active tab's first list (精华). */
    private ActiveDetailActivity openEvent(int position) throws Exception {
        MainActivity main = openActive();
        // Page 1 is selected on opening, so its rows are laid out and can be clicked.
        RecyclerView list = list(main, 1);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The recorded intent is replayed into a new activity, because Robolectric only records
        // the start.
        return Robolectric.buildActivity(ActiveDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The sign-up form that the event page's button opens. */
    private static ActiveFormActivity openForm(ActiveDetailActivity event) throws Exception {
        event.findViewById(R.id.active_detail_btn_).performClick();
        // The button's answer arrives asynchronously, so the test waits until a start is recorded.
        // peek leaves the intent for getNextStartedActivity to take.
        waitFor(() -> shadowOf(event).peekNextStartedActivity() != null);
        ActiveFormActivity form = Robolectric.buildActivity(ActiveFormActivity.class, shadowOf(event).getNextStartedActivity()).setup().get();
        // Field rows exist only once the form definition has arrived and the adapter is set.
        waitFor(() -> fields(form).getAdapter() != null);
        return form;
    }

    private static RecyclerView fields(ActiveFormActivity form) {
        return (RecyclerView) form.findViewById(R.id.form_recy);
    }

    /**
     * Only rows currently laid out have view holders, so the position must be on screen;
     * aFormLongerThanTheScreenSendsEveryRow scrolls to each row first.
     */
    private static EditText field(ActiveFormActivity form, int position) {
        return (EditText) fields(form).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.form_et);
    }

    /**
     * Sends a down, a move and an up at x 100, 10 ms apart, so the parent sees one vertical drag.
     * Dragging from a larger y to a smaller one moves upward, toward the next page.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Decodes the bitmap the image view shows with ShareTest's QR reader.
     */
    private static String readQrCode(ImageView view) throws Exception {
        return ShareTest.readQrCode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void activeTabListsEventsPerTypeAndPerCityFromThePopup() throws Exception {
        MainActivity main = openActive();
        assertEquals("[全部, 精华, 峰会, 沙龙]", tabs(main));
        // 精华, at position 1, is the tab selected on opening.
        assertEquals(1, ((TabLayout) active(main).findViewById(R.id.tablayout)).getSelectedTabPosition());
        RecyclerView digest = list(main, 1);
        assertEquals("[2030区块链全球峰会, 以太坊开发者沙龙]", titles(digest));
        assertEquals("上海张江创业园", ((TextView) digest.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.active_item_place)).getText().toString());
        ((TabLayout) active(main).findViewById(R.id.tablayout)).getTabAt(3).select();
        passTime(1);
        // Selecting the 沙龙 tab loads page 3 with its own answer.
        assertEquals("[以太坊开发者沙龙, 币圈投资人沙龙, DeFi线下交流会]", titles(list(main, 3)));

        // the popup's grid holds the cities but the last, which is its "其他" entry
        pickCity(main, 0, R.id.popup_active_tag);
        // Picking a city relabels the title and leaves a single tab named after that city. Its
        // list on page 0 holds only that city's events.
        assertEquals("北京 [北京]", text(main, R.id.active_title_paixu_tv) + " " + tabs(main));
        assertEquals("[2030区块链全球峰会, 币圈投资人沙龙]", titles(list(main, 0)));
        // 其他 is a fixed entry outside the grid, hence the negative position.
        pickCity(main, -1, R.id.popup_active_other);
        assertEquals("其他 [其他]", text(main, R.id.active_title_paixu_tv) + " " + tabs(main));
        assertEquals("[DeFi线下交流会]", titles(list(main, 0)));
        pickCity(main, -1, R.id.popup_active_all);
        // Choosing 全部 restores the title 全国 and all four type tabs.
        assertEquals("全国 [全部, 精华, 峰会, 沙龙]", text(main, R.id.active_title_paixu_tv) + " " + tabs(main));
    }

    @Test
    public void withoutEventTypesTheAllTabRefreshesAfterAnEmptyOrBrokenAnswer() throws Exception {
        // An empty activity_type list leaves only the 全部 tab.
        navigation().add("activity_type", new JsonArray());
        // Element 0 of the array that answer returns is set to steer the /activities body, first
        // to an empty list.
        String[] events = answer("/activities");
        events[0] = "{\"list\":[]}";
        MainActivity main = openActive();
        assertEquals("[全部]", tabs(main));
        RecyclerView all = list(main, 0);
        Fragment page = ((FragmentStatePagerAdapter) ((ViewPager) active(main).findViewById(R.id.vp)).getAdapter()).getItem(0);
        // With the override cleared, a refresh shows five events. A blank body afterwards does not
        // empty the list.
        events[0] = null;
        refresh(page);
        assertEquals(5, ((BaseQuickAdapter) all.getAdapter()).getData().size());
        events[0] = "";
        refresh(page);
        assertEquals(5, ((BaseQuickAdapter) all.getAdapter()).getData().size());
    }

    @Test
    public void publishPageShowsAQrCodeOfItsLink() throws Exception {
        MainActivity main = openActive();
        // The title bar's more button starts the publish page with the link in its extra named
        // link.
        main.findViewById(R.id.active_title_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityPublishActivity publish = Robolectric.buildActivity(ActivityPublishActivity.class, intent).setup().get();
        assertEquals("发布活动", text(publish, R.id.base_title_text));
        assertEquals("扫描上方微信二维码-添加活动小秘书\n按照流程发布活动", text(publish, R.id.tv_hint));
        // The QR image decodes back to exactly that link extra.
        assertEquals(intent.getStringExtra("link"), readQrCode((ImageView) publish.findViewById(R.id.iv_qr)));
    }

    @Test
    public void eventPageShowsItsSummaryThenItsThreadOnTheSecondPage() throws Exception {
        ActiveDetailActivity event = openEvent(1);
        assertEquals("以太坊开发者沙龙|浏览数:  860|已报名： 12/40|上海张江创业园|已报名12人 (总名额40)|50元|以太坊社区|开发者社区",
                String.join("|", text(event, R.id.active_detail_title), text(event, R.id.active_detail_views),
                        text(event, R.id.active_detail_baoming), text(event, R.id.active_detail_place), text(event, R.id.active_detail_people),
                        text(event, R.id.active_detail_money), text(event, R.id.active_author_name), text(event, R.id.active_author_desc)));
        // Sign-up is open for this event, so the button is enabled.
        assertTrue(event.findViewById(R.id.active_detail_btn_).isEnabled());

        ViewGroup pages = (ViewGroup) event.findViewById(R.id.container);
        // The first page is scrolled to its end so the upward drag turns to the second page
        // instead of scrolling.
        pages.getChildAt(0).scrollTo(0, 10000);
        drag(pages, 400, 100);
        ShadowWebView details = shadowOf((WebView) event.findViewById(R.id.webview));
        // The second page fills the web view asynchronously, so the test waits for a
        // loadDataWithBaseURL call.
        waitFor(() -> details.getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>议程：智能合约安全与Layer2实践分享。</p>", details.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void eventPageSharesItsThreadLinkAndItsPoster() throws Exception {
        ActiveDetailActivity event = openEvent(0);
        event.findViewById(R.id.active_detail_share).performClick();
        // The WeChat icon in the share dialog starts the share, which is then read back for its
        // platform and media.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        UMWeb web = (UMWeb) ShareAction.getLastShare().getMedia();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        // The shared link is the event's forum thread URL, which carries its tid, 1001, and the
        // share's title is the event title.
        assertEquals("http://www.board.example/thread-1001-1-1.html 2030区块链全球峰会", web.getUrl() + " " + web.getTitle());

        event.findViewById(R.id.active_detail_erweima).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals("2030区块链全球峰会", ((TextView) poster.findViewById(R.id.tv_title)).getText().toString());
        // The poster's QR code carries the same thread link.
        assertEquals("http://www.board.example/thread-1001-1-1.html", readQrCode((ImageView) poster.findViewById(R.id.iv_qr)));
    }

    @Test
    public void anEventWithoutAStartTimeIsListedAndItsPageAndPosterShowIt() throws Exception {
        // The single event in this list has empty start and end times.
        answer("/activities")[0] = "{\"list\":[{\"tid\":1009,\"fid\":118,\"title\":\"线上AMA\",\"digest\":1,"
                + "\"activity\":{\"starttimefrom\":\"\",\"starttimeto\":\"\",\"place\":\"线上\",\"cost\":\"0\"},\"author_info\":{\"name\":\"社区\"}}]}";
        ActiveDetailActivity event = openEvent(0);
        assertEquals("线上|社区", text(event, R.id.active_detail_place) + "|" + text(event, R.id.active_author_name));
        event.findViewById(R.id.active_detail_erweima).performClick();
        // The poster still opens and shows the title.
        assertEquals("线上AMA", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void signingUpSendsTheFormAndTheEventShowsInMyEvents() throws Exception {
        // Signs in as uid 7; sign-ups are looked up later by the event's tid and this uid.
        signInAs("7", "a");
        ActiveDetailActivity event = openEvent(1);
        ActiveFormActivity form = openForm(event);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            labels.add(((TextView) fields(form).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.form_tv)).getText().toString());
        }
        // The labels mark required and optional rows.
        assertEquals("[姓名(必填), 手机(必填), 留言(选填)]", labels.toString());
        field(form, 0).setText("张三");
        field(form, 1).setText("13800000000");
        // The optional message row is left empty and is sent as an empty string.
        form.findViewById(R.id.form_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功，请到我的中心查看", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.activities.signUpsOf("1002", "7").get(0);
        assertEquals("张三 13800000000 ", sent.get("realname").getAsString() + " " + sent.get("mobile").getAsString() + " " + sent.get("message").getAsString());
        // Back on the event page, the button reads 已报名 and is disabled.
        assertEquals("已报名", text(event, R.id.active_detail_btn_));
        assertFalse(event.findViewById(R.id.active_detail_btn_).isEnabled());

        // opened from Mine
        MyJoinActiveActivity mine = Robolectric.buildActivity(MyJoinActiveActivity.class).setup().get();
        RecyclerView joined = (RecyclerView) mine.findViewById(R.id.list_recy);
        waitFor(() -> joined.getAdapter() != null);
        assertEquals(1, joined.getAdapter().getItemCount());
        View row = joined.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("以太坊开发者沙龙 上海张江创业园", ((TextView) row.findViewById(R.id.active_item_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.active_item_place)).getText());
        // again while the request fails: the list kept from the last answer
        server.on("GET", "/activity", request -> new ApiServer.Reply(503, "[]"));
        RecyclerView offline = (RecyclerView) Robolectric.buildActivity(MyJoinActiveActivity.class).setup().get().findViewById(R.id.list_recy);
        waitFor(() -> offline.getAdapter() != null);
        assertEquals(1, offline.getAdapter().getItemCount());

        // the event's page asked again: the server knows the sign-up
        event.findViewById(R.id.active_detail_btn_).performClick();
        // The server now knows the sign-up, and the page answers with the toast 您已报名.
        waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFormLongerThanTheScreenSendsEveryRow() throws Exception {
        List<String> fieldsSent = new ArrayList<>(), typed = new ArrayList<>(), asked = new ArrayList<>();
        // Eight fields make more rows than the screen shows at once; field i has key fi, and the
        // test types vi into it.
        for (int i = 0; i < 8; i++) {
            fieldsSent.add("{\"key\":\"f" + i + "\",\"title\":\"项" + i + "\"}");
            typed.add("v" + i);
        }
        // Records the tid of every form request.
        server.on("GET", "/activity/form", request -> {
            asked.add(request.query.get("tid"));
            return "{\"field\":[" + String.join(",", fieldsSent) + "]}";
        });
        signInAs("7", "a");
        ActiveFormActivity form = openForm(openEvent(0));
        for (int i = 0; i < 8; i++) {
            // Each row is scrolled into view before typing, since rows off screen have no holder.
            // The sent values then show that rows scrolled away still send their text.
            fields(form).scrollToPosition(i);
            passTime(1);
            field(form, i).setText("v" + i);
        }
        form.findViewById(R.id.form_btn).performClick();
        waitFor(form::isFinishing);
        JsonObject sent = server.activities.signUpsOf("1001", "7").get(0);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            got.add(sent.get("f" + i).getAsString());
        }
        assertEquals(typed, got);

        // a form opened from its intent by the key it names
        Robolectric.buildActivity(ActiveFormActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActiveFormActivity.class)
                .putExtra("tid", "1003")).setup();
        // Two requests named event 1001 before this one for 1003.
        waitFor(() -> asked.size() == 3);
        assertEquals("[1001, 1001, 1003]", asked.toString());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        signInAs("7", "a");
        ActiveFormActivity form = openForm(openEvent(0));
        field(form, 0).setText("张三");
        // Row 1, the required phone, stays empty while the optional row 2 is filled.
        field(form, 2).setText("ACME");
        form.findViewById(R.id.form_btn).performClick();
        // passTime is used instead of waitFor because a refused form leaves no finishing screen to
        // wait for.
        passTime(1);
        assertEquals("必填信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // No sign-up reached the server.
        assertTrue(server.activities.signUpsOf(null, null).isEmpty());
    }

    @Test
    public void signingUpLoggedOutOpensLogin() throws Exception {
        ActiveDetailActivity event = openEvent(0);
        event.findViewById(R.id.active_detail_btn_).performClick();
        // Logged out, the sign-up button opens the phone login screen instead of the form.
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }
}
