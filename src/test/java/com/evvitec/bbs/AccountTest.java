/*
 * Robolectric tests of the sign-in screens against the inherited test server and waitFor helper.
 * They cover phone-code login, account-and-password login, and third-party login through WeChat
 * and QQ. An openid the server does not know leads to a binding screen, while a known one signs in
 * directly. Each step types into fields, clicks, and waits for the toast the answer produces.
 * After each test the platform profiles and sticky EventBus events are cleared, so no test
 * inherits another's third-party state.
 */
package com.evvitec.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvitec.bbs.activity.BindAccountActivity;
import com.evvitec.bbs.activity.BindPhoneActivity;
import com.evvitec.bbs.activity.LoginAccountActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

    /**
     * With no profile set, a platform click ends in cancellation, as the first WeChat click in
     * unknownOpenidIsBoundToAnAccount expects. Stale sticky events would otherwise reach the next
     * test's screens.
     */
    @After
    public void forgetProfiles() {
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.QQ, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * setText fires the field's text watchers as typing would, which accountLoginChecksThePassword
     * relies on to enable the login button.
     */
    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Clicks, then waits for the toast that the answer shows. */
    static void clickFor(Activity page, int id, String toast) throws Exception {
        // The reset comes first, so a toast left by an earlier click cannot satisfy the wait; the
        // wait ends only on this exact text.
        ShadowToast.reset();
        page.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the user through the app's Gson, as a server answer would be parsed, and sets the
     * persisted login flag. uid and name are spliced into the JSON unescaped, so they must contain
     * no quotes or backslashes.
     */
    static void signInAs(String uid, String name) {
        // as the login screens leave it
        MyApplication.setUserPhonePOJO(MyApplication.buildGson().fromJson(
                "{\"uid\":\"" + uid + "\",\"username\":\"" + name + "\"}", UserPhonePOJO.class));
        SharedPreferenceUtil.putBoolean(MyApplication.getContext(), "login", true);
    }

    private static void assertSignedIn(String uid, String name) {
        assertTrue(MyApplication.isLogin());
        assertEquals(uid, MyApplication.getUserPhonePOJO().getUid());
        assertEquals(name, MyApplication.getUserPhonePOJO().getUsername());
    }

    /**
     * Fakes what the platform returns: the openid under uid, a unionid made by prefixing union- to
     * the openid, and the display name. thirdPartyCheckSendsTheUnionidOfThePlatform checks that
     * derived unionid.
     */
    private static void giveProfile(SHARE_MEDIA platform, String openid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", openid);
        profile.put("unionid", "union-" + openid);
        profile.put("name", name);
        UMShareAPI.setPlatformProfile(platform, profile);
    }

    @Test
    public void phoneLoginTakesTheCodeThatSmsIssued() throws Exception {
        LoginPhoneActivity page = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        // Ten digits are refused on the client, so the server stores no code for this number.
        type(page, R.id.login_phone_et1, "1391234567");
        clickFor(page, R.id.login_phone_ecode, "手机号码格式错误");
        assertNull(server.user.codeOf("1391234567"));
        // eleven characters but not all digits: the server's refusal is shown, not a sent code
        type(page, R.id.login_phone_et1, "139 1234 56");
        clickFor(page, R.id.login_phone_ecode, "手机号码格式错误");

        // Eleven digits make the server issue a code, which is then read back from the test
        // server.
        type(page, R.id.login_phone_et1, "13912345678");
        clickFor(page, R.id.login_phone_ecode, "发送验证码成功，请查收");
        String code = server.user.codeOf("13912345678");
        // Chooses a code certain to differ from the issued one: 000000, or 111111 if 000000 was
        // issued.
        type(page, R.id.login_phone_et2, code.equals("000000") ? "111111" : "000000");
        clickFor(page, R.id.btn_login, "验证码错误");
        // A wrong code neither signs in nor closes the screen.
        assertFalse(MyApplication.isLogin() || page.isFinishing());

        type(page, R.id.login_phone_et2, code);
        clickFor(page, R.id.btn_login, "登陆成功");
        // The signed-in name is the phone number with its middle four digits masked: 13912345678
        // becomes 139****5678.
        assertSignedIn("1004", "139****5678");
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountLoginChecksThePassword() throws Exception {
        LoginAccountActivity page = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        type(page, R.id.login_account_pwd, "li12345");
        // With only a password typed, the button has no click listener at all.
        assertFalse("no name yet, no login", page.findViewById(R.id.btn_login).hasOnClickListeners());
        type(page, R.id.login_account_username, "比特小李");
        type(page, R.id.login_account_pwd, "li12345");
        // A wrong password shows the refusal toast and leaves the user signed out.
        clickFor(page, R.id.btn_login, "用户名或密码错误");
        assertFalse(MyApplication.isLogin());

        type(page, R.id.login_account_pwd, "li123456");
        clickFor(page, R.id.btn_login, "登陆成功");
        assertSignedIn("1002", "比特小李");
    }

    /** Signs in through the platform with an openid the server does not know: the screen opens the binding. */
    private static Intent bindingAfter(Activity login, int platform) throws Exception {
        login.findViewById(platform).performClick();
        // Waiting for the login screen to finish covers the asynchronous profile fetch and server
        // check; the user must still be signed out afterwards.
        waitFor(login::isFinishing);
        assertFalse(MyApplication.isLogin());
        // getNextStartedActivity consumes the recorded intent, so each call returns the next one.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void unknownOpenidIsBoundToAnAccount() throws Exception {
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        // No profile is set yet, so the WeChat login is cancelled and says so.
        clickFor(login, R.id.rl_login_wechat, "取消登陆");
        giveProfile(SHARE_MEDIA.WEIXIN, "wx-openid-new", "微信新人");
        Intent next = bindingAfter(login, R.id.rl_login_wechat);
        assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());

        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, next).setup().get();
        // On the account binding screen these ids take the account name and its password, so a
        // wrong password gets the same refusal as account login.
        type(bind, R.id.edit_phone_number, "13800000003");
        type(bind, R.id.edit_verification_code, "wrong");
        clickFor(bind, R.id.btn_bind, "用户名或密码错误");
        type(bind, R.id.edit_verification_code, "zhang123456");
        clickFor(bind, R.id.btn_bind, "登陆成功");
        assertSignedIn("1003", "矿工阿张");

        // 绑定之后，同一个微信（已知的openid）直接登录
        SharedPreferenceUtil.putBoolean(bind, "login", false);
        clickFor(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get(), R.id.rl_login_wechat, "登陆成功");
        assertSignedIn("1003", "矿工阿张");
    }

    @Test
    public void thirdPartyCheckSendsTheUnionidOfThePlatform() throws Exception {
        List<JsonObject> sent = new ArrayList<>();
        server.on("POST", "/social", request -> {
            sent.add(request.json());
            return "{\"uid\":0}";
        });
        giveProfile(SHARE_MEDIA.WEIXIN, "wx-openid-new", "微信新人");
        bindingAfter(Robolectric.buildActivity(LoginAccountActivity.class).setup().get(), R.id.rl_login_wechat);
        // Both ids from the profile are sent: openid as given, and unionid as union- followed by
        // the openid.
        assertEquals("wx-openid-new union-wx-openid-new", sent.get(0).get("openid").getAsString() + " "
                + sent.get(0).get("unionid").getAsString());
    }

    @Test
    public void unknownOpenidIsBoundToAPhoneOrPostponed() throws Exception {
        giveProfile(SHARE_MEDIA.QQ, "qq-openid-new", "企鹅新人");
        Intent next = bindingAfter(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get(), R.id.rl_login_qq);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        type(bind, R.id.edit_phone_number, "13700000000");
        clickFor(bind, R.id.btn_verification_code, "发送验证码成功，请查收");
        type(bind, R.id.edit_verification_code, "x");
        clickFor(bind, R.id.btn_bind, "验证码错误");
        // The code is the one the test server issued for this number.
        type(bind, R.id.edit_verification_code, server.user.codeOf("13700000000"));
        clickFor(bind, R.id.btn_bind, "登陆成功");
        // The new account takes the platform's nickname as its username.
        assertSignedIn("1004", "企鹅新人");

        SharedPreferenceUtil.putBoolean(bind, "login", false);
        // A second, unknown openid: postponing the binding still signs in, under a new account
        // named from the profile.
        giveProfile(SHARE_MEDIA.QQ, "qq-openid-later", "以后再说");
        next = bindingAfter(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get(), R.id.rl_login_qq);
        clickFor(Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get(), R.id.btn_postpone, "登陆成功");
        assertSignedIn("1005", "以后再说");
    }
}
