/*
 * Builds the article section as a tab strip over a ViewPager of article lists. The pages come from
 * the category list in MainActivity.homeTabPOJO: a first "latest" page with no filter, then one
 * page per category filtered by cat_id. If that list is null, the pager gets no adapter and the
 * section stays empty.
 */
package com.evvitec.bbs.fragment.newsfragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.BaseTabViewPager;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.InforListFragment;
import com.evvitec.bbs.pojo.MainTabPOJO;

import java.util.ArrayList;
import java.util.List;

public class InforMationFragment extends BaseFragment {
    private View v;
    private Context mContext;
    private TabLayout tab;
    private ViewPager vp;

    /**
     * Parallel to tab_title: entry i of tab_title is the title of page i here.
     */
    private List<Fragment> fragments;
    private List<String> tab_title;
    private BaseTabViewPager baseTabViewPager;

    @Override
    public View setContentView() {
        // The cast requires the host activity to be MainActivity.
        mContext = (MainActivity) getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_information, null);
        return v;
    }

    @Override
    public void initView() {
        tab = (TabLayout) v.findViewById(R.id.info_tablayout);
        vp = (ViewPager) v.findViewById(R.id.info_vp);
        initData();
    }

    private void initData() {
        // MainActivity.homeTabPOJO must already be set when initView runs; only a null news list
        // is handled.
        if (MainActivity.homeTabPOJO.getNews() != null) {
            tab_title = new ArrayList<>();
            fragments = new ArrayList<>();
            tab.addTab(tab.newTab().setText("最新"), true);
            tab_title.add("最新");
            // The literal "null" pair is the no-filter marker for the "latest" page.
            fragments.add(InforListFragment.newInstance("null", "null"));
            for (int i = 0; i < MainActivity.homeTabPOJO.getNews().size(); i++) {
                tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getNews().get(i).getName()), false);
                tab_title.add(MainActivity.homeTabPOJO.getNews().get(i).getName());
                // Each category id becomes the cat_id argument as a string; for example, id 7
                // gives "7".
                fragments.add(InforListFragment.newInstance("cat_id", MainActivity.homeTabPOJO.getNews().get(i).getId()+""));
            }
            tab.setTabGravity(TabLayout.GRAVITY_CENTER);//居中展示子栏目
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setTabTextColors(getResources().getColor(R.color.text_999_gray), getResources().getColor(R.color.base_color_red));
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
            initFragment();
        }
    }

    private void initFragment() {
        baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(), fragments, tab_title);
        vp.setAdapter(baseTabViewPager);
        // Keeps every page's fragment alive off screen instead of only the neighbouring pages.
        vp.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager clears the tab strip and recreates the tabs from the pager adapter,
        // so the tabs added in initData are replaced by the adapter's pages.
        tab.setupWithViewPager(vp);
    }
}
