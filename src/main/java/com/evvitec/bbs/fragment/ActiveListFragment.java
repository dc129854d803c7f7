/*
 * Shows a paged list of activity posts in a lazily loaded list fragment. initNet shows a progress
 * bar and requests the first page, with an optional extra query parameter taken from the fragment
 * arguments. processData keeps only entries whose fid is 118, builds the adapter and empty view,
 * and registers infinite scrolling when the first page is full enough. Load-more and
 * pull-to-refresh reuse the request object created in initNet. They page by sending the lastpost
 * value of the last received item, so initNet must run before either of them.
 */
package com.evvitec.bbs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.ActiveListAdapter;
import com.evvitec.bbs.base.BaseLazyListFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.ActiveListPOJO;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveListFragment extends BaseLazyListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Result of the most recent successful parse in processData; a failed parse leaves the earlier
     * value in place.
     */
    private ActiveListPOJO orgPOJO;

    /**
     * Entries from the initial response whose fid is 118, rebuilt on every processData call;
     * onRefresh reads its last item.
     */
    private List<ActiveListPOJO.ListBean> filterList;

    private ActiveListAdapter adapter;

    /**
     * Bundle keys under which newInstance stores the query parameter name and value that initNet
     * reads back.
     */
    public static String ACTIVE_KEY = "1";
    public static String ACTIVE_VALUE = "2";
    private String key;
    private String value;

    /**
     * Created in initNet and shared by the load-more and refresh callbacks, so both depend on
     * initNet having run first.
     */
    private OKHttpGetReq okHttpGetReq;
    /**
     * Paging cursor: the lastpost of the last item received, sent as the "lastpost" parameter to
     * fetch the next page.
     */
    private String lastpost;

    public static ActiveListFragment newInstance(String key, String value) {
        ActiveListFragment fragment = new ActiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVE_KEY, key);
        bundle.putString(ACTIVE_VALUE, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initNet() {

        ProgressBarUtil.showProgress(mContext);
        // The key argument must be present, because key.equals is called on it directly.
        key = getArguments().getString(ACTIVE_KEY);
        value = getArguments().getString(ACTIVE_VALUE);
        okHttpGetReq = new OKHttpGetReq(mContext, "https://api.forum.example/activities");
        // The literal text "null" as key means no extra filter parameter is sent, only fid.
        if (key.equals("null")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("fid", "118");
            okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                @Override
                public void onError(String resp) {
                    // On error the progress bar is hidden and pull-to-refresh is enabled, but
                    // processData is not called, so no adapter is attached here.
                    ProgressBarUtil.dismissProgress(mContext);
                    list_swipe.setEnabled(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    ProgressBarUtil.dismissProgress(mContext);
                    list_swipe.setEnabled(true);

                    processData(resp);
                }
            }, map);
        } else {

            HashMap<String, String> map = new HashMap<>();
            map.put("fid", "118");
            map.put(key, value);
            okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                @Override
                public void onError(String resp) {
                    ProgressBarUtil.dismissProgress(mContext);
                    list_swipe.setEnabled(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    ProgressBarUtil.dismissProgress(mContext);
                    list_swipe.setEnabled(true);

                    processData(resp);
                }
            }, map);
        }
    }

    private void processData(String resp) {

        filterList = new ArrayList<>();

        // Parse errors are swallowed; on a first call orgPOJO stays null, filterList stays empty,
        // and the adapter shows its empty view.
        try {
            orgPOJO = MyApplication.buildGson().fromJson(resp, ActiveListPOJO.class);
        } catch (Exception e) {

        }


        if (orgPOJO != null && orgPOJO.getList() != null) {
            int sizeFilter = orgPOJO.getList().size();
            for (int i = 0; i < sizeFilter; i++) {
                // Example: a response of 20 entries with 15 having fid 118 yields a filterList of
                // 15.
                if (orgPOJO.getList().get(i).getFid() == 118) {
                    filterList.add(orgPOJO.getList().get(i));
                }
            }

        }
        adapter = new ActiveListAdapter(R.layout.item_list_active, filterList, mContext);
        View view;
        // A "keyword" key means a search, which gets a search empty layout with no retry; every
        // other key gets a retry image that reruns initNet.
        if (key.equals("keyword")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.empty_search, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
            ImageView reconn = (ImageView) view.findViewById(R.id.click_reconn);
            reconn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initNet();
                }
            });
        }
        adapter.setEmptyView(view);
        list_recy.setAdapter(adapter);
        list_swipe.setOnRefreshListener(this);

        if (filterList != null) {
            int size = filterList.size();
            // Paging is only enabled when the first page has at least 14 matching entries; with 13
            // no load-more listener is registered.
            if (size >= 14) {
                lastpost = filterList.get(size - 1).getLastpost();
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("fid", "118");
                        map.put(key, value);
                        // The cursor here starts from the last filtered entry of the first page.
                        map.put("lastpost", lastpost);
                        okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                            @Override
                            public void onError(String resp) {
                                adapter.loadMoreEnd(true);
                            }

                            @Override
                            public void onResponse(String resp, int id) {
                                try {
                                    ActiveListPOJO loadMore = MyApplication.buildGson().fromJson(resp, ActiveListPOJO.class);
                                    // A non-empty raw page counts as success even when none of its
                                    // entries match; addData then receives an empty list while the
                                    // cursor still advances.
                                    if (loadMore.getList().size() > 0) {
                                        List <ActiveListPOJO.ListBean> loadMoreFilter = new ArrayList<>();
                                        int sizeFilter = loadMore.getList().size();
                                        for (int i = 0; i < sizeFilter; i++) {
                                            if (loadMore.getList().get(i).getFid() == 118) {
                                                loadMoreFilter.add(loadMore.getList().get(i));
                                            }
                                        }
                                        adapter.addData(loadMoreFilter);
                                        adapter.loadMoreComplete();
                                        // The cursor advances to the last raw entry of the page,
                                        // not to the last entry that passed the filter.
                                        lastpost = loadMore.getList().get(loadMore.getList().size() - 1).getLastpost();
                                    } else {
                                        adapter.loadMoreEnd(true);
                                    }
                                } catch (Exception e) {
                                    // A parse failure or a null list ends paging, in the same way
                                    // as an empty page or a network error.
                                    adapter.loadMoreEnd(true);
                                }
                            }
                        }, map);
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            // If processData has not run, filterList is null, and the outer catch stops the
            // refresh spinner.
            int size = filterList.size();
            if (size > 0) {
                lastpost = filterList.get(size - 1).getLastpost();
            }
            adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
            HashMap<String, String> map = new HashMap<>();
            map.put("fid", "118");
            map.put(key, value);
            // An empty cursor asks for the first page again.
            map.put("lastpost", "");
            okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                @Override
                public void onError(String resp) {
                    list_swipe.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    list_swipe.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                    try {
                        ActiveListPOJO refreshpojo = MyApplication.buildGson().fromJson(resp, ActiveListPOJO.class);
                        List <ActiveListPOJO.ListBean> refreshFilter = new ArrayList<>();
                        int sizeFilter = refreshpojo.getList().size();
                        for (int i = 0; i < sizeFilter; i++) {
                            if (refreshpojo.getList().get(i).getFid() == 118) {
                                refreshFilter.add(refreshpojo.getList().get(i));
                            }
                        }
                        // setNewData replaces the shown entries instead of appending to them.
                        adapter.setNewData(refreshFilter);
                        // If the raw list is empty, sizeFilter is 0, so the list has already been
                        // cleared when get(-1) throws; the exception is swallowed and the cursor
                        // keeps its old value.
                        lastpost = refreshpojo.getList().get(sizeFilter - 1).getLastpost();
                    } catch (Exception e) {
                    }
                }
            }, map);
        } catch (Exception e) {
            list_swipe.setRefreshing(false);
        }
    }
}
