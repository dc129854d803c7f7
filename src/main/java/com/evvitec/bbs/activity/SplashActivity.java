/*
 * Launch screen that sends the user to the home screen after a delay, first registering the device
 * when needed. On every resume it checks connectivity: with no network it hands off to
 * CheckNetState. Otherwise a logged-in user waits three seconds and moves on, while a guest first
 * posts the device id, app version and any stored push token to the init endpoint. The init
 * response refreshes the stored update info and session token in shared preferences. Whether that
 * request succeeds or fails, the home screen opens after the same three-second delay.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.CheckNetState;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.permission.Permissions;
import com.evvitec.bbs.pojo.UserToken;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

public class SplashActivity extends BaseActivity {
    private Context mContext;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
    }

    private void initToken() {
        // A logged-in user skips the init request entirely, so the stored token and update info
        // are refreshed only for users who are not logged in.
        if(MyApplication.isLogin())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHomeActivity();
                }
            }, 3000);
        else
            getUserToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 0 from getAPNType takes the connectivity path and skips token init. Because
        // this runs in onResume, coming back to the screen repeats the check and can schedule
        // another delayed launch.
        int APNType = CommenUtil.getAPNType(mContext);
        if (APNType == 0) {
            CheckNetState.initNetState(mContext);
        } else {
            initToken();
        }
    }

    private void getUserToken() {
        String ANDROID_ID = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
        //获取信鸽推送的token
        String XG_TOKEN = SharedPreferenceUtil.getString(this, "XG_token", null);
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceid", ANDROID_ID);
        map.put("version", "1.0.0");
        if (XG_TOKEN != null)
            map.put("xinge", XG_TOKEN);
        //取出上次的token
        String lastToken = SharedPreferenceUtil.getString(mContext, "TOKEN", "");
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("from", "android")
                .addHeader("token", lastToken)
                .content(new Gson().toJson(map))
                .url("https://api.forum.example/init")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request still reaches the home screen after the usual delay, so
                        // the splash never waits on the server.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterHomeActivity();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String app_version_old = SharedPreferenceUtil.getString(MyApplication.getContext(), "app_version", null);
                        UserToken userToken = MyApplication.buildGson().fromJson(response, UserToken.class);
                        // no_notice_update is true only when the stored version equals the
                        // server's latest version. For example, stored "1.2" with latest "1.2"
                        // gives true, while stored null or "1.1" gives false. The comparison needs
                        // the value saved on the previous run, so it must happen before
                        // app_version is overwritten below.
                        if (app_version_old != null && app_version_old.equals(userToken.getLast_version())) {
                            SharedPreferenceUtil.putBoolean(MyApplication.getContext(), "no_notice_update", true);
                        } else {
                            SharedPreferenceUtil.putBoolean(MyApplication.getContext(), "no_notice_update", false);
                        }
                        //保存信息
                        SharedPreferenceUtil.putString(MyApplication.getContext(), "app_version", userToken.getLast_version());
                        SharedPreferenceUtil.putBoolean(MyApplication.getContext(), "is_force", userToken.isForce_update());
                        SharedPreferenceUtil.putString(MyApplication.getContext(), "update_url", userToken.getUrl());
                        // The new token is saved here and sent as the token header on the next
                        // init call.
                        SharedPreferenceUtil.putString(mContext, "TOKEN", userToken.getToken());
                        if(userToken.getUid()==0){
                            if(MyApplication.isLogin()){
                                MyApplication.getUserPhonePOJO().setUid(userToken.getUid()+"");
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterHomeActivity();
                            }
                        }, 3000);
                    }

                });
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        view = getLayoutInflater().inflate(R.layout.activity_splash, null);
        return view;
    }


    private void enterHomeActivity() {
        // Several delayed runs may be queued by repeated resumes. After the first one calls
        // finish(), this check makes the later ones return without starting the home screen again.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is looked at, and it is recorded only when granted.
        if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Permissions.changePermissionState(SplashActivity.this, permissions[0],true);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
