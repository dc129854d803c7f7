/*
 * Shows a paged list of forum posts in a lazily loaded list fragment, filtered by one query
 * parameter taken from the fragment arguments. initNet creates the shared request object and asks
 * for the first page. processData parses it, attaches the adapter and empty view, and turns on
 * load-more when the page holds 14 or more posts. Load-more sends the lastpost of the last post as
 * a cursor and appends the result. Pull-to-refresh asks for the first page again and replaces the
 * list.
 */
package com.evvitec.bbs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.BBSListAdapter;
import com.evvitec.bbs.base.BaseLazyListFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.BBSLatestPOJO;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

public class BBSListFragment extends BaseLazyListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys used by newInstance and read back in initNet.
     */
    public static String BBS_KEY = "1";
    public static String BBS_VALUE = "2";
    private BBSListAdapter adapter;

    private BBSLatestPOJO latestPOJO;
    private OKHttpGetReq okHttpGetReq;

    private String key;
    private String value;
    /**
     * Cursor taken from the last post received, sent with load-more requests.
     */
    private String lastpost;

    @Override
    public void initNet() {

        ProgressBarUtil.showProgress(mContext);
        okHttpGetReq = new OKHttpGetReq(mContext, "https://api.forum.example/bbs");
        key = getArguments().getString(BBS_KEY);
        value = getArguments().getString(BBS_VALUE);

        HashMap<String, String> map = new HashMap<>();
        // The request carries only the one key/value pair, with no fid parameter, unlike the
        // activity list.
        map.put(key, value);

        okHttpGetReq.getDataWithParamLoadMore(new Callback() {
            @Override
            public void onError(String resp) {
                ProgressBarUtil.dismissProgress(mContext);
                list_swipe.setEnabled(true);
                // The error body is also handed to processData, which parses it like a normal
                // response.
                processData(resp);
            }

            @Override
            public void onResponse(String resp, int id) {
                ProgressBarUtil.dismissProgress(mContext);
                list_swipe.setEnabled(true);

                processData(resp);
            }
        }, map);
    }

    private void processData(String resp) {

        // Parsing is not guarded here, so a malformed body or a null list throws out of the
        // network callback.
        latestPOJO = MyApplication.buildGson().fromJson(resp, BBSLatestPOJO.class);
        adapter = new BBSListAdapter(R.layout.item_bbs_list_item, latestPOJO.getList(), mContext);
        View view;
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
        // The adapter has just been set on the list.
        adapter.notifyDataSetChanged();
        list_swipe.setOnRefreshListener(this);
        int size = latestPOJO.getList().size();
        if (size > 0) {
            // The cursor is set only when the page is non-empty; with an empty page it keeps any
            // earlier value.
            lastpost = latestPOJO.getList().get(size - 1).getLastpost();
        }
        // Example: a first page of 14 posts enables load-more, while 13 posts are treated as the
        // whole list.
        if (size >= 14) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Pull-to-refresh is disabled while a page loads, so refresh and append cannot
                    // overlap; it is turned back on after an error or a successfully parsed page.
                    list_swipe.setEnabled(false);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(key, value);
                    map.put("lastpost", lastpost);
                    okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                        @Override
                        public void onError(String resp) {
                            adapter.loadMoreEnd(true);
                            list_swipe.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String resp, int id) {
                            try {
                                BBSLatestPOJO loadMore = MyApplication.buildGson().fromJson(resp, BBSLatestPOJO.class);
                                // An empty page marks the end of the list; a non-empty one is
                                // appended, and the cursor moves to its last post.
                                if (loadMore.getList().size() > 0) {
                                    adapter.addData(loadMore.getList());
                                    adapter.loadMoreComplete();
                                    lastpost = loadMore.getList().get(loadMore.getList().size() - 1).getLastpost();
                                } else {
                                    adapter.loadMoreEnd(true);
                                }
                                list_swipe.setEnabled(true);
                            } catch (Exception e) {
                                // On a parse failure paging ends, and only loadMoreEnd runs in
                                // this path.
                                adapter.loadMoreEnd(true);
                            }
                        }
                    }, map);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        try {
            adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
            HashMap<String, String> map = new HashMap<>();
            // No lastpost is sent, so the server returns the first page.
            map.put(key, value);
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
                        BBSLatestPOJO refreshpojo = MyApplication.buildGson().fromJson(resp, BBSLatestPOJO.class);
                        adapter.setNewData(refreshpojo.getList());
                        // An empty refreshed list makes get(-1) throw after setNewData; the
                        // swallowed exception leaves the cursor unchanged.
                        lastpost = refreshpojo.getList().get(refreshpojo.getList().size() - 1).getLastpost();
                    } catch (Exception e) {
                    }
                }
            }, map);
        } catch (Exception e) {
            list_swipe.setRefreshing(false);
        }
    }

    /**
     * Builds the fragment with the filter key and value stored in its arguments for initNet.
     */
    public static BBSListFragment newInstance(String key, String value) {
        BBSListFragment fragment = new BBSListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BBS_KEY, key);
        bundle.putString(BBS_VALUE, value);
        fragment.setArguments(bundle);
        return fragment;
    }

}
