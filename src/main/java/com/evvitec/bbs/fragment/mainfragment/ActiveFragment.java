/*
 * Builds the activity screen from MainActivity.homeTabPOJO, a static shared model that every
 * method here reads. The screen is a TabLayout paired with a ViewPager whose pages are
 * ActiveListFragment instances, each created with a filter key and a value. initView wires the
 * views and calls initData, which builds an "all" tab plus one tab per activity type. The place
 * selector opens a popup of cities: picking a city calls refreshTab, which swaps in a single
 * place-filtered tab, while the "全国" option rebuilds the type tabs through initData.
 */
package com.evvitec.bbs.fragment.mainfragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.ActivityPublishActivity;
import com.evvitec.bbs.activity.SearchCoinsActivity;
import com.evvitec.bbs.adapter.BaseTabViewPager;
import com.evvitec.bbs.adapter.popadapter.ActivePopupAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.ActiveListFragment;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.evvitec.bbs.utils.MyTools;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的fragment
 */
public class ActiveFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tab;
    private ViewPager vp;
    private MainActivity mContext;
    private View rightView;
    private LinearLayout paixu, more;
    /**
     * Recreated on every showLeftNew call, so it is null until the place popup has been opened
     * once, which is why every dismiss is null-checked.
     */
    private PopupWindow popupWindow;
    private TextView placeText;
    private RelativeLayout title;
    /**
     * Root view inflated in setContentView; initView looks up all child views in it, so
     * setContentView must run first.
     */
    private View v;

    @Override
    public View setContentView() {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mContext = (MainActivity) getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_active, null);
        return v;
    }

    @Override
    public void initView() {
        tab = (TabLayout) v.findViewById(R.id.tablayout);
        vp = (ViewPager) v.findViewById(R.id.vp);
        paixu = (LinearLayout) v.findViewById(R.id.active_title_paixu);
        more = (LinearLayout) v.findViewById(R.id.active_title_more);
        placeText = (TextView) v.findViewById(R.id.active_title_paixu_tv);
        title = (RelativeLayout) v.findViewById(R.id.active_title);
        paixu.setOnClickListener(this);
        more.setOnClickListener(this);
        // Runs last so that tab and vp are already assigned when initData fills them.
        initData();
    }

    private void initData() {
        List<String> tab_title = new ArrayList<>();
        // Kept parallel to tab_title, because BaseTabViewPager receives both lists and page index
        // i must match title index i.
        List<Fragment> fragments = new ArrayList<>();
        //设置活动类型标签
        if (MainActivity.homeTabPOJO.getActivity_type() != null) {
            //添加全部标签
            tab.addTab(tab.newTab().setText("全部"), false);
            tab_title.add("全部");
            // The "全部" page passes the literal text "null" for both arguments, not a Java null.
            fragments.add(ActiveListFragment.newInstance("null","null"));
            //添加精华标签
            List<MainTabPOJO.ActivityTypeBean> activity_type = MainActivity.homeTabPOJO.getActivity_type();
            int size = activity_type.size();
            for (int i = 0; i < size; i++) {
                // The first activity type is always mapped to the digest filter, whatever its key,
                // and is added as the selected tab. For example, types [A, B, C] give four pages:
                // 全部, A→filter/digest, B→act_class/keyB, C→act_class/keyC.
                if (i == 0) {
                    tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getActivity_type().get(i).getName()), true);
                    tab_title.add(MainActivity.homeTabPOJO.getActivity_type().get(i).getName());
                    fragments.add(ActiveListFragment.newInstance("filter","digest"));
                } else {
                    tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getActivity_type().get(i).getName()), false);
                    tab_title.add(MainActivity.homeTabPOJO.getActivity_type().get(i).getName());
                    fragments.add(ActiveListFragment.newInstance("act_class",""+MainActivity.homeTabPOJO.getActivity_type().get(i).getKey()));
                }
            }
            tab.setTabGravity(TabLayout.GRAVITY_CENTER);
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setTabTextColors(getResources().getColor(R.color.text_999_gray), getResources().getColor(R.color.base_color_red));
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
            initFragment(tab_title, fragments);
        }
    }

    private void initFragment(List<String> tab_title, List<Fragment> fragments) {
        BaseTabViewPager baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(), fragments, tab_title);
        vp.setAdapter(baseTabViewPager);
        // Setting the limit to the page count keeps every list page alive while the user swipes
        // between tabs.
        vp.setOffscreenPageLimit(fragments.size());
        tab.setupWithViewPager(vp);
        //精华标签为主点亮界面
        if (tab.getTabCount() > 1)
            tab.getTabAt(1).select();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the place popup before opening the search screen.
            case R.id.active_right_popup1:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                fragmentStartActivity(mContext, SearchCoinsActivity.class);
                break;
            case R.id.active_right_popup2:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.active_title_paixu:
                showLeftNew();
                break;
            case R.id.active_title_more:
                // The publish button opens ActivityPublishActivity with a link, a title and an
                // instruction text as extras.
                Intent intent = new Intent(mContext, ActivityPublishActivity.class);
                intent.putExtra("link","这里最后替换成发布活动的链接");
                intent.putExtra("title","发布活动");
                intent.putExtra("content","扫描上方微信二维码-添加活动小秘书\n按照流程发布活动");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a fresh popup layout on every call and wires its two fixed options and the city
     * grid. initPopup comes last because it assigns popupWindow, which the listeners dismiss.
     */
    private void showLeftNew() {
        //设置左边标签内容
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_active_place, null);
        RecyclerView cityRecy = (RecyclerView) contentView.findViewById(R.id.popup_active_recy);
        TextView tv1 = (TextView) contentView.findViewById(R.id.popup_active_all);
        TextView tv2 = (TextView) contentView.findViewById(R.id.popup_active_other);
        //标签监听
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeText.setText("全国");
                //全国的回复接口跟全部一致
                initData();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeText.setText("其他");
                //其他的回复接口跟城市最后一个一致
                refreshTab(MainActivity.homeTabPOJO.getActivity_city(), MainActivity.homeTabPOJO.getActivity_city().size() - 1);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //城市填充
        initRecy(cityRecy);
        initPopup(contentView);
    }

    private void initRecy(RecyclerView cityRecy) {
        // Three cities per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        cityRecy.setLayoutManager(manager);
        List<MainTabPOJO.ActivityCityBean> activity_city = MainActivity.homeTabPOJO.getActivity_city();
        //去除列表最后一条数据
        List<MainTabPOJO.ActivityCityBean> newList=new ArrayList<>();
        for (int i=0;i<activity_city.size();i++){
            if (i<activity_city.size()-1){
                newList.add(activity_city.get(i));
            }
        }
        ActivePopupAdapter adapter = new ActivePopupAdapter(R.layout.item_active_tag, newList);
        cityRecy.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //点击标签后刷新
                if (position != MainActivity.homeTabPOJO.getActivity_city().size() - 1) {
                    String name = MainActivity.homeTabPOJO.getActivity_city().get(position).getName();
                    placeText.setText(name);
                    refreshTab(MainActivity.homeTabPOJO.getActivity_city(), position);
                    // popupWindow is set by initPopup right after initRecy returns, before any
                    // item can be clicked.
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void initPopup(View contentView) {
        //popup界面 使用动态宽，高
        int Windowwidth = MyTools.getWindowWith(mContext);
        int Windowheight = MyTools.getWindowHeight(mContext);
        popupWindow = new PopupWindow(contentView, Windowwidth, Windowheight, true);
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable together with a background drawable let touches outside
        // the popup and the back key close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the title bar, with an x offset of the window width and a y offset of the
        // title height.
        popupWindow.showAsDropDown(title, Windowwidth, title.getHeight());
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Replaces the whole tab set with one tab for city i. For example, i = 2 gives a single page
     * created with act_place and the key of activity_city.get(2).
     */
    private void refreshTab(List<MainTabPOJO.ActivityCityBean> activity_city, int i) {
        List<String> tab_title = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        tab.removeAllTabs();
        // Clears the pager's current page views before the new adapter is installed.
        vp.removeAllViews();
        tab.addTab(tab.newTab().setText(activity_city.get(i).getName()), true);
        tab_title.add(activity_city.get(i).getName());
        fragments.add(ActiveListFragment.newInstance("act_place",activity_city.get(i).getKey()));
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabTextColors(getResources().getColor(R.color.text_999_gray), getResources().getColor(R.color.base_color_red));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
        initChoiceFragment(tab_title, fragments);
    }

    /**
     * Same pager setup as initFragment, but with no preselection, because this tab set holds a
     * single page.
     */
    private void initChoiceFragment(List<String> tab_title, List<Fragment> fragments) {
        BaseTabViewPager baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(), fragments, tab_title);
        vp.setAdapter(baseTabViewPager);
        vp.setOffscreenPageLimit(fragments.size());
        tab.setupWithViewPager(vp);
    }

}
