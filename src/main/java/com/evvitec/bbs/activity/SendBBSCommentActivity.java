/*
 * Sends a comment on a forum thread, or a reply to one comment when a parent id is given. The ids
 * and the author name come from intent extras. Send checks that the text is not empty, then posts
 * message, tid, fid and an optional parent. On success it toasts, posts MsgSuccess("BBSCOMMENT")
 * on the default EventBus and finishes. On failure it toasts and keeps the screen open with the
 * text intact.
 */
package com.evvitec.bbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.NetConstant;
import com.evvitec.bbs.net.OKHttpPostReq;
import com.evvitec.bbs.utils.MyToast;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论论坛帖子，或回复其中一条评论(parent)
 */
public class SendBBSCommentActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit;
    private View v;
    private String tid;
    private String fid;
    private String parent;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        // tid and fid identify the thread and forum; an absent or empty parent means a top-level
        // comment.
        Bundle bundle = getIntent().getExtras();
        tid = bundle.getString("tid");
        fid = bundle.getString("fid");
        parent = bundle.getString("parent");
        v = LayoutInflater.from(this).inflate(R.layout.activity_sendcomment, null);
        edit = v.findViewById(R.id.send_comment);
        ((TextView) v.findViewById(R.id.home_bar_title)).setText("评论" + bundle.getString("authorname"));
        v.findViewById(R.id.send_cancle).setOnClickListener(this);
        v.findViewById(R.id.send_send).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_cancle:
                finish();
                break;
            case R.id.send_send:
                // The text is checked without trimming, so only a zero-length field is rejected.
                if (TextUtils.isEmpty(edit.getText().toString()))
                    MyToast.show(this, "评论内容不能为空");
                else sendComment();
                break;
        }
    }

    private void sendComment() {
        HashMap<String, String> map = new HashMap<>();
        map.put("message", edit.getText().toString());
        map.put("tid", tid);
        map.put("fid", fid);
        // The parent key is left out entirely for a top-level comment rather than sent empty.
        if (!TextUtils.isEmpty(parent)) {
            map.put("parent", parent);
        }
        new OKHttpPostReq(this, NetConstant.BBS_HOT_DETAIL_COMMENT, map).postDataComment(new Callback() {
            @Override
            public void onError(String resp) {
                MyToast.show(SendBBSCommentActivity.this, "联网失败，请检查网络");
            }

            @Override
            public void onResponse(String resp, int id) {
                MyToast.show(SendBBSCommentActivity.this, "评论成功");
                // Subscribers to MsgSuccess receive the "BBSCOMMENT" tag before this screen
                // closes.
                EventBus.getDefault().post(new MsgSuccess("BBSCOMMENT"));
                finish();
            }
        });
    }
}
