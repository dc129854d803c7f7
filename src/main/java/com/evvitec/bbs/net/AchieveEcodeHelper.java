/*
 * Requests an SMS verification code and runs a 60-second countdown on the given button.
 * Constructing the helper posts the map as JSON to the SMS endpoint. A background thread then
 * counts the shared times field down and sends messages to a Handler, which updates the button on
 * the thread that created the helper. The last message re-enables the button and resets the
 * counter to 60.
 */
package com.evvitec.bbs.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Button;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

public class AchieveEcodeHelper {
    private static final int SENDING = -9;

    private static final int RESEND = -8;

    /**
     * Seconds left in the countdown; the worker thread decrements it and the handler resets it.
     */
    private int times = 60;

    public HashMap<String, String> map;

    public String phone;

    public Button btn;

    public Context context;

    public AchieveEcodeHelper(Context context, Button btn, String phone, HashMap<String, String> map) {
        this.context = context;
        this.btn = btn;
        this.phone = phone;
        this.map = map;
        // The handler field is already set at this point, because field initializers run before
        // the constructor body.
        DealWithEcode();
    }


    public void DealWithEcode() {
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                .content(new Gson().toJson(map))
                .url(NetConstant.SMS)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(context, "获取验证码失败哦");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // code is the HTTP status saved by MyStringCallback.validateReponse.
                        // Status 300 passes that check, so its body is read as an ErrorPOJO and
                        // its message is shown.
                        if (code == 300) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(context, errorPOJO.getMessage());
                        } else {
                            MyToast.show(context, "发送验证码成功，请查收");
                        }
                    }
                });

        btn.setEnabled(false);
        btn.setText(times + "");
        new Thread() {
            @Override
            public void run() {
                // Each tick posts SENDING, sleeps about one second and then decrements. Starting
                // from 60, the button shows （60） down to （1）, and RESEND follows once times
                // reaches 0.
                while (times > 0) {
                    handler.sendEmptyMessage(SENDING);
                    if (times <= 0) {
                        break;
                    }
                    SystemClock.sleep(999);
                    times--;
                }
                handler.sendEmptyMessage(RESEND);
            }
        }.start();
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so the helper must be created on a thread that has a Looper, normally the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SENDING) {
                btn.setEnabled(false);
                btn.setText("（" + times + "）");
                btn.setBackground(context.getResources().getDrawable(R.drawable.shape_main_bg_background_gray));
                btn.setTextColor(context.getResources().getColor(R.color.text_light_gray));
            } else if (msg.what == RESEND) {
                btn.setEnabled(true);
                btn.setText("发送验证码");
                btn.setBackground(context.getResources().getDrawable(R.drawable.shape_main_bg_red));
                btn.setTextColor(context.getResources().getColor(R.color.bg_white));
                times = 60;
            }
        }
    };
}
