/*
 * Shows a paged list of weibo items: page 1 is fetched when the view is built and turned into a
 * list adapter, and later pages are appended when the adapter asks for more. Pull-to-refresh
 * reloads page 1 and replaces the list. The swipe layout stays disabled until the first response
 * arrives, and again while a load-more call is running, so refresh cannot start before the adapter
 * exists or while paging. Tapping an item opens its scheme string with an ACTION_VIEW intent.
 */
package com.evvitec.bbs.fragment.newsfragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.WeiBoListAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.NetConstant;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.WeiBoPOJO;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 新闻-微博
 */

public class WeiboFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private View v;
    private SwipeRefreshLayout list_swipe;
    private RecyclerView list_recy;
    private Context mContext;
    /**
     * Next page that load-more will request. Page 1 comes from initNet, so this starts at 2 and
     * rises only after a non-empty page is added; for example, page 2 with 10 items moves it to 3.
     */
    private int pageNo = 2;
    private WeiBoPOJO weiBoPOJO;
    private List<WeiBoPOJO> listWeibo;
    private WeiBoListAdapter weiBoListAdapter;

    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_list, null);
        return v;
    }

    @Override
    public void initView() {
        list_swipe = (SwipeRefreshLayout) v.findViewById(R.id.list_swipe);
        list_recy = (RecyclerView) v.findViewById(R.id.list_recy);

        // Refresh stays off until the first response, because onRefresh uses weiBoListAdapter,
        // which only processData creates.
        list_swipe.setEnabled(false);
        list_swipe.setOnRefreshListener(this);

        initNet();

    }

    private void initNet() {
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, NetConstant.NEWS_WEIBO + "/" + 1);
        okHttpGetReq.getData(new Callback() {
            @Override
            public void onError(String resp) {
                list_swipe.setEnabled(true);
                try {
                    processData(resp);
                } catch (Exception e) {

                }
            }

            @Override
            public void onResponse(String resp, int id) {
                list_swipe.setEnabled(true);
                try {
                    processData(resp);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Parses the JSON array into WeiBoPOJO items, then installs a new adapter with a vertical
     * layout manager and attaches the click and load-more listeners; both initNet callbacks call
     * it.
     */
    private void processData(String response) {
        Type collectionType = new TypeToken<List<WeiBoPOJO>>() {
        }.getType();
        try {
            // If parsing throws, listWeibo keeps its earlier value, which is null on the first
            // load, and the adapter is still built with it.
            listWeibo = MyApplication.buildGson().fromJson(response, collectionType);
        } catch (Exception e) {
        }
        weiBoListAdapter = new WeiBoListAdapter(R.layout.item_list_weibo, listWeibo, (MainActivity) getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
        list_recy.setAdapter(weiBoListAdapter);

        try {
            weiBoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String url = ((WeiBoPOJO) adapter.getItem(position)).getScheme();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // When no installed app handles the URI, startActivity throws
                    // ActivityNotFoundException, which is caught so the tap does nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } catch (Exception e) {
        }


        weiBoListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh is off while this page loads, so onRefresh cannot reset pageNo
                // in the middle of the request; both callbacks turn it back on.
                list_swipe.setEnabled(false);
                OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, NetConstant.NEWS_WEIBO + "/" + pageNo);
                okHttpGetReq.getData(new Callback() {
                    @Override
                    public void onError(String resp) {
                        list_swipe.setEnabled(true);
                        // The cached body passed in is ignored; paging stops, and the true flag
                        // hides the end footer.
                        weiBoListAdapter.loadMoreEnd(true);
                    }

                    @Override
                    public void onResponse(String resp, int id) {
                        list_swipe.setEnabled(true);
                        try {
                            Type collectionType = new TypeToken<List<WeiBoPOJO>>() {
                            }.getType();
                            List<WeiBoPOJO> loadMore = MyApplication.buildGson().fromJson(resp, collectionType);
                            // An empty page means there is no more data, so paging ends. Gson
                            // returns null for an empty body, and the NullPointerException from
                            // size() goes to the catch, which also ends paging.
                            if (loadMore.size() > 0) {
                                pageNo++;
                                weiBoListAdapter.addData(loadMore);
                                weiBoListAdapter.loadMoreComplete();
                            } else {
                                weiBoListAdapter.loadMoreEnd(true);
                            }
                        } catch (Exception e) {
                            weiBoListAdapter.loadMoreEnd(true);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onRefresh() {
        // After a refresh, the next load-more asks for page 2 again. Load-more stays off until
        // either callback turns it back on, so paging and refresh never overlap.
        pageNo = 2;
        weiBoListAdapter.setEnableLoadMore(false);
        try {
            OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, NetConstant.NEWS_WEIBO + "/" + 1);
            okHttpGetReq.getData(new Callback() {
                @Override
                public void onError(String resp) {
                    // On error, only the spinner and load-more are restored; the cached page
                    // passed in is not shown, so the current list stays.
                    list_swipe.setRefreshing(false);
                    weiBoListAdapter.setEnableLoadMore(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    list_swipe.setRefreshing(false);
                    weiBoListAdapter.setEnableLoadMore(true);
                    try {
                        Type collectionType = new TypeToken<List<WeiBoPOJO>>() {
                        }.getType();
                        List<WeiBoPOJO> loadMore = MyApplication.buildGson().fromJson(resp, collectionType);
                        weiBoListAdapter.setNewData(loadMore);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
