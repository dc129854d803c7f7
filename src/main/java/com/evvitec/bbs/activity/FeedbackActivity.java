/*
 * Checks a feedback form (title and body) and requires a logged-in user with a nonzero numeric
 * uid. It then posts the text as a new thread in one JSON POST. onViewClicked runs the checks and
 * only then calls PostOnlyText. PostOnlyText builds the body and headers and shows the server's
 * answer as a toast. The screen closes only when the server reports success.
 */
package com.evvitec.bbs.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 意见反馈页
 */

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.edit_title)
    EditText mEditTitle;
    @BindView(R.id.edit_content)
    EditText mEditContent;


    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        return LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.activity_feedback, null);
    }

    @OnClick({R.id.send_cancle, R.id.send_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_cancle:
                finish();
                break;
            case R.id.send_send:
                // Both counts are raw character lengths, spaces included. A 4-character title
                // stops here with a toast, however long the content is.
                int titleCount = mEditTitle.getText().length();
                int contentCount = mEditContent.getText().length();
                // The title is checked first, so when both fields are too short only the title
                // message is shown.
                if (titleCount < 5) {
                    MyToast.show(FeedbackActivity.this, "标题不能小于5个字");
                    break;
                } else if (contentCount < 10) {
                    MyToast.show(FeedbackActivity.this, "内容不能小于10个字");
                    break;
                }
                // Without a stored user the login screen opens on top of this one, and the typed
                // text stays in place for when the user returns.
                UserPhonePOJO userPhonePOJO = MyApplication.getUserPhonePOJO();
                if (userPhonePOJO == null) {
                    Intent intent = new Intent(FeedbackActivity.this, LoginAccountActivity.class);
                    startActivity(intent);
                    break;
                }
                String userId = MyApplication.getUserPhonePOJO().getUid();
                // An empty uid, or one that parses to 0, counts as logged out. A uid of "0" sends
                // the user to login exactly like a missing user.
                if (!TextUtils.isEmpty(userId) && Long.parseLong(userId) != 0) {
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, LoginAccountActivity.class);
                    startActivity(intent);
                    break;
                }
                PostOnlyText();
                break;
            default:
                break;
        }
    }

    //发帖
    private void PostOnlyText() {
        String editContent = mEditContent.getText().toString();
        // The client tag is appended after validation, so it never counts toward the 5-character
        // minimum. The server receives the typed title followed by the tag.
        final String editTitle = mEditTitle.getText().toString() + "【Android1.0.0】";
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("fid", "41"); //41 意见反馈板块
        checkMap.put("subject", editTitle); //发帖标题
        checkMap.put("message", editContent); //发帖内容
        // The body is the Gson-serialized map, a flat JSON object. The token header falls back to
        // an empty string when none is saved, and the uid header repeats the id checked in
        // onViewClicked.
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(FeedbackActivity.this, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .content(new Gson().toJson(checkMap))
                .url("https://app.forum.example/bbs")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a toast, so the user can retry with the
                        // same text.
                        MyToast.show(FeedbackActivity.this, "操作失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any code other than 200 is parsed as an ErrorPOJO and its message is
                        // shown, and the activity stays open. Only the success branch calls
                        // finish.
                        if (code != 200) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(FeedbackActivity.this, errorPOJO.getMessage());

                        } else {
                            MyToast.show(FeedbackActivity.this, "意见反馈成功");
                            finish();

                        }
                    }
                });


    }

}
