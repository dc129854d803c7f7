/*
 * Drives the personal ("mine") screen, where each menu row opens an activity, and several rows
 * send a logged-out user to phone login instead. The header shows either a login prompt or the
 * user's name and ID, and it is refreshed when a sticky MsgSuccess "LOGIN" event arrives over
 * EventBus. The fragment registers for these events in initView and unregisters in onDestroy. One
 * row flips between the night skin and the default theme, and the choice is stored under the
 * "Night_Mode" preference so the toggle icon is restored on the next initView.
 */
package com.evvitec.bbs.fragment.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.FeedbackActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.MarketSettingActivity;
import com.evvitec.bbs.activity.MyCollectionActivity;
import com.evvitec.bbs.activity.MyJoinActiveActivity;
import com.evvitec.bbs.activity.SettingActivity;
import com.evvitec.bbs.activity.mine.MineChoiceShowActicity;
import com.evvitec.bbs.activity.mine.MineSettingActivity;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private LinearLayout click_top;
    /**
     * Menu rows, looked up and given this fragment as click listener in initView.
     */
    private RelativeLayout click1, click5, click10, click2, click3, click4, click6, click8, click9;
    private ImageView click7;
    private TextView login_tv, id;
    private LinearLayout after_login;
    private boolean isLogin;
    private TextView name;
    /**
     * Mirrors the stored "Night_Mode" flag: read in initView, then flipped and written back by the
     * click7 toggle.
     */
    private boolean night_setting;

    @Override
    public View setContentView() {

        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine, null);
        return rootView;
    }

    @Override
    public void initView() {

        click_top = rootView.findViewById(R.id.mine_top);
        click1 = rootView.findViewById(R.id.mine_click1);
        click2 = rootView.findViewById(R.id.mine_click2);
        click3 = rootView.findViewById(R.id.mine_click3);
        click4 = rootView.findViewById(R.id.mine_click4);
        click5 = rootView.findViewById(R.id.mine_click5);
        click6 = rootView.findViewById(R.id.mine_click6);
        click7 = rootView.findViewById(R.id.mine_click7);
        click8 = rootView.findViewById(R.id.mine_click8);
        click9 = rootView.findViewById(R.id.mine_click9);
        click10 = rootView.findViewById(R.id.mine_click10);

        click_top.setOnClickListener(this);
        click1.setOnClickListener(this);
        click2.setOnClickListener(this);
        click3.setOnClickListener(this);
        click4.setOnClickListener(this);
        click5.setOnClickListener(this);
        click6.setOnClickListener(this);
        click7.setOnClickListener(this);
        click8.setOnClickListener(this);
        click9.setOnClickListener(this);
        click10.setOnClickListener(this);

        login_tv = rootView.findViewById(R.id.mine_tv);
        after_login = rootView.findViewById(R.id.mine_after_login);
        name = rootView.findViewById(R.id.mine_name);
        id = rootView.findViewById(R.id.mine_id);
        // A missing preference means day mode.
        night_setting = SharedPreferenceUtil.getBoolean(mContext, "Night_Mode", false);

        click7.setBackground(night_setting ? getActivity().getResources().getDrawable(R.drawable.modeon) : getActivity().getResources().getDrawable(R.drawable.modeoff));
        // The header is set from the current login state first; registering just after can deliver
        // a stored sticky event, which refreshes it again.
        afterLoginData();
        EventBus.getDefault().register(this);
    }

    /**
     * Logged in with a non-null uid: shows the name and "ID" plus uid. Logged in with a null uid:
     * leaves the views untouched. Logged out: shows the login prompt.
     */
    private void afterLoginData() {
        if (MyApplication.isLogin()){
            if(MyApplication.getUserPhonePOJO().getUid()!= null) {
                login_tv.setVisibility(View.GONE);
                after_login.setVisibility(View.VISIBLE);
                name.setText(MyApplication.getUserPhonePOJO().getUsername() + "");
                id.setText("ID" + MyApplication.getUserPhonePOJO().getUid());
            }
        }  else {
            // The logged-out branch tolerates views not yet looked up; the logged-in branch does
            // not check them.
            if (login_tv==null||after_login==null){
                return;
            }
            login_tv.setVisibility(View.VISIBLE);
            after_login.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // A logged-in user with a null uid gets no action at all from this row.
            case R.id.mine_top:

                if (MyApplication.isLogin()) {
                    if(MyApplication.getUserPhonePOJO().getUid() != null) {
                        fragmentStartActivity(mContext, MineSettingActivity.class);
                    }
                } else {
                    fragmentStartActivity(mContext, LoginPhoneActivity.class);
                }
                break;

            case R.id.mine_click1:

                if (MyApplication.isLogin()) {
                    fragmentStartActivity(mContext, MineChoiceShowActicity.class);
                } else {
                    fragmentStartActivity(mContext, LoginPhoneActivity.class);
                }
                break;

            case R.id.mine_click5:

                if (MyApplication.isLogin()) {
                    fragmentStartActivity(mContext, MyJoinActiveActivity.class);
                } else {
                    fragmentStartActivity(mContext, LoginPhoneActivity.class);
                }
                break;
            // Market settings opens without any login check.
            case R.id.mine_click2:
                Intent intent = new Intent(mContext, MarketSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_click4:

                if (MyApplication.isLogin()) {
                    if(MyApplication.getUserPhonePOJO().getUid() != null) {
                        fragmentStartActivity(mContext, MyCollectionActivity.class);
                    }
                } else {
                    fragmentStartActivity(mContext, LoginPhoneActivity.class);
                }
                break;

            case R.id.mine_click9:
                if (MyApplication.isLogin()) {
                    if(MyApplication.getUserPhonePOJO().getUid() != null) {
                        fragmentStartActivity(mContext, FeedbackActivity.class);
                    }
                } else {
                    fragmentStartActivity(mContext, LoginPhoneActivity.class);
                }
                break;

            case R.id.mine_click8:

                fragmentStartActivity(mContext, SettingActivity.class);
                break;
            case R.id.mine_click10:
                // The share sheet passes the chosen platform on, which shares a download web link
                // with a fixed title.
                SharedUtils.showShare(mContext, new SharedUtils.OnShareClickListener() {
                    @Override
                    public void onShareClicked(SHARE_MEDIA media) {
                        SharedUtils.shareWeb(getActivity(),media,"http://download.app.example/",null,"下载示例手机端，区块链信息尽在掌中","http://download.app.example/");
                    }
                });
                break;

            case R.id.mine_click7:

                // Night mode loads the "night" skin with strategy 1 and the night status bar
                // colour; day mode restores the default theme and the normal colour.
                if (!night_setting) {
                    night_setting = true;
                    SkinCompatManager.getInstance().loadSkin("night", 1);
                    StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.status_red_night);
                    click7.setBackground(getResources().getDrawable(R.drawable.modeon));
                } else {
                    night_setting = false;
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    click7.setBackground(getResources().getDrawable(R.drawable.modeoff));
                    StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.status_red);
                }
                // Saved after either branch, so the stored flag always matches the icon just set.
                SharedPreferenceUtil.putBoolean(mContext, "Night_Mode", night_setting);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; being sticky, the last posted event also arrives at
     * registration. msg.login must be non-null, and only "LOGIN" refreshes the header.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess msg) {

        if (msg.login.equals("LOGIN")) {
            afterLoginData();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView, so the subscription lasts until the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
