/*
 * Builds the forum screen: a scrollable tab strip over a ViewPager with one list page per forum or
 * sub-forum, plus popups for choosing which forum group to show, filtering posts, searching and
 * posting. The forum tree is read from the static MainActivity.homeTabPOJO, whose bbs list must be
 * loaded before this fragment builds its views. setContentView inflates the layout, initView binds
 * the header buttons, and initData then initFragment build the first tab set. Choosing a group in
 * the left popup rebuilds tab_title and fragments and installs a new pager adapter. All popups
 * share the single popupWindow field, so each new popup replaces the previous reference.
 */
package com.evvitec.bbs.fragment.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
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

import butterknife.Unbinder;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.BBSPostedActivity;
import com.evvitec.bbs.activity.SearchCoinsActivity;
import com.evvitec.bbs.adapter.BBSTitleTagAdapter;
import com.evvitec.bbs.adapter.BaseTabViewPager;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.BBSListFragment;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.MyTools;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BBSFragment extends BaseFragment implements View.OnClickListener{
    private TabLayout tab;
    private ViewPager vp;
    Unbinder unbinder;
    private LinearLayout paixu;
    private LinearLayout more;
    private RelativeLayout bbs_title;
    private Context mContext;
    /**
     * Kept parallel to fragments: entry i is the title of page i, and both lists are replaced
     * together whenever the tab set is rebuilt.
     */
    private List<String> tab_title;
    private List<Fragment> fragments;
    private BaseTabViewPager baseTabViewPager;
    private View v;
    /**
     * Holds only the most recently shown popup; every dismiss call in this class acts on whatever
     * this field points to at that moment.
     */
    private PopupWindow popupWindow;
    private LinearLayout fatie;
    private LinearLayout search;
    private List<String> popupTag1;
    private List<String> popupTag2;
    private RecyclerView recy1;
    private RecyclerView recy2;
    private View todismiss;

    /**
     * Sets mContext and v, which every later method reads, so initView and the popups rely on this
     * having run first.
     */
    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_bbs, null);
        return v;
    }
    @Override
    public void initView() {
        tab = (TabLayout) v.findViewById(R.id.tablayout);
        vp =  (ViewPager) v.findViewById(R.id.bbs_vp);
        paixu = (LinearLayout) v.findViewById(R.id.bbs_title_paixu);
        more = (LinearLayout) v.findViewById(R.id.bbs_title_more);
        bbs_title = (RelativeLayout) v.findViewById(R.id.bbs_title);
        search = (LinearLayout) v.findViewById(R.id.bbs_bar_search);
        fatie = (LinearLayout) v.findViewById(R.id.bbs_bar_faitie);
        // All four header buttons share this fragment's onClick, which dispatches on view id.
        search .setOnClickListener(this);
        fatie.setOnClickListener(this);
        paixu.setOnClickListener(this);
        more.setOnClickListener(this);
        initData();
    }
    /**
     * Shows the first forum group: its parent forum as tab 0, then one tab per sub-forum. For
     * example, a parent with three sub-forums gives four titles and four list fragments, with
     * indices matching.
     */
    private void initData(){
        tab_title = new ArrayList<>();
        fragments= new ArrayList<>();
        // The parent forum's tab is added as the selected tab, so the pager opens on the parent's
        // own list.
        tab.addTab (tab.newTab().setText(MainActivity.homeTabPOJO.getBbs().get(0).getName()),true);
        tab_title.add(MainActivity.homeTabPOJO.getBbs().get(0).getName());
        // Each page gets its forum id as a string under the key "fid".
        fragments.add(BBSListFragment.newInstance("fid",""+MainActivity.homeTabPOJO.getBbs().get(0).getId()));
        for (int i = 0; i < MainActivity.homeTabPOJO.getBbs().get(0).getSub().size(); i++) {
            tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getBbs().get(0).getSub().get(i).getName()), false);
            tab_title.add(MainActivity.homeTabPOJO.getBbs().get(0).getSub().get(i).getName());
            fragments.add(BBSListFragment.newInstance("fid",""+MainActivity.homeTabPOJO.getBbs().get(0).getSub().get(i).getId()));
        }
        // Scrollable mode lets any number of sub-forum tabs fit; center gravity applies when they
        // are narrower than the strip.
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabTextColors(getResources().getColor(R.color.text_999_gray),getResources().getColor(R.color.base_color_red));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
        initFragment();
    }
    /**
     * Wraps the current fragments and tab_title in a new adapter on the child fragment manager, so
     * the pages belong to this fragment.
     */
    private void initFragment(){
        baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(),fragments,tab_title);
        vp.setAdapter(baseTabViewPager);
        // Using the page count as the offscreen limit keeps every page alive instead of recreating
        // lists while swiping.
        vp.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager rebuilds the tab strip from the adapter, replacing the tabs added by
        // hand before it.
        tab.setupWithViewPager(vp);
    }
    @Override
    public void onClick(View view) {
        // Handles both the header buttons and the three text rows of the right popup, because
        // showPop2 registers those rows with this same listener.
        switch (view.getId()){
            case  R.id.bbs_bar_search:
                //去搜索金币界面
                fragmentStartActivity(mContext, SearchCoinsActivity.class);
                break;
            case R.id.bbs_bar_faitie:
                Intent intent1 = new Intent(mContext, BBSPostedActivity.class);
                // The cast only succeeds when getBbs returns an ArrayList whose elements are
                // Parcelable; the whole forum tree goes to the posting screen under "tabs".
                intent1.putParcelableArrayListExtra("tabs", (ArrayList<? extends Parcelable>) MainActivity.homeTabPOJO.getBbs());
                mContext.startActivity(intent1);
                break;
            case R.id.bbs_title_paixu://排序
                showPop1();
                break;
            case R.id.bbs_title_more://选择
                showPop2();
                break;
            // Each popup row closes the current popup before acting, since showPopupRight2 will
            // overwrite popupWindow with a new one.
            case R.id.bbs_right_popup1:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                fragmentStartActivity(mContext, SearchCoinsActivity.class);
                break;
            case R.id.bbs_right_popup2:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showPopupRight2();//筛选
                break;
            case R.id.bbs_right_popup3:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
               Intent intent = new Intent(mContext, BBSPostedActivity.class);
                intent.putParcelableArrayListExtra("tabs", (ArrayList<? extends Parcelable>) MainActivity.homeTabPOJO.getBbs());
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Left popup with three grids: sub-forums of group 0, sub-forums of group 1, and every group
     * from index 2 onward.
     */
    private void showPop1() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_bbs_left, null);
        RecyclerView left_recy1 = (RecyclerView) contentView.findViewById(R.id.left_recy1);
        RecyclerView left_recy2 = (RecyclerView) contentView.findViewById(R.id.left_recy2);
        RecyclerView left_recy3 = (RecyclerView) contentView.findViewById(R.id.left_recy3);
        initLeftRecy(left_recy1, left_recy2, left_recy3);
        // Passing no dismiss view means this popup closes only by an outside touch or an item tap;
        // tag 0 places it below the title bar.
        initPopup(contentView, null, 0);

    }
    //区块排序选择
    private void initLeftRecy(RecyclerView left_recy1, RecyclerView left_recy2, RecyclerView left_recy3) {
        // Grids of three columns for the first and third lists and four for the second, all
        // scrolling vertically.
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 3);
        manager1.setOrientation(OrientationHelper.VERTICAL);
        GridLayoutManager manager2 = new GridLayoutManager(mContext, 4);
        manager2.setOrientation(OrientationHelper.VERTICAL);
        GridLayoutManager manager3 = new GridLayoutManager(mContext, 3);
        manager3.setOrientation(OrientationHelper.VERTICAL);
        // Indices 0 and 1 are read directly, so the forum list needs at least two groups or this
        // throws.
        final List<MainTabPOJO.BbsBean> bbs = MainActivity.homeTabPOJO.getBbs();
        List<String> listName1 = new ArrayList<>();
        List<String> listName2 = new ArrayList<>();
        List<String> listName3 = new ArrayList<>();
        List<MainTabPOJO.BbsBean.SubBean> sub0 = bbs.get(0).getSub();
        for (int i = 0; i < sub0.size(); i++) {
            listName1.add(sub0.get(i).getName());
        }
        List<MainTabPOJO.BbsBean.SubBean> sub1 = bbs.get(1).getSub();
        for (int i = 0; i < sub1.size(); i++) {
            listName2.add(sub1.get(i).getName());
        }
        // Skips the first two groups, so listName3 item k is group k+2; the third grid's click
        // handler relies on this offset.
        for (int i = 0; i < bbs.size(); i++) {
            if (i >= 2) {
                listName3.add(bbs.get(i).getName());
            }
        }
        left_recy1.setLayoutManager(manager1);
        left_recy2.setLayoutManager(manager2);
        left_recy3.setLayoutManager(manager3);
        final BBSTitleTagAdapter adapter0 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub, listName1, false);
        final BBSTitleTagAdapter adapter1 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub, listName2, false);
        final BBSTitleTagAdapter adapter2 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub2, listName3, false);
        initListener(adapter0, adapter1, adapter2, bbs);
        left_recy1.setAdapter(adapter0);
        left_recy2.setAdapter(adapter1);
        left_recy3.setAdapter(adapter2);

    }
    //处理三个列表子条目的点击事件
    private void initListener(final BBSTitleTagAdapter adapter0, final BBSTitleTagAdapter adapter1, final BBSTitleTagAdapter adapter2, final List<MainTabPOJO.BbsBean> bbs) {
        // The first two grids reload the tabs for group 0 or 1 with the tapped sub-forum selected;
        // the third switches to a whole group with a single tab.
        adapter0.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                    List<MainTabPOJO.BbsBean.SubBean> sub = bbs.get(0).getSub();
                    iniChoiceData(bbs.get(0),sub,position);
            }
        });
        adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                    List<MainTabPOJO.BbsBean.SubBean> sub = bbs.get(1).getSub();
                    iniChoiceData(bbs.get(1),sub,position);
            }
        });
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Undoes the offset from listName3: tapping the first item (position 0) opens
                // bbs.get(2), position 1 opens bbs.get(3).
                MainTabPOJO.BbsBean mainsub = bbs.get(position + 2);
                iniMainData(mainsub,position);
            }
        });
    }
    //处理选择一级标签时的的数据刷新
    private void iniMainData(MainTabPOJO.BbsBean mainsub, int position) {
        // Replaces the page set with a single page for the chosen group; the position argument is
        // not used here.
        tab_title = new ArrayList<>();
        fragments= new ArrayList<>();
        tab_title.add(mainsub.getName());
            tab.addTab (tab.newTab().setText(mainsub.getName()),true);
        // Only the group's own id is used here, so its sub-forums get no tabs in this mode.
        fragments.add(BBSListFragment.newInstance("fid",""+mainsub.getId()));
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabTextColors(getResources().getColor(R.color.text_999_gray),getResources().getColor(R.color.base_color_red));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
        // Installing a new adapter through initFragment causes the tab strip to be rebuilt from
        // the one-entry tab_title.
        initFragment();
    }

    //处理设置时的数据刷新
    private void iniChoiceData(MainTabPOJO.BbsBean parent,List<MainTabPOJO.BbsBean.SubBean> sub,int position) {
        // Rebuilds the same layout as initData for the given group, but marks the tapped sub-forum
        // instead of the parent as selected.
        tab_title = new ArrayList<>();
        fragments= new ArrayList<>();
        tab.addTab (tab.newTab().setText(parent.getName()),true);
        tab_title.add(parent.getName());
        fragments.add(BBSListFragment.newInstance("fid",""+parent.getId()));
        for (int i = 0; i < sub.size(); i++) {
            // position indexes the sub-forum list, which matches the grid order because the grid
            // was filled from the same list.
            if (i==position){
                tab.addTab(tab.newTab().setText(sub.get(i).getName()), true);
            }else {
                tab.addTab(tab.newTab().setText(sub.get(i).getName()), false);
            }
            tab_title.add(sub.get(i).getName());
            fragments.add(BBSListFragment.newInstance("fid",""+sub.get(i).getId()));
        }
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabTextColors(getResources().getColor(R.color.text_999_gray),getResources().getColor(R.color.base_color_red));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));
        // Tab 0 is the parent, so sub-forum at position 2 is tab 3.
        initChoiceFragment(position+1);
    }
    private void initChoiceFragment(int position){
        baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(),fragments,tab_title);
        vp.setAdapter(baseTabViewPager);
        vp.setOffscreenPageLimit(fragments.size());
        tab.setupWithViewPager(vp);
        // Selection must be applied after setupWithViewPager, which rebuilds the tabs and would
        // otherwise drop the choice made while adding them.
        tab.getTabAt(position).select();
    }

    //筛选
    private View rightView;
    TextView bbsRightPopup3;
    /**
     * Right popup with three text rows (search, filter, post); the rightdissmiss area closes it
     * when tapped.
     */
    private void showPop2() {
        rightView = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_bbs_right1, null);
        RelativeLayout dissmiss = (RelativeLayout) rightView.findViewById(R.id.rightdissmiss);
        TextView tv1 = (TextView) rightView.findViewById(R.id.bbs_right_popup1);
        TextView tv2 = (TextView) rightView.findViewById(R.id.bbs_right_popup2);
       TextView tv3 = (TextView) rightView.findViewById(R.id.bbs_right_popup3);
     tv1.setOnClickListener(this);
         tv2.setOnClickListener(this);
       tv3.setOnClickListener(this);
        // tag 1 places this popup 5dp above the bottom of the title bar instead of below it.
        initPopup(rightView, dissmiss, 1);
    }
    //主贴筛选
    private void showPopupRight2() {
        // Filter popup with a sort grid in recy1 and a post-type grid in recy2; both must be
        // assigned before initRecy1 and initRecy2 read those fields.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_choice_bbs_right, null);
        recy1 = (RecyclerView) contentView.findViewById(R.id.recy1);
        recy2 = (RecyclerView) contentView.findViewById(R.id.recy2);
        todismiss = contentView.findViewById(R.id.click_to_dismiss);
        initRecy2();
        initRecy1();
        initPopup(contentView, todismiss, 0);

    }

    /**
     * Creates and shows a popup as wide as the title bar and as tall as the window, offset
     * horizontally by that width; tag selects the vertical offset, and weiget, if not null,
     * becomes a tap target that closes it.
     */
    private void initPopup(View view, View weiget, int tag) {
        int width = bbs_title.getWidth();
        int height = MyTools.getWindowHeight(mContext);
        // The final true makes the popup focusable, so it takes key and touch focus while open.
        popupWindow = new PopupWindow(view, width, height, true);
        // 设置popu允许获取焦点
        popupWindow.setFocusable(true);
        // 设置点击popu以外的区域是否会自动关闭popu
        popupWindow.setOutsideTouchable(true);
        // A background is set before showing; on older platform versions a PopupWindow without one
        // does not close on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // tag 0 drops the popup a full title-bar height lower, so it opens below the bar's
        // content.
        if (tag == 0) {
            popupWindow.showAsDropDown(bbs_title, width, bbs_title.getHeight());
        } else {
            popupWindow.showAsDropDown(bbs_title, width, CommenUtil.dp2px(mContext, -5.0F));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //监听点击除pw以外其他区域
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // Only the filter and right popups pass a view here; the left popup passes null.
        if (weiget != null) {
            weiget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }

    }

    private void initRecy1() {
        // Sort options, shown three per row; tapping one shows its label in a toast and closes the
        // popup.
        popupTag1 = new ArrayList<>();
        popupTag1.add("最新");
        popupTag1.add("精华");
        popupTag1.add("热门");
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recy1.setLayoutManager(manager);
        BBSTitleTagAdapter adapter = new BBSTitleTagAdapter(R.layout.item_bbs_titletag, popupTag1, true);
        recy1.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The label is read back from the adapter and concatenated with an empty string,
                // giving the text for the toast.
                MyToast.show(mContext,""+ adapter.getItem(position));
                popupWindow.dismiss();
            }
        });
    }

    //标签
    private void initRecy2() {
        // Post-type options: five labels in a three-column grid, so they wrap onto a second row;
        // taps behave like the sort grid.
        popupTag2 = new ArrayList<>();
        popupTag2.add("普通");
        popupTag2.add("投票");
        popupTag2.add("活动");
        popupTag2.add("辩论");
        popupTag2.add("悬赏");
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recy2.setLayoutManager(manager);
        BBSTitleTagAdapter adapter = new BBSTitleTagAdapter(R.layout.item_bbs_titletag, popupTag2, true);
        recy2.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyToast.show(mContext,""+ adapter.getItem(position));
                popupWindow.dismiss();
            }
        });
    }

}
