/*
 * Builds the home market screen: a scrollable tab strip over a ViewPager whose pages come from
 * MainActivity.homeTabPOJO, in this order: a personal-picks page, a ranking page, one page per
 * coin entry and one per exchange entry. setContentView must run before initView, because every
 * view lookup reads the rootView it inflates. The page listener keeps currentPosition, and that
 * one value decides two things: whether the bar button opens the picks editor or the sort popup,
 * and which page's list the popup reorders. The share button renders the selected page's
 * RecyclerView into a share dialog, and from there the image is sent to a platform or saved to the
 * gallery. A connectivity receiver is registered only between onResume and onPause.
 */
package com.evvitec.bbs.fragment.mainfragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.EditMyChoiceActivity;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.activity.SearchCoinsActivity;
import com.evvitec.bbs.adapter.BaseTabViewPager;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.fragment.HomeListCoinsFragment;
import com.evvitec.bbs.fragment.HomeListExchangeFragment;
import com.evvitec.bbs.fragment.HomeMyChoiceFragment;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByIncrease;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByTotal;
import com.evvitec.bbs.pojo.comparatorPOJO.SortByVolume;
import com.evvitec.bbs.receive.NetWorkStateReceiver;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.umengshare.ScreenShotUtil;
import com.evvitec.bbs.utils.umengshare.ShareTask;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.utils.umengshare.TaskType;
import com.evvitec.bbs.view.popupview.MyPopupWindow;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Adapter pairing fragments with tab_title; created in initFragment only when initTab finds
     * both tab lists present.
     */
    private BaseTabViewPager baseTabViewPager;

    private TabLayout tab;
    private LinearLayout search;
    private LinearLayout share;
    private ImageView edit;
    private LinearLayout bar_tag;
    private TextView title;
    private ViewPager vp;


    /**
     * Set in setContentView from the host activity; later cast to Activity for sharing and
     * runOnUiThread, so the host must be an Activity.
     */
    private Context mContext;

    /**
     * Created fresh on each ShowPopup call past page 0; the popup_tx cases dismiss it and assume
     * it has been built.
     */
    private MyPopupWindow popupWindow;
    private View rootView;
    /**
     * fragments and tab_title run in parallel with the tabs, so index i is page i; both stay null
     * if initTab returns early.
     */
    private List<Fragment> fragments;
    private List<String> tab_title;
    private int totalSize;
    private int exchangesSize;
    private int coinsSize;
    /**
     * Updated only in onPageSelected, so it stays 0 until the user changes page.
     */
    private int currentPosition = 0;
    private NetWorkStateReceiver netWorkStateReceiver;



    @Override
    public View setContentView() {

        // The cast requires the host to be MainActivity, otherwise a ClassCastException is thrown
        // here.
        mContext = (MainActivity) getActivity();

        // Inflated with no parent; the returned view is also kept in rootView for initView's
        // lookups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home, null);


        return rootView;


    }


    @Override
    public void initView() {
        tab = rootView.findViewById(R.id.tablayout);
        vp = rootView.findViewById(R.id.home_vp);

        search = rootView.findViewById(R.id.home_bar_search);
        title = rootView.findViewById(R.id.home_bar_title);
        bar_tag = rootView.findViewById(R.id.home_bar_tag);
        share = rootView.findViewById(R.id.home_bar_share);
        edit = rootView.findViewById(R.id.home_bar_edit);

        search.setOnClickListener(this);
        bar_tag.setOnClickListener(this);
        // The edit icon is not given a listener; taps on the bar button arrive through bar_tag.
        share.setOnClickListener(this);

        initTab();

    }

    private void initTab() {
        // With either list missing, no tabs or pages are built, the adapter is never set and
        // fragments stays null, which the share case checks.
        if (MainActivity.homeTabPOJO.getExchanges() == null || MainActivity.homeTabPOJO.getCoins() == null) {
            return;
        }
        exchangesSize = MainActivity.homeTabPOJO.getExchanges().size();
        coinsSize = MainActivity.homeTabPOJO.getCoins().size();
        // Counts the two fixed pages plus every entry, e.g. 5 coins and 3 exchanges give 10.
        totalSize = exchangesSize + coinsSize + 2;


        tab_title = new ArrayList<>();
        fragments = new ArrayList<>();




        // Picks is page 0 and ranking page 1; onPageSelected, ShowPopup and the sort cases depend
        // on these two fixed positions.
        tab.addTab(tab.newTab().setText("自选"), true);
        tab_title.add("自选");
        fragments.add(new HomeMyChoiceFragment());

        tab.addTab(tab.newTab().setText("排行"), false);
        tab_title.add("排行");
        // The ranking page reuses the coin list fragment, keyed by "/ranking" instead of a coin
        // key.
        fragments.add(HomeListCoinsFragment.newInstance("/ranking"));

        // Coin pages occupy positions 2 to coinsSize+1; each tab title is the entry's name and its
        // fragment is keyed by the entry's key.
        for (int i = 0; i < coinsSize; i++) {
            tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getCoins().get(i).getName()), false);
            tab_title.add(MainActivity.homeTabPOJO.getCoins().get(i).getName());
            fragments.add(HomeListCoinsFragment.newInstance(MainActivity.homeTabPOJO.getCoins().get(i).getKey()));

        }
        // Exchange pages follow the coins, so with 5 coins the first exchange lands at position 7.
        for (int j = 0; j < exchangesSize; j++) {

            tab.addTab(tab.newTab().setText(MainActivity.homeTabPOJO.getExchanges().get(j).getName()), false);
            tab_title.add(MainActivity.homeTabPOJO.getExchanges().get(j).getName());
            fragments.add(HomeListExchangeFragment.newInstance(MainActivity.homeTabPOJO.getExchanges().get(j).getKey()));

        }
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // getResources needs the fragment attached to an activity, hence the isAdded check before
        // the colour lookup.
        if (isAdded())
            tab.setTabTextColors(getResources().getColor(R.color.text_999_gray), getResources().getColor(R.color.base_color_red));
        tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.base_color_red));

        initFragment();

    }

    private void initFragment() {
        // The child fragment manager nests the pages inside this fragment rather than the
        // activity.
        baseTabViewPager = new BaseTabViewPager(getChildFragmentManager(), fragments, tab_title);
        vp.setAdapter(baseTabViewPager);
        setVpBarIcon();

        //保存4页数据
        vp.setOffscreenPageLimit(4);
        // Linking to the pager makes TabLayout rebuild its tabs from the adapter, so the titles
        // must line up with fragments.
        tab.setupWithViewPager(vp);
    }

    private void setVpBarIcon() {
        // This listener is the only place currentPosition and the bar icon are updated.
        vp.setOnPageChangeListener(new PageChangeListener());

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Page 0 shows the edit icon because the bar button then opens the picks editor; other
            // pages show the rank icon for the sort popup.
            if (position == 0) {

                edit.setBackground(getResources().getDrawable(R.drawable.edit));

            } else {
                edit.setBackground(getResources().getDrawable(R.drawable.rank_w));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.home_bar_tag:
                ShowPopup();
                break;
            case R.id.home_bar_search:
                fragmentStartActivity(mContext, SearchCoinsActivity.class);
                break;
            case R.id.home_bar_share:
                // No pages exist when initTab returned early, so there is nothing to capture.
                if (fragments == null) {
                    return;
                }
                //获取当前fragment的列表
                RecyclerView rv = ((BaseFragment) fragments.get(tab.getSelectedTabPosition())).getRecyclerView();
                // itemCount is 0 when the page has no adapter yet, and an empty list opens no
                // share dialog.
                BaseAdapter adapterBase = (BaseAdapter) rv.getAdapter();
                int itemCount = adapterBase == null ? 0 : adapterBase.getData().size();
                if (itemCount == 0){
                    return;
                }
                // The dialog opens first; its content image is filled in later, when ShareTask has
                // drawn the whole RecyclerView (RECYCLER mode) into a bitmap.
                SharedUtils.showLongPicShare(mContext,onShareClickListener);
                ShareTask shareTask = new ShareTask(mContext, rv);
                shareTask.setBitmapReady(new ShareTask.BitmapReady() {
                    @Override
                    public void bitmapReady(Bitmap bitmap) {
                        SharedUtils.getContentImage().setImageBitmap(bitmap);
                    }
                });
                shareTask.execute(TaskType.RECYCLER);

                break;

            // Each sort case reorders the current page's list in place, then notifyDataSetChanged
            // redraws the rows. This option is hidden on the ranking page.
            case R.id.popup_tx_1:

                BaseFragment baseFragment = (BaseFragment) fragments.get(currentPosition);
                BaseAdapter adapter = (BaseAdapter) baseFragment.getRecyclerView().getAdapter();
                List list = baseFragment.getList();
                SortByVolume sortByVolume = new SortByVolume();
                Collections.sort(list, sortByVolume);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            // Sorts by increase on any page, including ranking.
            case R.id.popup_tx_2:

                BaseFragment baseFragment2 = (BaseFragment) fragments.get(currentPosition);
                BaseAdapter adapter2 = (BaseAdapter) baseFragment2.getRecyclerView().getAdapter();
                List list2 = baseFragment2.getList();
                if (currentPosition == 1) {
                    SortByIncrease sortByIncrease = new SortByIncrease();
                    Collections.sort(list2, sortByIncrease);

                } else {
                    SortByIncrease sortByIncrease = new SortByIncrease();
                    Collections.sort(list2, sortByIncrease);
                }

                adapter2.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            // Shown only on the ranking page (position 1), where it replaces the volume sort.
            case R.id.popup_tx_3:

                BaseFragment baseFragment3 = (BaseFragment) fragments.get(currentPosition);
                BaseAdapter adapter3 = (BaseAdapter) baseFragment3.getRecyclerView().getAdapter();
                List list3 = baseFragment3.getList();
                SortByTotal sortByTotal = new SortByTotal();
                Collections.sort(list3, sortByTotal);

                adapter3.notifyDataSetChanged();
                popupWindow.dismiss();
                break;
            case R.id.popup_tx_4:

                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Page 0 never builds a popup: it sends a logged-out user to login and a logged-in user to the
     * picks editor.
     */
    private void ShowPopup() {

        if (currentPosition == 0) {

            if (!MyApplication.isLogin()) {
                fragmentStartActivity(mContext, LoginPhoneActivity.class);
                return;
            } else {
                fragmentStartActivity(mContext, EditMyChoiceActivity.class);
                return;
            }

        }
        popupWindow = new MyPopupWindow(mContext);
        if (currentPosition == 1) {
            popupWindow.tx1.setVisibility(View.GONE);
            popupWindow.tx3.setVisibility(View.VISIBLE);
        } else {
            popupWindow.tx1.setVisibility(View.VISIBLE);
            popupWindow.tx3.setVisibility(View.GONE);
        }

        // Every item is routed back to onClick, which dispatches on the view id.
        popupWindow.tx1.setOnClickListener(this);
        popupWindow.tx2.setOnClickListener(this);
        popupWindow.tx3.setOnClickListener(this);
        popupWindow.tx4.setOnClickListener(this);
        popupWindow.showPopupWindow();

    }

    @Override
    public void onResume() {

        // One receiver instance is reused and registered on every resume; onPause unregisters it,
        // so it listens only while the fragment is resumed.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netWorkStateReceiver, iFilter);
        System.out.println("注册");
        super.onResume();

    }

    @Override
    public void onPause() {

        getActivity().unregisterReceiver(netWorkStateReceiver);
        System.out.println("注销");
        super.onPause();

    }

    //分享
    SharedUtils.OnShareClickListener onShareClickListener = new SharedUtils.OnShareClickListener() {
        // Draws the share dialog's view into a bitmap (BITMAP mode). A non-null media shares it to
        // that platform; a null media saves it to the gallery on a background thread.
        @Override
        public void onShareClicked(final SHARE_MEDIA media) {
            ShareTask shareTask = new ShareTask(mContext, SharedUtils.getShareView());
            shareTask.setBitmapReady(new ShareTask.BitmapReady() {
                @Override
                public void bitmapReady(final Bitmap bitmap) {
                    if (media != null)
                        SharedUtils.sharePic((Activity) mContext, media, bitmap, umShareListener);
                    else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Saving runs off the UI thread at quality 100; the toast is
                                // posted back to the UI thread only when savePicture returns
                                // non-null.
                                if (ScreenShotUtil.savePicture(mContext,bitmap,100) != null) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToast.show(mContext,"图片已保存到相册");
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            });
            shareTask.execute(TaskType.BITMAP);
        }
    };
    /**
     * Each share outcome is only logged; a failed share shows nothing to the user.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("sss", "onStart: ");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("sss", "onResult: " );
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.d("sss", "onError: " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("sss", "onCancel: ");
        }
    };

}
