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
import android.widget.TextView;

import com.evvitec.bbs.activity.FeedbackActivity;
import com.evvitec.bbs.activity.SettingActivity;
import com.evvitec.bbs.activity.SplashActivity;
import com.evvitec.bbs.activity.mine.AboutUsActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackIsSentAndShortOnesAreRefused() throws Exception {
        signInAs("1002", "比特小李");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(page, R.id.edit_title, "太慢了");
        type(page, R.id.edit_content, "行情页面每次打开都要等十几秒");
        clickFor(page, R.id.send_send, "标题不能小于5个字");
        type(page, R.id.edit_title, "行情刷新太慢");
        type(page, R.id.edit_content, "等十几秒");
        clickFor(page, R.id.send_send, "内容不能小于10个字");
        assertTrue(server.user.posts.isEmpty());

        type(page, R.id.edit_content, "行情页面每次打开都要等十几秒");
        clickFor(page, R.id.send_send, "意见反馈成功");
        JsonObject post = server.user.posts.get(0);
        assertEquals("41 行情刷新太慢【Android1.0.0】 行情页面每次打开都要等十几秒 1002", post.get("fid").getAsString() + " "
                + post.get("subject").getAsString() + " " + post.get("message").getAsString() + " " + post.get("uid").getAsInt());
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Exception {
        File picture = new File(app.getCacheDir(), "pictures/a.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[2048]);
        Files.write(new File(app.getExternalCacheDir(), "b.json").toPath(), new byte[1024]);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.00KB", text(page, R.id.setting_cache));

        page.findViewById(R.id.setting_click1).performClick();
        assertEquals("0B", text(page, R.id.setting_cache));
        assertFalse(picture.exists());

        page.findViewById(R.id.setting_click3).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("BBS V1.0.0", text(about, R.id.about_version));
    }

    @Test
    public void settingsOfferTheVersionThatInitReturned() throws Exception {
        assertEquals("暂无更新", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tv_check_update));

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> SharedPreferenceUtil.getString(app, "app_version", null) != null);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("发现新版本", text(page, R.id.tv_check_update));
        page.findViewById(R.id.setting_check_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(SharedPreferenceUtil.getLong(app, "download_id", -1));
        assertEquals("http://127.0.0.1/download/bbs-1.0.1.apk", shadowOf(request).getUri().toString());
        assertEquals(new File(app.getExternalFilesDir(null), "btc.apk").getPath(), shadowOf(request).getDestination().getPath());
    }
}
