/*
 * Shows one pushed message. The status bar colour follows the stored night-mode flag, and the
 * layout is inflated in setView. Each onResume then copies the intent's "title" and "content"
 * extras into the title bar and the text view.
 */
package com.evvitec.bbs.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;

/**
 * desc: 接收推送，看消息
 */

public class AcceptPushActivity extends BaseActivity {
    private View rootView;
    private TextView mTvContent;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        // The "Night_Mode" preference defaults to false, so the day colour is used until the flag
        // has been stored.
        boolean isNight = SharedPreferenceUtil.getBoolean(this, "Night_Mode", false);
        if (isNight) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_accept_push, null);
        mTvContent = rootView.findViewById(R.id.tv_push_content);

        return rootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume, after setView has found mTvContent. With no extras, the title and
        // text keep whatever they last showed.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            setTitleText(b.getString("title"));
            mTvContent.setText(b.getString("content"));
        }

    }
}
