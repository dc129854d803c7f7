package com.evvitec.bbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.bbs.activity.BBSPostedActivity;
import com.evvitec.bbs.activity.LoginAccountActivity;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jph.takephoto.app.TakePhoto;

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

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BBSTest extends AppTestCase {

    private static void login() {
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "login", true);
        MyApplication.setUserPhonePOJO(new Gson().fromJson("{\"uid\":\"7\",\"username\":\"a\"}", UserPhonePOJO.class));
    }

    private String get(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute().body().string();
    }

    /** Puts pictures where the gallery hands them over. */
    private static void gallery(int count) throws Exception {
        TakePhoto.gallery().mkdirs();
        for (int i = 1; i <= count; i++) {
            Files.write(new File(TakePhoto.gallery(), "p" + i + ".jpg").toPath(), ("picture " + i).getBytes());
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private BBSPostedActivity posting() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.homeTabPOJO != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostedActivity.class)
                .putParcelableArrayListExtra("tabs", new ArrayList<>(MainActivity.homeTabPOJO.getBbs()));
        return Robolectric.buildActivity(BBSPostedActivity.class, intent).setup().get();
    }

    private static int pictures(BBSPostedActivity posted) {
        return ((RecyclerView) posted.findViewById(R.id.rcv_pics)).getAdapter().getItemCount();
    }

    @Test
    public void postingAThreadWithPicturesInAForum() throws Exception {
        login();
        BBSPostedActivity posted = posting();
        posted.findViewById(R.id.tv_which_block).performClick();
        RecyclerView subs = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.left_recy1);
        subs.measure(0, 0);
        subs.layout(0, 0, 1000, 1000);
        subs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bbs_title_tv).performClick();
        assertEquals("新手入门", ((TextView) posted.findViewById(R.id.tv_which_block)).getText().toString());
        type(posted, R.id.edit_title, "第一次发帖请多关照");
        type(posted, R.id.edit_content, "这是我的第一个帖子，附两张图。");
        gallery(2);
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals(2, pictures(posted));
        posted.findViewById(R.id.send_send).performClick();
        waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(posted.isFinishing());

        String list = get("/bbs?fid=11");
        assertTrue(list, list.startsWith("{\"list\":[{\"tid\":7,\"subject\":\"第一次发帖请多关照\",\"author\":\"用户7\""));
        String content = JsonParser.parseString(get("/bbs?tid=7")).getAsJsonObject().get("content").getAsString();
        assertEquals("<p>这是我的第一个帖子，附两张图。</p><img src=\"" + server.url() + "/attachment/1\"/><img src=\""
                + server.url() + "/attachment/2\"/>", content);
        assertArrayEquals("picture 2".getBytes(), get("/attachment/2").getBytes());
    }

    @Test
    public void aShortTitleOrTextIsRefusedAndLoggedOutPostingAsksForLogin() throws Exception {
        BBSPostedActivity posted = posting();
        type(posted, R.id.edit_title, "四个字的");
        type(posted, R.id.edit_content, "这段正文足足有十个字了");
        posted.findViewById(R.id.send_send).performClick();
        assertEquals("标题不能小于5个字", ShadowToast.getTextOfLatestToast());
        type(posted, R.id.edit_title, "五个字标题");
        type(posted, R.id.edit_content, "九个字的正文太短");
        posted.findViewById(R.id.send_send).performClick();
        assertEquals("内容不能小于10个字", ShadowToast.getTextOfLatestToast());

        type(posted, R.id.edit_content, "这段正文足足有十个字了");
        posted.findViewById(R.id.send_send).performClick();
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(posted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get("/bbs?fid=10").contains("\"tid\":4,") && !get("/bbs?fid=10").contains("\"tid\":7,"));
    }

    @Test
    public void atMostFourPictures() throws Exception {
        BBSPostedActivity posted = posting();
        gallery(5);
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals(4, pictures(posted));
        posted.findViewById(R.id.iv_pictures).performClick();
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(4, pictures(posted));
    }
}
