/*
 * Collects a comment on a news item and posts it to the forum's comment endpoint. The launch
 * extras supply three values: the author name shown in the title, the item id sent as tid, and an
 * optional parent id that turns the comment into a reply. A successful post broadcasts a sticky
 * MsgSuccess and closes the screen. A failure only shows a toast and leaves the typed text in
 * place, so the user can send again. Touching outside a focused field hides the soft keyboard.
 */
package com.evvitec.bbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpPostReq;
import com.evvitec.bbs.utils.MyToast;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SendNewsCommentActivity extends BaseActivity implements View.OnClickListener {
    private SendNewsCommentActivity mContext;
    private LinearLayout cancle;
    private LinearLayout send;
    private EditText edit;
    private TextView title;
    private View v;
    private String authorname;
    private String contentid;
    private String parent;
    /**
     * The request body is rebuilt on every send, so no key from an earlier attempt carries over.
     */
    private HashMap<String,String> map;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        Bundle bundle = getIntent().getExtras();
            // The bundle is used without a null check, so the screen must be started with extras;
            // a missing key just leaves the field null.
            authorname = (String) bundle.get("authorname");
            contentid = (String) bundle.get("contentid");
            parent=(String) bundle.get("parent");

        v = LayoutInflater.from(mContext).inflate(R.layout.activity_sendcomment, null);
        initData();
        return v;
    }

    private void initData() {
        cancle = v.findViewById(R.id.send_cancle);
        send = v.findViewById(R.id.send_send);
        edit = v.findViewById(R.id.send_comment);
        title = v.findViewById(R.id.home_bar_title);
        title.setText("评论" + authorname);
        cancle.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_cancle:
                finish();
                break;
            case R.id.send_send:
                // An empty field is rejected before any request is made. Text made only of spaces
                // still passes, because isEmpty checks only the length.
                if (TextUtils.isEmpty(edit.getText().toString()))
                    MyToast.show(mContext, "评论内容不能为空");
                else sendComment();
                break;

            default:
                break;
        }

    }

    private void sendComment() {
        map = new HashMap<>();
        map.put("comment",edit.getText().toString());
        map.put("tid",contentid);
        map.put("user_name", MyApplication.getUserPhonePOJO().getUsername());
        // The comment_parent key is left out when parent is null or empty. Top-level comments and
        // replies therefore share the same request, differing only by this key.
        if (!TextUtils.isEmpty(parent)){
            map.put("comment_parent", parent);
        }

        OKHttpPostReq okHttpPostReq = new OKHttpPostReq(mContext, "https://api.forum.example/news/comments", map);
        okHttpPostReq.postDataComment(new Callback() {
            @Override
            public void onError(String resp) {
                MyToast.show(mContext, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String resp, int id) {
                MyToast.show(mContext, "评论成功");
                // The event is posted as sticky so that a subscriber registered after this screen
                // finishes still receives NEWSCOMMENT.
                EventBus.getDefault().postSticky(new MsgSuccess("NEWSCOMMENT"));
                finish();
            }
        });
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(getCurrentFocus()!=null){
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When a view has focus the touch is consumed, and the return value reports whether
            // the keyboard was actually hidden. Without focus the default handling applies.
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
