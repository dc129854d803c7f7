/*
 * Hosts the five bottom-bar sections as fragments that share one content container. On initialize
 * it may first check for an update, then requests the home tab config. Either callback, error or
 * response, passes the body to initTabs. initTabs parses the body into the static homeTabPOJO,
 * creates all five fragments and only then attaches the RadioGroup listener, so taps before the
 * request returns change nothing. Switching sections hides the current fragment and shows or adds
 * the chosen one, so each fragment keeps its views between visits.
 */
package com.evvitec.bbs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.fragment.mainfragment.ActiveFragment;
import com.evvitec.bbs.fragment.mainfragment.BBSFragment;
import com.evvitec.bbs.fragment.mainfragment.HomeFragment;
import com.evvitec.bbs.fragment.mainfragment.MineFragment;
import com.evvitec.bbs.fragment.mainfragment.NewsFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.NetConstant;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

/**
 * 首页：底部栏切换 首页、资讯、论坛、活动、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Parsed tab config, stored statically; initTabs assigns it before any section fragment is
     * created.
     */
    public static MainTabPOJO homeTabPOJO;

    /**
     * TABS[i] pairs with sections[i], so this order must match the assignments in initTabs.
     */
    private static final int[] TABS = {R.id.main_tab_home, R.id.main_tab_news, R.id.main_tab_bbs,
            R.id.main_tab_active, R.id.main_tab_mine};
    /**
     * Every entry stays null until initTabs runs, and onCheckedChanged skips null entries.
     */
    private final Fragment[] sections = new Fragment[TABS.length];
    private RadioGroup bottomBar;
    /**
     * Fragment currently shown, hidden on the next switch; null before the first one.
     */
    private Fragment current;
    public View v;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        return v = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
    }

    @Override
    protected void initialize() {
        bottomBar = (RadioGroup) findViewById(R.id.main_bottom_bar);
        // The check runs only when the stored flag is false; the default of true means no check
        // while the key is unset.
        if (!SharedPreferenceUtil.getBoolean(this, Constant.NO_NOTICE_UPDATE, true)) {
            checkUpdate();
        }
        // Tabs are built on failure too, with the error text handed to Gson in place of a
        // response.
        new OKHttpGetReq(this, NetConstant.HOME_TAB).getData(new Callback() {
            @Override
            public void onError(String resp) {
                initTabs(resp);
            }

            @Override
            public void onResponse(String resp, int id) {
                initTabs(resp);
            }
        });
    }

    private void initTabs(String resp) {
        homeTabPOJO = MyApplication.buildGson().fromJson(resp, MainTabPOJO.class);
        sections[0] = new HomeFragment();
        sections[1] = new NewsFragment();
        sections[2] = new BBSFragment();
        sections[3] = new ActiveFragment();
        sections[4] = new MineFragment();
        // The listener is attached only after sections is filled; the call below shows the button
        // already checked in the layout, and with none checked the id is -1 and nothing is shown.
        bottomBar.setOnCheckedChangeListener(this);
        onCheckedChanged(bottomBar, bottomBar.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId && sections[i] != null) {
                showSection(sections[i]);
            }
        }
    }

    /**
     * Hide and show or add run in one transaction, so both happen together.
     */
    private void showSection(Fragment section) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (section.isAdded()) {
            transaction.show(section);
        } else {
            // The first visit adds the fragment; later visits only show it again.
            transaction.add(R.id.main_content, section);
        }
        // A plain commit would throw if this ran after the state was saved; here the change is
        // allowed to be lost instead.
        transaction.commitAllowingStateLoss();
        current = section;
    }
}
