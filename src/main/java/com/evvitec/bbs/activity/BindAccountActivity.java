/*
 * Finishes a third-party sign-in, either by linking it to an existing account with a username and
 * password or by skipping that step. The third-party identity is copied from the shared
 * ThirdLoginDataPOJO instance when the activity object is built. Both buttons send it to the same
 * social endpoint through BindOrPostpone, differing only in the register flag and the credentials.
 * A reply with a non-zero uid is stored as the current user, a sticky LOGIN event is posted and
 * the screen closes; the back key is swallowed so the user must pick one of the buttons.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.pojo.ThirdLoginDataPOJO;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class BindAccountActivity extends BaseActivity {
    @BindView(R.id.iv_head_portrait)
    ImageView mIvHeadPortrait;
    @BindView(R.id.edit_phone_number)
    EditText mEditPhoneNumber;
    @BindView(R.id.edit_verification_code)
    EditText mEditVerificationCode;
    private Context mContext;
    private String openId;
    private String unionId;
    private String name;
    private String avatar;
    private String type;

    /**
     * Reads the third-party data at construction, before any lifecycle callback, so the shared
     * instance must already hold it when this activity is started.
     */
    public BindAccountActivity() {
        this.openId = ThirdLoginDataPOJO.getINSTANCE().getUid();
        this.unionId = ThirdLoginDataPOJO.getINSTANCE().getUnionid();
        this.name = ThirdLoginDataPOJO.getINSTANCE().getName();
        this.avatar = ThirdLoginDataPOJO.getINSTANCE().getIconUrl();
        this.type = ThirdLoginDataPOJO.getINSTANCE().getType();
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        if (SharedPreferenceUtil.getBoolean(mContext, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(BindAccountActivity.this, R.color.status_red_night);

        } else {
            StatusBarUtils.setWindowStatusBarColor(BindAccountActivity.this, R.color.transparent);
        }
        return LayoutInflater.from(mContext).inflate(R.layout.activity_bind_account, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads the third-party avatar URL into the header image each time the screen becomes
        // visible.
        Glide.with(this).load(avatar).into(mIvHeadPortrait);
    }

    @OnClick({R.id.btn_bind, R.id.tv_bind_tip, R.id.btn_postpone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                // Binding sends register 0 with the typed account and password exactly as entered;
                // no local checks are made.
                String account = mEditPhoneNumber.getText().toString();
                String pwd = mEditVerificationCode.getText().toString();
                BindOrPostpone(openId, unionId, name, avatar, type, 0, account, pwd);
                break;
            case R.id.btn_postpone:
                // Skipping sends register 1 with a null username and password.
                BindOrPostpone(openId, unionId, name, avatar, type, 1, null, null);
                break;
        }
    }

    /**
     * Builds one JSON body from the identity fields, the register flag as the string "0" or "1"
     * and the credentials, then posts it with the stored token header.
     */
    private void BindOrPostpone(String openId, String unionId, String name, String avatar, String type, int register, String account, String pwd) {
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("openid", openId);
        checkMap.put("unionid", unionId);
        checkMap.put("nickname", name);
        checkMap.put("avatar", avatar);
        checkMap.put("type", type);
        checkMap.put("register", "" + register);
        checkMap.put("username", account);
        checkMap.put("password", pwd);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .content(new Gson().toJson(checkMap))
                .url("https://api.forum-host.example/social")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(mContext, "操作失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A non-200 status is parsed as ErrorPOJO and its message is shown; a 200
                        // body is parsed as UserPhonePOJO.
                        if (code != 200) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(mContext, errorPOJO.getMessage());
                        } else {
                            UserPhonePOJO userPhonePOJO = MyApplication.buildGson().fromJson(response, UserPhonePOJO.class);
                            // Success needs a uid that is present and not zero; a 200 reply
                            // without one shows a failure toast and keeps the screen open.
                            if (userPhonePOJO.getUid() != null && Long.parseLong(userPhonePOJO.getUid()) != 0) {
                                MyToast.show(BindAccountActivity.this.mContext, "登陆成功");
                                saveUserInfo(response);
                                // Posting it as sticky lets subscribers that register after this
                                // screen closes still receive the LOGIN event.
                                EventBus.getDefault().postSticky(new MsgSuccess("LOGIN"));
                                finish();
                            } else {
                                MyToast.show(BindAccountActivity.this.mContext, "登陆失败");
                            }
                        }

                    }
                });
    }

    private void saveUserInfo(String userInfo) {
        // Sets the persisted login flag and replaces the application's current user with the
        // response parsed again; BBSPostedActivity checks that user before sending.
        SharedPreferenceUtil.putBoolean(mContext, "login", true);
        UserPhonePOJO userPhonePOJO = MyApplication.buildGson().fromJson(userInfo, UserPhonePOJO.class);
        MyApplication.setUserPhonePOJO(userPhonePOJO);
    }

    // 拦截返回键，必须绑定或跳过
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the default back handling that would close
        // the screen never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
