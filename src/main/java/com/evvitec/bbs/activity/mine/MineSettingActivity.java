/*
 * Shows the cached login user's name and id; getUserPhonePOJO must return a user, so it is opened
 * only while logged in.
 */
package com.evvitec.bbs.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.pojo.UserPhonePOJO;

/**
 * 个人信息：登录用户的昵称和ID
 */
public class MineSettingActivity extends BaseActivity {

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("个人信息");
        View v = LayoutInflater.from(this).inflate(R.layout.activity_mine_setting, null);
        UserPhonePOJO user = MyApplication.getUserPhonePOJO();
        ((TextView) v.findViewById(R.id.mine_setting_name)).setText(user.getUsername());
        ((TextView) v.findViewById(R.id.mine_setting_id)).setText("ID" + user.getUid());
        return v;
    }
}
