/*
 * Loads a flash-news feed into a pull-to-refresh list, either unfiltered or filtered by one query
 * parameter given as fragment arguments. initView reads the arguments and starts the first
 * request, and processData turns each response into a fresh adapter with a date header and an
 * empty view. When the first page has at least 14 items, reaching the end asks for older pages by
 * a date cursor held in timetoymd, and each page is appended as its own footer list. Tapping an
 * item opens a share panel, and onShareClicked renders a share image and either sends it or saves
 * it to the gallery.
 */
package com.evvitec.bbs.fragment.newsfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.FastListAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.FastListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.umengshare.ScreenShotUtil;
import com.evvitec.bbs.utils.umengshare.ShareTask;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.utils.umengshare.TaskType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class FastNewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,SharedUtils.OnShareClickListener {

    /**
     * Query parameter name and value. Both equal to the string "null" means no filter, and the key
     * "keyword" also selects the search-style empty view.
     */
    private String key;
    private String value;
    private View v;
    private Context mContext;
    private SwipeRefreshLayout list_swipe;
    private FastListPOJO fastListPOJO;
    /**
     * Rebuilt by every processData call, so footers added for earlier pages are gone after a
     * refresh.
     */
    private FastListAdapter adapter;
    /**
     * The load-more listener reads this field when it fires, so it uses whatever request object
     * onRefresh created last.
     */
    private OKHttpGetReq okHttpGetReq;
    private RecyclerView list_recy;
    /**
     * Date cursor for the next older page: the last item's post_date minus one day (86400),
     * formatted as yyyyMMdd and sent as post_date.
     */
    private String timetoymd;

    /**
     * Argument keys; initView reads both back with getArguments, so the fragment must be built
     * through newInstance.
     */
    public static String URL_INFO = "URL_INFO";
    public static String URL_VALUE = "URL_VALUE";
    /**
     * 传入key，value值，加载不同的界面
     * @param string_url_key
     * @param string_url_value
     * @return fragment
     */
    public static FastNewsFragment newInstance(String string_url_key, String string_url_value) {
        FastNewsFragment fragment = new FastNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_INFO, string_url_key);
        bundle.putString(URL_VALUE, string_url_value);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        //数据加载完成前禁用下拉刷新
        list_swipe.setEnabled(false);
        list_swipe.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);

        // Read before initNet, which needs key and value to choose the request.
        key = getArguments().getString(URL_INFO);
        value = getArguments().getString(URL_VALUE);
        initNet();
    }
    /**
     * 初始化请求
     */
    private void initNet(){
        // Each call replaces the request object; the retry button in the empty view calls initNet
        // again.
        okHttpGetReq = new OKHttpGetReq(mContext, "https://app.newsfeed.example/flash");
        final HashMap<String,String> map = new HashMap<>();
        // Put into the map even in the unfiltered case, but the map is only sent in the filtered
        // branch.
        map.put(key,value);
        // Both strings must be the literal "null" for the unfiltered request; any other pair sends
        // key=value as a parameter.
        if (key.equals("null") && value.equals("null")) {
            okHttpGetReq.getData(new Callback() {
                @Override
                public void onError(String resp) {
                    // Pull-to-refresh is enabled after the first reply whether it succeeded or
                    // not; on error no adapter is built.
                    list_swipe.setEnabled(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    list_swipe.setEnabled(true);
                    processData(resp);
                }
            });
        }else{
            okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                @Override
                public void onError(String resp) {
                    list_swipe.setEnabled(true);
                }

                @Override
                public void onResponse(String resp, int id) {
                    list_swipe.setEnabled(true);
                    processData(resp);
                }
            },map);
        }

    }

    /**
     * 初始化adapter
     * @param resp
     */
    private void processData(String resp){
        // If parsing throws, fastListPOJO keeps its previous value (null on the first load), so a
        // failed reply rebuilds the list from old data or passes null data to the adapter.
        try{
            fastListPOJO = MyApplication.buildGson().fromJson(resp,FastListPOJO.class);
        }catch (Exception e){
        }
        adapter = new FastListAdapter(R.layout.item_list_fastnews, fastListPOJO != null ? fastListPOJO.getList() : null, mContext);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the item up in fastListPOJO at the clicked position and passes this
                // fragment as the share listener, so the chosen platform comes back through
                // onShareClicked.
                SharedUtils.showBlockMessageShare(mContext,fastListPOJO.getList().get(position),FastNewsFragment.this);
            }
        });
        list_recy.setAdapter(adapter);

        View emptyView ;
        // A "keyword" query gets the search empty layout with no retry button; every other case
        // gets a retry button that reruns initNet.
        if (key.equals("keyword")){
            emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_search, null);
        }else{
            emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
            ImageView reconnect = (ImageView) emptyView.findViewById(R.id.click_reconn);
            reconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initNet();
                }
            });
        }
        adapter.setEmptyView(emptyView);

        //添加头部
        View headr_main = LayoutInflater.from(mContext).inflate(R.layout.item_recy_header, null);
        adapter.addHeaderView(headr_main);

        // The date header text and load more are set up only when the reply has at least one item.
        if (null != fastListPOJO && null != fastListPOJO.getList() && fastListPOJO.getList().size() > 0) {
            String post_date = fastListPOJO.getList().get(fastListPOJO.getList().size() - 1).getPost_date();
            // Example: a last post_date of 1700000000 gives 1700000000 - 86400 = 1699913600,
            // formatted as yyyyMMdd for the next request. post_date must parse as an int.
            timetoymd = CommenUtil.getTimetoHMS(Integer.parseInt(post_date) - 60 * 60 * 24, "yyyyMMdd");
            TextView textView = (TextView) headr_main.findViewById(R.id.search_result_header);
            String header_time = CommenUtil.getTimetoHMS(Integer.parseInt(post_date), "MM月dd日");
            // The header shows month and day, the weekday name and a fixed "today" label, all
            // taken from the last item's post_date.
            textView.setText(header_time + "·" + CommenUtil.getTimetoHMS(Integer.parseInt(post_date), "EEEE") + "·今天");
            //加载更多逻辑
            if (fastListPOJO.getList().size() >= 14) { //数据达到14条时才开启加载更多
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {//添加加载更多数据
                        // Refresh stays disabled while the page loads; both callbacks enable it
                        // again.
                        list_swipe.setEnabled(false);
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The cursor is read when the request is built, so each request asks for
                        // the day before the oldest item loaded so far.
                        map.put("post_date", timetoymd);
                        if (!(key.equals("null") && value.equals("null"))) {
                            map.put(key, value);
                        }
                        okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                            @Override
                            public void onError(String resp) {
                                adapter.loadMoreEnd(true);
                                list_swipe.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String resp, int id) {
                                list_swipe.setEnabled(true);
                                try {
                                    FastListPOJO pojo = MyApplication.buildGson().fromJson(resp, FastListPOJO.class);
                                    // A null pojo or list, or a date that does not parse, throws
                                    // inside this try and is caught below, which ends load more
                                    // just like an empty page.
                                    if (pojo.getList().size() > 0) {
                                        initLoadMoreData(pojo);
                                        adapter.loadMoreComplete();
                                        // The cursor advances only after the footer is added; if
                                        // initLoadMoreData throws, the catch ends load more and
                                        // the cursor stays where it was.
                                        timetoymd = CommenUtil.getTimetoHMS(Integer.parseInt(pojo.getList().get(pojo.getList().size() - 1).getPost_date()) - 60 * 60 * 24, "yyyyMMdd");
                                    } else {
                                        //数据全部加载完毕
                                        adapter.loadMoreEnd(true);
                                    }
                                } catch (Exception e) {
                                    //全部加载完毕
                                    adapter.loadMoreEnd(true);
                                }
                            }
                        }, map);
                    }
                });
            }
        }

    }

    /**
     * 尾部加载更多界面
     * @param pojo
     */
    private void initLoadMoreData(FastListPOJO pojo) {
        // Each loaded page becomes its own footer, made of a date label and a nested RecyclerView
        // with its own adapter, added after earlier footers.
        View footer_lv = LayoutInflater.from(mContext).inflate(R.layout.item_recy_footer, null);
        RecyclerView footer_recy = (RecyclerView) footer_lv.findViewById(R.id.footer_recy);
        TextView textView = (TextView) footer_lv.findViewById(R.id.footer_tv);
        // The label uses the page's first item, whereas the header in processData uses the last
        // item.
        String header_time = CommenUtil.getTimetoHMS(Integer.parseInt(pojo.getList().get(0).getPost_date()), "MM月dd日");
        textView.setText(header_time + "·" + CommenUtil.getTimetoHMS(Integer.parseInt(pojo.getList().get(0).getPost_date()), "EEEE"));
        adapter.addFooterView(footer_lv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        footer_recy.setLayoutManager(manager);
        final FastListAdapter footerAdapter = new FastListAdapter(R.layout.item_list_fastnews, pojo.getList(), mContext);
        footer_recy.setAdapter(footerAdapter);
        footerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // Uses this page's pojo, so positions index into the footer's own list, not into
                // fastListPOJO.
                SharedUtils.showBlockMessageShare(mContext,pojo.getList().get(position),FastNewsFragment.this);
            }
        });
    }

    @Override
    public void onRefresh() {
        //下拉刷新，刷新结束后重新开启加载更多
        try{
            // The cursor is reset from the current list before the request; processData recomputes
            // it from the new reply anyway.
            if (null != fastListPOJO && null != fastListPOJO.getList() && fastListPOJO.getList().size() > 0) {
                String post_date = fastListPOJO.getList().get(fastListPOJO.getList().size() - 1).getPost_date();
                timetoymd = CommenUtil.getTimetoHMS(Integer.parseInt(post_date) - 60 * 60 * 24,"yyyyMMdd");
            }
            // Replaces the shared request object, which later load-more requests also use.
            okHttpGetReq = new OKHttpGetReq(mContext,"https://app.newsfeed.example/flash");
            if (key.equals("null") && value.equals("null")) {
                okHttpGetReq.getData(new Callback() {
                    @Override
                    public void onError(String resp) {
                        list_swipe.setRefreshing(false);
                        // On the unfiltered path, load more is re-enabled on the existing adapter
                        // before processData replaces it; the filtered path re-enables
                        // pull-to-refresh instead.
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onResponse(String resp, int id) {
                        list_swipe.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                        processData(resp);
                    }
                });
            }else{
                HashMap<String,String> map = new HashMap<>();
                map.put(key,value);

                okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                    @Override
                    public void onError(String resp) {
                        list_swipe.setRefreshing(false);
                        list_swipe.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String resp, int id) {
                        list_swipe.setRefreshing(false);
                        list_swipe.setEnabled(true);
                        processData(resp);
                    }
                },map);
            }
        }catch (Exception e){
            // Only exceptions thrown while starting the request land here; the callbacks run
            // later, outside this try.
            list_swipe.setRefreshing(false);
        }
    }
    /**
     * All callbacks are empty; the listener is passed to SharedUtils.sharePic, and share results
     * are ignored here.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(final SHARE_MEDIA share_media) {
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    /**
     * 回调方法，用户点击分享的标签，进行分享，后调用工具类
     * @param media    分享类型
     */
    @Override
    public void onShareClicked(final SHARE_MEDIA media) {
        // The task is given the share view and hands back a Bitmap through bitmapReady once
        // execute(TaskType.BITMAP) runs.
        ShareTask task = new ShareTask(mContext, SharedUtils.getShareView());
        task.setBitmapReady(new ShareTask.BitmapReady() {
            @Override
            public void bitmapReady(final Bitmap bitmap) {
                //如果选取的分享媒介为null的话，保存图片到相册
                if (media!=null){
                    // mContext is the host activity taken in setContentView, which the Activity
                    // cast relies on.
                    SharedUtils.sharePic((Activity) mContext, media, bitmap, null,umShareListener);
                }else{
                    // Saving runs off the UI thread; the toast is posted back with runOnUiThread
                    // and appears only when savePicture returns non-null.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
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
        task.execute(TaskType.BITMAP);
    }
}
