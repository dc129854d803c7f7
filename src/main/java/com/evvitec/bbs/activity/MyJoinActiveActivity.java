/*
 * Lists the activities the current user has applied for, fetched from the activity endpoint with
 * the user's uid as a parameter. setView inflates a generic list layout, initData disables
 * pull-to-refresh and sets a vertical layout manager, and initNet sends the request. Both the
 * error and success callbacks pass their text to processData, which parses it as a JSON array and
 * installs a new adapter. The empty view's reconnect image calls initNet again, which is the only
 * way this screen reloads.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.ActiveJoinAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.ActiveJoinPOJO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MyJoinActiveActivity extends BaseActivity {

    private Context mContext;
    private View view;
    private RecyclerView list_recy;
    private SwipeRefreshLayout list_swipe;
    private List<ActiveJoinPOJO> list;
    private ActiveJoinAdapter adapter;
    private ActiveJoinPOJO pojo;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("申请活动列表");
        view = LayoutInflater.from(this).inflate(R.layout.fragment_list, null);
        initData();
        initNet();
        return view;
    }

    private void initData() {
        list_swipe = (SwipeRefreshLayout) view.findViewById(R.id.list_swipe);
        list_recy = (RecyclerView) view.findViewById(R.id.list_recy);
        list_swipe.setEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
    }

    private void initNet() {
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://app.forum-service.example/activity");
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {
                processData(resp);
            }

            @Override
            public void onResponse(String resp, int id) {
                processData(resp);
            }
        }, "uid", MyApplication.getUserPhonePOJO().getUid());
    }

    private void processData(String resp) {
        // The anonymous TypeToken subclass captures the generic List<ActiveJoinPOJO> type, which
        // Gson needs in order to build a list of ActiveJoinPOJO objects.
        Type collectionType = new TypeToken<List<ActiveJoinPOJO>>() {
        }.getType();
        // If parsing throws, the exception is caught and list keeps its previous value (null
        // before any successful parse), and that value is handed to the adapter.
        try {
            list = MyApplication.buildGson().fromJson(resp, collectionType);
        } catch (Exception e) {
        }
        // Each response creates a new adapter and empty view, which replace the previous adapter
        // on the RecyclerView.
        adapter = new ActiveJoinAdapter(R.layout.item_list_active, list, mContext);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null);
        ImageView reconn = (ImageView) emptyView.findViewById(R.id.click_reconn);
        reconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initNet();
            }
        });
        adapter.setEmptyView(emptyView);

        list_recy.setAdapter(adapter);
    }
}
