/*
 * Lets a user sign in with a phone number and a verification code, or with a social platform
 * account through the Umeng share API. setView sets the status-bar colour from the night-mode
 * preference, inflates the layout and runs initData to bind views and listeners. The
 * verification-code button checks the number's length and hands the request to AchieveEcodeHelper.
 * Login posts mobile and code as JSON, and social login fills the ThirdLoginDataPOJO singleton
 * before asking the social endpoint for a linked account. A successful login sets the preference
 * flag, stores the user in MyApplication, posts a sticky MsgSuccess("LOGIN") and finishes. An
 * unlinked social account opens BindPhoneActivity instead. UMShareAPI needs the forwarded activity
 * results and is released in onDestroy.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.AchieveEcodeHelper;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.pojo.ThirdLoginDataPOJO;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.SimpleTextWatcher;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.utils.umenglogin.UMLoginListener;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView login_switch;
    private ImageView login_close;
    private Context mContext;
    private View v;
    private EditText phone, ecode;
    private Button ecode_btn, login;
    /**
     * Phone and code fields checked together; the login button only responds while neither is
     * empty.
     */
    private List<TextView> tvs;
    /**
     * ecodeMap is created once and reused for every code request, so each request overwrites its
     * "mobile" entry; loginMap is rebuilt on every login.
     */
    private HashMap<String, String> ecodeMap = new HashMap<>(), loginMap;
    private UMShareAPI mUMShareAPI;
    //第三方登录
    private RelativeLayout loginSina, loginWechat, loginQQ;
    /**
     * Social platform tag written in onClick and read in the asynchronous onComplete; a later tap
     * replaces it before an earlier request completes.
     */
    private String type;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        if (SharedPreferenceUtil.getBoolean(mContext, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.transparent);
        }
        // initData looks up every view through v, so the inflation must happen first.
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_login_phone, null);
        initData();
        return v;
    }

    private void initData() {
        login_close = v.findViewById(R.id.login_close);
        login_switch = v.findViewById(R.id.login_switch);
        phone = v.findViewById(R.id.login_phone_et1);
        ecode_btn = v.findViewById(R.id.login_phone_ecode);
        ecode = v.findViewById(R.id.login_phone_et2);
        login = v.findViewById(R.id.btn_login);
        //第三方登录
        loginSina = v.findViewById(R.id.rl_login_sina);
        loginWechat = v.findViewById(R.id.rl_login_wechat);
        loginQQ = v.findViewById(R.id.rl_login_qq);
        // Set here because the social click handlers, onActivityResult and onDestroy all call
        // mUMShareAPI.
        mUMShareAPI = UMShareAPI.get(this);

        ecode_btn.setOnClickListener(this);
        login_close.setOnClickListener(this);
        login_switch.setOnClickListener(this);
        //第三方登录
        loginSina.setOnClickListener(this);
        loginWechat.setOnClickListener(this);
        loginQQ.setOnClickListener(this);


        tvs = new ArrayList<>();
        tvs.add(phone);
        tvs.add(ecode);
        SimpleTextWatcher textWatcher = new SimpleTextWatcher(tvs);
        // noEmpty attaches a fresh click listener that calls login(), and withEmpty sets it back
        // to null, so the button's behaviour follows the field contents.
        textWatcher.setNoEmpty(new SimpleTextWatcher.TvCallBack() {
            @Override
            public void withEmpty() {
                login.setOnClickListener(null);
            }

            @Override
            public void noEmpty() {
                //输入完整后才允许点击登录
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login();
                    }
                });
            }
        });
        // One watcher serves both fields, so typing in either one re-evaluates the pair.
        phone.addTextChangedListener(textWatcher);
        ecode.addTextChangedListener(textWatcher);
    }

    private void login() {
        loginMap = new HashMap<>();
        loginMap.put("mobile", phone.getText().toString());
        // Only the code is trimmed; the mobile number is sent exactly as typed.
        loginMap.put("code", ecode.getText().toString().trim());
        // A fixed username value goes out with every phone login, together with mobile and code.
        loginMap.put("username", "sdfsdfgv");
        // The JSON body carries the map, the headers add "from" and the stored TOKEN, and a
        // missing token is sent as an empty string.
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("from", "android").addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", "")).content(new Gson().toJson(loginMap)).url("https://app.forum-service.example/user").build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.show(mContext, "登陆失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // Only status 200 logs in; any other status parses the body as ErrorPOJO and shows
                // its message.
                if (this.code == 200) {
                    MyToast.show(mContext, "登陆成功");
                    saveUserInfo(response);

                    // Sticky, so screens that subscribe after this one closes still see the login.
                    EventBus.getDefault().postSticky(new MsgSuccess("LOGIN"));
                    finish();
                } else {
                    ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(mContext, errorPOJO.getMessage());
                }
            }

        });

    }

    private void saveUserInfo(String resp) {
        // The flag is stored first; the parsed user then becomes MyApplication's current user.
        SharedPreferenceUtil.putBoolean(mContext, "login", true);
        UserPhonePOJO userPhonePOJO = MyApplication.buildGson().fromJson(resp, UserPhonePOJO.class);
        MyApplication.setUserPhonePOJO(userPhonePOJO);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                this.finish();
                break;
            case R.id.login_switch:
                // Opens the account login screen and finishes this one, so the two screens swap
                // instead of stacking.
                activityStartActivity(mContext, LoginAccountActivity.class);
                this.finish();
                break;
            case R.id.login_phone_ecode:
                getEcode();
                break;
            case R.id.rl_login_sina:
                type = "weibo";
                // getPlatformInfo reports back through umLoginListener.onComplete once the
                // platform answers.
                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umLoginListener);
                break;
            case R.id.rl_login_wechat:
                type = "weixin";
                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umLoginListener);
                break;
            case R.id.rl_login_qq:
                type = "qq";
                mUMShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umLoginListener);
                break;
            default:
                break;
        }
    }

    UMLoginListener umLoginListener = new UMLoginListener() {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            String openid;
            // Falls back to "uid" when the platform gives no "openid"; for example {uid="77"}
            // produces openid "77".
            if (map.get("openid") == null) {
                openid = map.get("uid");
            } else {
                openid = map.get("openid");
            }
            String unionId = map.get("unionid");
            String nickName = map.get("name");
            String avatar = map.get("iconurl");

            // The profile is copied into the shared singleton so it remains available after this
            // activity finishes.
            ThirdLoginDataPOJO.getINSTANCE().setUid(openid);
            ThirdLoginDataPOJO.getINSTANCE().setUnionid(unionId);
            ThirdLoginDataPOJO.getINSTANCE().setName(nickName);
            ThirdLoginDataPOJO.getINSTANCE().setIconUrl(avatar);
            ThirdLoginDataPOJO.getINSTANCE().setType(type);

            checkTripartiteLogin(openid, unionId, nickName, avatar, type);
        }
    };

    private void checkTripartiteLogin(String openid, String unionid, String nickname, String avatar, String type) {
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("openid", openid);
        checkMap.put("unionid", unionid);
        checkMap.put("nickname", nickname);
        checkMap.put("avatar", avatar);
        checkMap.put("type", type);

        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("from", "android").addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", "")).content(new Gson().toJson(checkMap)).url("https://app.forum-service.example/social").build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.show(mContext, "登陆失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                if (code == 200) {

                    UserPhonePOJO userPhonePOJO = MyApplication.buildGson().fromJson(response, UserPhonePOJO.class);
                    // A null uid, or one that parses to 0, means no linked account. For example
                    // "0" opens BindPhoneActivity with nothing saved and no event posted, while
                    // "15" logs in.
                    if (userPhonePOJO.getUid() == null || Long.parseLong(userPhonePOJO.getUid()) == 0) {
                        startActivity(new Intent(LoginPhoneActivity.this, BindPhoneActivity.class));
                        finish();
                    } else {
                        MyToast.show(mContext, "登陆成功");
                        saveUserInfo(response);

                        EventBus.getDefault().postSticky(new MsgSuccess("LOGIN"));
                        finish();
                    }


                } else {

                    ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(mContext, errorPOJO.getMessage());
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so UMShareAPI can complete authorization and call the listener.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share API together with this screen.
        mUMShareAPI.release();
    }

    private void getEcode() {
        // Only the length is checked: a 10-character input such as "1380013800" shows the format
        // error, while any 11 characters pass on to the request.
        if (phone.getText().toString().length() != 11) {
            MyToast.show(mContext, "手机号码格式错误");
        } else {
            ecodeMap.put("mobile", phone.getText().toString());
            // Hands the context, button, number and map to AchieveEcodeHelper, which is
            // constructed just for its effect and never stored.
            new AchieveEcodeHelper(mContext, ecode_btn, phone.getText().toString(), ecodeMap);
        }
    }

}
