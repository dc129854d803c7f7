/*
 * Shows one author's profile and their news posts, with the username, display name and icon passed
 * in through the launching Intent under the keys declared below. setView reads those extras and
 * inflates the layout, then initData sets up the list and initNet fetches the first page.
 * processData builds the adapter with a header view for the author, and when the page is full it
 * registers a load-more listener. Load-more and onRefresh share the one request object and the
 * lastpost cursor, which always holds the post_date of the last item shown.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.InforListAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpPostReq;
import com.evvitec.bbs.pojo.InforPOJO;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

public class AuthorDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra keys, so a caller fills these exact names and setView reads them back.
     */
    public static final String username = "username";
    public static final String realname = "realname";
    public static final String micon = "icon";
    public static final String mDesc = "desc";
    private String userName, realName, icon, desc;
    private Context mContext;
    public SwipeRefreshLayout list_swipe;
    public RecyclerView list_recy;
    private InforListAdapter inforListAdapter;
    private InforPOJO authorNews;
    private OKHttpPostReq okHttpPostReq;
    /**
     * Paging cursor sent as "lastpost" on load-more requests, taken from the last item's
     * post_date. It stays 0 until a non-empty page arrives.
     */
    private int lastpost;
    private View view;

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.transparent);
        userName = getIntent().getStringExtra(username);
        realName = getIntent().getStringExtra(realname);
        icon = getIntent().getStringExtra(micon);
        desc = getIntent().getStringExtra(mDesc);
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_author_detail, null);
        initData();
        return view;
    }

    private void initData() {
        list_swipe = view.findViewById(R.id.list_swipe);
        list_recy = view.findViewById(R.id.list_recy);
        // Pull-to-refresh starts off and is switched on only when a load-more request finishes,
        // whether it succeeds or fails.
        list_swipe.setEnabled(false);
        list_swipe.setProgressBackgroundColor(R.color.base_color_red);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
        initNet();
    }

    private void initNet(){
        HashMap<String,String> map = new HashMap<>();
        map.put("user_name", userName);
        // Kept in a field because load-more and onRefresh reuse this request object, swapping its
        // map each time instead of building a new one.
        okHttpPostReq = new OKHttpPostReq(mContext, "https://app.newsboard.example/news", map);
        okHttpPostReq.postDataWithJson(new Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                processData(resp);
            }
        });
    }

    private void processData(String resp){
        // The adapter, header and listeners are all created here, only after the first successful
        // response, so onRefresh must not run before this.
        authorNews = MyApplication.buildGson().fromJson(resp, InforPOJO.class);
        inforListAdapter = new InforListAdapter(authorNews.getList(),mContext);
        View header = LayoutInflater.from(mContext).inflate(R.layout.view_author_header,null);
        CircleImageView head_icon = header.findViewById(R.id.header_icon);
        LinearLayout back = header.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthorDetailActivity.this.finish();
            }
        });
        TextView head_name = header.findViewById(R.id.header_name);
        TextView head_desc = header.findViewById(R.id.header_desc);
        TextView head_tv1 = header.findViewById(R.id.header_tv1);
        TextView head_tv2 = header.findViewById(R.id.header_tv2);
        TextView head_tv3 = header.findViewById(R.id.header_tv3);
        inforListAdapter.addHeaderView(header);
        // The avatar and name come from the Intent extras, while the description and the three
        // counters come from the server's author_info.
        Glide.with(mContext).load(icon).into(head_icon);
        // An empty or null server description falls back to a fixed placeholder sentence.
        if(TextUtils.isEmpty(authorNews.getAuthor_info().getDesc())){
            head_desc.setText("这个人很懒，什么也没有留下");
        }else{
            head_desc.setText(authorNews.getAuthor_info().getDesc());
        }
        head_name.setText(realName);
        head_tv1.setText(String.valueOf(authorNews.getAuthor_info().getPost_count()));
        head_tv2.setText(String.valueOf(authorNews.getAuthor_info().getComment_count()));
        head_tv3.setText(String.valueOf(authorNews.getAuthor_info().getSupport_count()));
        list_recy.setAdapter(inforListAdapter);
        list_swipe.setOnRefreshListener(this);
        inforListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent= new Intent(mContext, InforMationNewsDetailActivity.class);
                // getData() is indexed with the adapter position; the post id and formatted date
                // go to the detail screen.
                intent.putExtra("id", inforListAdapter.getData().get(position).getId());
                intent.putExtra("time", inforListAdapter.getData().get(position).getPost_date_format());
                startActivity(intent);
            }
        });
        int size = authorNews.getList().size();
        if (size > 0) {
            // post_date must be a plain integer string, or parseInt throws. An empty first page
            // leaves lastpost at 0.
            lastpost = Integer.parseInt(authorNews.getList().get(size - 1).getPost_date());
        }
        // less than a full page means there is nothing more to load
        if (size < 15) {
            inforListAdapter.loadMoreEnd(true);
        } else {
            inforListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Refresh stays off while a page is loading, so a reset cannot run at the same
                    // time as an append.
                    list_swipe.setEnabled(false);
                    HashMap<String,String> map = new HashMap<>();
                    map.put("user_name",userName);
                    map.put("lastpost",lastpost+"");
                    // The map replaces the request's previous parameters, adding lastpost to the
                    // username so the server returns posts after that cursor.
                    okHttpPostReq.map = map;
                    okHttpPostReq.postDataWithJson(new Callback() {

                        @Override
                        public void onResponse(String resp, int id) {
                            InforPOJO loadMore = MyApplication.buildGson().fromJson(resp, InforPOJO.class);
                            // A non-empty page is appended and moves the cursor to its last post.
                            // An empty page ends paging, with no size check here, so a short page
                            // still allows one more request.
                            if (loadMore.getList().size() > 0) {
                                inforListAdapter.addData(loadMore.getList());
                                inforListAdapter.loadMoreComplete();
                                lastpost = Integer.parseInt(loadMore.getList().get(loadMore.getList().size() - 1).getPost_date());
                            } else {
                                inforListAdapter.loadMoreEnd(true);
                            }
                            list_swipe.setEnabled(true);
                        }

                        @Override
                        public void onError(String resp) {
                            // A failed page also ends paging, so the user cannot retry by
                            // scrolling until a refresh turns load-more back on.
                            inforListAdapter.loadMoreEnd(true);
                            list_swipe.setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is paused while the first page reloads, and it is turned back on whether the
        // request succeeds or fails.
        inforListAdapter.setEnableLoadMore(false);
        // Resetting the cursor and leaving lastpost out of the map asks for the first page again.
        lastpost = 0;
        HashMap<String,String> map = new HashMap<>();
        map.put("user_name",userName);
        okHttpPostReq.map = map;
        okHttpPostReq.postDataWithJson(new Callback() {
            @Override
            public void onError(String resp) {
                list_swipe.setRefreshing(false);
                inforListAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onResponse(String resp, int id) {
                list_swipe.setRefreshing(false);
                inforListAdapter.setEnableLoadMore(true);
                InforPOJO refreshpojo = MyApplication.buildGson().fromJson(resp, InforPOJO.class);
                // setNewData replaces the whole list, not appending. An empty result leaves the
                // cursor at 0.
                inforListAdapter.setNewData(refreshpojo.getList());
                if (refreshpojo.getList().size() > 0) {
                    lastpost = Integer.parseInt(refreshpojo.getList().get(refreshpojo.getList().size() - 1).getPost_date());
                }
            }
        });
    }

    @Override
    protected boolean showTitle() {
        return false;
    }
}
