/*
 * Hosts the news screen's three child pages (an article list, a flash-news feed and a third child)
 * and swaps between them from a radio-group header. setContentView inflates the layout and builds
 * the child list, then initView wires the search button, the overflow button and the radio group
 * to this fragment's own listeners. Every tab change goes through switchFragment. It adds a page
 * the first time it is chosen and afterwards only hides and shows pages, so each child keeps its
 * views and loaded data while off screen.
 */
package com.evvitec.bbs.fragment.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.ActivityPublishActivity;
import com.evvitec.bbs.activity.SearchCoinsActivity;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.newsfragment.FastNewsFragment;
import com.evvitec.bbs.fragment.newsfragment.InforMationFragment;
import com.evvitec.bbs.fragment.newsfragment.WeiboFragment;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.MyTools;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Root view created in setContentView; initView looks up its children here, so initView
     * depends on setContentView having run first.
     */
    private View v;
    private Context mContext;
    private LinearLayout search, more;
    private RadioGroup rg;
    private FrameLayout frameLyout;

    /**
     * Child pages in tab order; indexes 0, 1 and 2 match the three radio buttons handled in
     * onCheckedChanged.
     */
    private List<Fragment> fragments;

    //界面右侧popup
    private PopupWindow popupWindow;  //右侧popup
    private View rightView;
    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_news, null);
        // Building the list here and selecting index 0 at once means the first page is already
        // added before initView attaches any radio listener.
        initFragments();
        return v;
    }
    private void initFragments(){
        fragments = new ArrayList<>();
        fragments.add(new InforMationFragment());  //第一个fragment：资讯主界面列表
        // The literal string "null" for both key and value is the marker FastNewsFragment checks
        // to request the unfiltered feed.
        fragments.add(FastNewsFragment.newInstance("null","null"));  //第二个fragment：快讯
        fragments.add(new WeiboFragment());  //第三个fragment：微博
        switchFragment(0);
    }

    @Override
    public void initView() {
        search = (LinearLayout) v.findViewById(R.id.news_title_search);
        rg = (RadioGroup) v.findViewById(R.id.news_title_rg);
        more = (LinearLayout) v.findViewById(R.id.news_title_more);
        frameLyout = (FrameLayout) v.findViewById(R.id.news_framelayout);
        search.setOnClickListener(this);
        more.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {  //点击搜索和点击资讯投稿
        case R.id.news_title_search:   //点击放大镜图标进行搜索
            fragmentStartActivity(mContext, SearchCoinsActivity.class);
            break;
        case R.id.news_title_more:   //三个点点击事件
            // The publish screen gets its link, title and body text only through these three
            // extras.
            Intent  intent=new Intent(mContext,ActivityPublishActivity.class);
            intent.putExtra("link","https://mp.weixin.qq.com/s/c4emnVZ_EkY_j_2KVc77Vw");
            intent.putExtra("title","资讯投稿");
            intent.putExtra("content","关注公众号-巴比特资讯\n按照流程操作成为专栏作者");
            mContext.startActivity(intent);
            break;
        // Both popup entries only close the popup if one exists and show a short toast; they do
        // nothing else.
        case R.id.active_right_popup1:
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
               MyToast.show(mContext, "资讯投稿");
            break;
        case R.id.active_right_popup2:
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            MyToast.show(mContext, "时间筛选");
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Ids not listed fall to default and leave the current page unchanged.
        switch (checkedId) {
        case R.id.news_title_rb1:  //资讯主界面
            switchFragment(0);
            break;
        case R.id.news_title_rb2:    //快讯
            switchFragment(1);
            break;
        case R.id.news_title_rb3:                 //微博
            switchFragment(2);
            break;
        default:
            break;
        }
    }
    /**
     * Example: the first switchFragment(1) after start hides index 0 (already added), adds index 1
     * into the frame, and skips index 2 because it was never added; a later switchFragment(0)
     * shows 0 and hides 1. A position outside 0..2 hides every added page and shows none. Pages
     * are never removed, so their state survives switching.
     */
    public void switchFragment(int position){
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            Fragment f = fragments.get(i);
            if (i == position){
                if (f.isAdded()){
                    fragmentTransaction.show(f);
                }else{
                    //初始化阶段
                    fragmentTransaction.add(R.id.news_framelayout,f);
                }
            }else{
                if (f.isAdded()){
                    fragmentTransaction.hide(f);
                }
            }
        }
        // Allows the commit even after the host has saved its state; in that case the change is
        // not in the saved state and can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 点击右边的popup展示
     */
    private void showRight(){
        rightView = LayoutInflater.from(mContext).inflate(R.layout.
                popup_choice_active_right, null);
        RelativeLayout dissmiss = (RelativeLayout) rightView.findViewById(R.id.rightdissmiss);
        TextView tv1 = (TextView) rightView.findViewById(R.id.active_right_popup1);
        TextView tv2 = (TextView) rightView.findViewById(R.id.active_right_popup2);
        tv1.setText("资讯投稿");
        tv2.setText("时间筛选");
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        showPopup(rightView, dissmiss);
    }
    /**
     * Sizes the popup to the full window width and height and anchors it under the overflow
     * button, shifted right by the window width and up by 5 dp.
     */
    private void showPopup(View view, View widget) {


        int weith = MyTools.getWindowWith(mContext);
        int height = MyTools.getWindowHeight(mContext);
        popupWindow = new PopupWindow(view, weith, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置外部是否可以点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //这里设置了右侧的偏移
        popupWindow.showAsDropDown(more,weith, CommenUtil.dp2px(mContext, -5.0F));
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        // The widget is optional; with null, no tap-to-close handler is set.
        if (widget != null) {
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }




}
