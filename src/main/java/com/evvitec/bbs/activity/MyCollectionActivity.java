/*
 * Shows the user's saved news articles and forum threads in two RecyclerViews inside a
 * ViewSwitcher, chosen by a two-tab TabLayout. Each list has its own backing list, page counter
 * and adapter. getCollectionNews and getCollectionBBS clear their list and fetch page 1, while
 * each adapter's load-more listener increments the counter, appends the next page, and steps the
 * counter back when the request fails or the page is empty. initialize builds the news list, which
 * fetches right away, then the thread list, which is not fetched until its tab is selected or its
 * reconnect image is tapped. The edit toggle puts the news adapter into selection mode, and the
 * delete button posts the selected news ids and removes them locally on success.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.BBSListAdapter;
import com.evvitec.bbs.adapter.InforListAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.BBSLatestPOJO;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.pojo.InforPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class MyCollectionActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tab_switch)
    TabLayout mTabSwitch;
    @BindView(R.id.view_switcher)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.rcv_news)
    RecyclerView mRcvNews;
    @BindView(R.id.rcv_bbs)
    RecyclerView mRcvBbs;
    @BindView(R.id.tgb_edit)
    ToggleButton mTgbEdit;
    private Context mContext;

    private InforListAdapter inforListAdapter;
    /**
     * Each counter holds the page of the latest kept request: it is reset to 1 on refresh,
     * incremented before a load-more request, and decremented when that request fails or returns
     * nothing, so the next scroll retries the same page.
     */
    private int newsPageNo = 1;
    private int bbsPageNo = 1;
    /**
     * Both lists are passed to their adapters and then changed in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<InforPOJO.ListBean> newsList = new ArrayList<>();
    private List<BBSLatestPOJO.ListBean> bbsList = new ArrayList<>();
    /**
     * Each callback overwrites these with the response it has just parsed.
     */
    private InforPOJO inforPOJO;
    private BBSLatestPOJO latestPOJO;
    private BBSListAdapter mBBSListAdapter;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;

        if (SharedPreferenceUtil.getBoolean(this, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
        }

        return LayoutInflater.from(this).inflate(R.layout.activity_my_collection, null);
    }

    @Override
    protected void initialize() {
        super.initialize();
        mTabSwitch.addOnTabSelectedListener(this);
        mTgbEdit.setOnCheckedChangeListener(this);
        initNewsList();

        initBbsList();
    }

    //初始化bbs集合
    private void initBbsList() {
        mRcvBbs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mBBSListAdapter = new BBSListAdapter(R.layout.item_bbs_list_item, bbsList, mContext);
        mRcvBbs.setAdapter(mBBSListAdapter);
        // Tapping the empty view's reconnect image runs a full refresh from page 1.
        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        ImageView reconn = (ImageView) emptyView.findViewById(R.id.click_reconn);
        reconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCollectionBBS();
            }
        });
        mBBSListAdapter.setEmptyView(emptyView);
        mBBSListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the thread detail with its tid; any exception from the lookup or the
                // launch is caught, and the click then does nothing.
                try {
                    Intent intent = new Intent(mContext, BBSDetailActivity.class);
                    intent.putExtra("tid", bbsList.get(position).getTid());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        mBBSListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, once page 1 is shown, scrolling to the end requests page 2; if page
                // 2 is empty, loadMoreEnd(true) marks loading as ended and the counter goes back
                // to 1.
                bbsPageNo++;
                // The page size is fixed at 20 threads, and the uid is sent both as a header and
                // as a query parameter.
                OkHttpUtils
                        .get()
                        .addHeader("from", "android")
                        .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                        .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                        .url("https://app.forum-service.example/mybbs?num=20&page=" + bbsPageNo + "&type=thread&uid=" + MyApplication.getUserPhonePOJO().getUid())
                        .build()
                        .execute(new MyStringCallback() {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                MyToast.show(mContext, "联网失败，请检查网络");
                                mBBSListAdapter.loadMoreEnd(true);
                                bbsPageNo--;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                latestPOJO = MyApplication.buildGson().fromJson(response, BBSLatestPOJO.class);
                                if (latestPOJO.getList() == null || latestPOJO.getList().size() == 0) {
                                    mBBSListAdapter.loadMoreEnd(true);
                                    bbsPageNo--;
                                    return;
                                }
                                // New items are appended rather than replacing the list, and
                                // loadMoreComplete then lets the adapter ask for the following
                                // page.
                                bbsList.addAll(latestPOJO.getList());
                                mBBSListAdapter.notifyDataSetChanged();
                                mBBSListAdapter.loadMoreComplete();
                            }
                        });
            }
        }, mRcvBbs);
    }

    //初始化news集合
    private void initNewsList() {
        mRcvNews.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        inforListAdapter = new InforListAdapter(newsList, mContext);
        final View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        ImageView reconn = (ImageView) emptyView.findViewById(R.id.click_reconn);
        reconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCollectionNews();
            }
        });
        inforListAdapter.setEmptyView(emptyView);
        mRcvNews.setAdapter(inforListAdapter);

        inforListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, InforMationNewsDetailActivity.class);
                // The id and date are turned into strings by concatenating them with an empty
                // string; the author name comes from the nested author info object.
                intent.putExtra("id", "" + newsList.get(position).getId());
                intent.putExtra("time", "" + newsList.get(position).getPost_date_format());
                intent.putExtra("user_name", newsList.get(position).getAuthor_info().getName());
                startActivity(intent);
            }
        });
        inforListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The news endpoint takes the page number as a path segment rather than a query
                // parameter.
                newsPageNo++;
                OkHttpUtils
                        .get()
                        .addHeader("from", "android")
                        .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                        .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                        .url("https://app.forum-service.example/mynews/" + newsPageNo)
                        .build()
                        .execute(new MyStringCallback() {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                MyToast.show(mContext, "联网失败，请检查网络");
                                inforListAdapter.loadMoreEnd(true);
                                newsPageNo--;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                inforPOJO = MyApplication.buildGson().fromJson(response, InforPOJO.class);
                                if (inforPOJO.getList() == null || inforPOJO.getList().size() == 0) {
                                    inforListAdapter.loadMoreEnd(true);
                                    newsPageNo--;
                                } else {
                                    newsList.addAll(inforPOJO.getList());
                                    inforListAdapter.notifyDataSetChanged();
                                    inforListAdapter.loadMoreComplete();
                                }
                            }
                        });
            }
        }, mRcvNews);

        // The first fetch starts here, after inforListAdapter exists, because getCollectionNews
        // calls notifyDataSetChanged on it.
        getCollectionNews();
    }

    private void getCollectionNews() {
        // The counter is reset and the list is cleared and redrawn before the request is sent, so
        // a failed request leaves the list empty, with only a toast shown.
        newsPageNo = 1;
        newsList.clear();
        inforListAdapter.notifyDataSetChanged();
        OkHttpUtils
                .get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://app.forum-service.example/mynews/" + newsPageNo)
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        MyToast.show(mContext, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        inforPOJO = MyApplication.buildGson().fromJson(response, InforPOJO.class);
                        // A missing or empty page adds nothing, so the adapter keeps showing its
                        // empty view with the reconnect image.
                        if (inforPOJO.getList() != null && inforPOJO.getList().size() != 0) {
                            newsList.addAll(inforPOJO.getList());
                            inforListAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    private void getCollectionBBS() {
        // This mirrors getCollectionNews for threads: it restarts from page 1 with an empty list
        // before the request.
        bbsPageNo = 1;
        bbsList.clear();
        mBBSListAdapter.notifyDataSetChanged();
        OkHttpUtils
                .get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://app.forum-service.example/mybbs?num=20&page=" + bbsPageNo + "&type=thread&uid=" + MyApplication.getUserPhonePOJO().getUid())
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        MyToast.show(mContext, "联网失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        latestPOJO = MyApplication.buildGson().fromJson(response, BBSLatestPOJO.class);
                        if (latestPOJO.getList() != null && latestPOJO.getList().size() != 0) {
                            bbsList.addAll(latestPOJO.getList());
                            mBBSListAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }


    @OnClick({R.id.btn_delete, R.id.ll_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Unchecking the toggle first runs onCheckedChanged, which hides the delete button
                // and turns off edit status; deleteNews afterwards still reads each item's
                // selected flag from newsList.
                mTgbEdit.setChecked(false);
                // Only the news tab (position 0) has a delete action; on the thread tab the press
                // just leaves edit mode.
                if (mTabSwitch.getSelectedTabPosition() == 0) {
                    deleteNews();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void deleteNews() {
        // The JSON body is built by hand: if items with ids 5 and 9 are selected, the builder
        // holds {"ids":"5,9, and removing the last comma then appending the closing quote and
        // brace gives {"ids":"5,9"}. If nothing is selected there is no comma, and the method
        // returns before any request.
        StringBuilder ids = new StringBuilder("{\"ids\":\"");
        int size = newsList.size();
        // Indices of the selected items, collected in ascending order; they are removed from
        // newsList only after the server accepts the delete.
        final ArrayList<Integer> positon = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (newsList.get(i).isSelected()) {
                ids.append(newsList.get(i).getId()).append(",");
                positon.add(i);
            }
        }
        int index = ids.lastIndexOf(",");
        if (index != -1) {
            ids.deleteCharAt(index).append("\"}");
        } else {
            return;
        }

        PostStringBuilder builder = OkHttpUtils.postString().mediaType(MediaType.parse(
                "application/json; charset=utf-8"));
        builder.addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .content(ids.toString())
                .url("https://app.forum-service.example/news/favorites/del")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        MyToast.show(mContext, "操作失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any value of code other than 200 parses the body as ErrorPOJO and shows
                        // its message, leaving the list untouched.
                        if (code != 200) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(mContext, errorPOJO.getMessage());
                        } else {
                            // remove from the end so earlier indices stay valid
                            for (int i = positon.size() - 1; i >= 0; i--) {
                                // intValue() makes this call List.remove(int), which removes by
                                // position; passing the Integer would call remove(Object) and
                                // search for an equal element instead.
                                newsList.remove(positon.get(i).intValue());
                            }
                            inforListAdapter.notifyDataSetChanged();
                            MyToast.show(mContext, "删除成功！");
                        }
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With the switcher's two children, showPrevious brings back the news list and showNext
        // the thread list, and each tab change also refetches that tab from page 1.
        if (tab.getPosition() == 0) {
            mViewSwitcher.showPrevious();
            getCollectionNews();
        } else {
            mViewSwitcher.showNext();
            getCollectionBBS();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab does not refresh it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Edit mode applies only to the news adapter; this toggle sets no selection state on the
        // thread adapter.
        if (isChecked) {
            mBtnDelete.setVisibility(View.VISIBLE);
            inforListAdapter.setEditStatus(true);
            inforListAdapter.notifyDataSetChanged();
        } else {
            mBtnDelete.setVisibility(View.GONE);
            inforListAdapter.setEditStatus(false);
            inforListAdapter.notifyDataSetChanged();
        }
    }
}
