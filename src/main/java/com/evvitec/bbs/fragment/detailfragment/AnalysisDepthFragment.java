/*
 * Fetches order book depth for the saved exchange and pair and lists it in a RecyclerView.
 * initView finds the list and starts the request. The response callback parses asks and bids and
 * merges them row by row into OrderCountPOJO objects, tracking the largest volume on each side,
 * and then builds the adapter. The adapter gets the rows together with both maxima, and no adapter
 * is set on the list until a response arrives.
 */
package com.evvitec.bbs.fragment.detailfragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.OrderCountAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.CoinsDepthPOJO;
import com.evvitec.bbs.pojo.OrderCountPOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalysisDepthFragment extends BaseFragment {


    private Context mContext;
    private View v;
    private RecyclerView recy;
    /**
     * Rows shared between the response callback and initRecy; the callback clears them before
     * rebuilding.
     */
    private List<OrderCountPOJO> mOrderCountPOJOS = new ArrayList<>();
    /**
     * Largest ask and bid volumes; both start at 0, are only raised inside the callback, and go to
     * the adapter with the rows.
     */
    private float mLeftMax, mRightMax;
    private CoinsDepthPOJO depthPOJO;

    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_depth, null);
        return v;
    }

    @Override
    public void initView() {
        recy = (RecyclerView) v.findViewById(R.id.depth_recy);
        initNet();
    }

    private void initNet() {
        String exchange = SharedPreferenceUtil.getString(mContext, "u_exchange", "");
        String pair = SharedPreferenceUtil.getString(mContext, "u_pair", "");
        String url = "https://app.evvitec.com/ticker/depth";
        HashMap<String, String> map = new HashMap<>();
        map.put("pair", pair);
        map.put("exchange", exchange);
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                depthPOJO = MyApplication.buildGson().fromJson(resp, CoinsDepthPOJO.class);
                mOrderCountPOJOS.clear();
                //卖单和买单按行合并为一个OrderCountPOJO
                List<CoinsDepthPOJO.AsksBean> left = depthPOJO.getAsks();
                List<CoinsDepthPOJO.BidsBean> right = depthPOJO.getBids();
                int leftCount = left.size();
                int rightCount = right.size();
                // The row count is that of the longer side: 5 asks and 3 bids give 5 rows, and
                // rows 3 and 4 get only ask fields while their bid fields stay unset.
                int count = Math.max(leftCount, rightCount);
                for (int i = 0; i < count; i++) {
                    OrderCountPOJO row = new OrderCountPOJO();
                    if (i < leftCount) {
                        row.leftPrice = (float) left.get(i).getPrice();
                        row.leftVolume = (float) left.get(i).getVolume();
                        // Running maximum of ask volumes; volumes 2, 7 and 4 leave mLeftMax at 7.
                        mLeftMax = Math.max(mLeftMax, row.leftVolume);
                    }
                    if (i < rightCount) {
                        row.rightPrice = (float) right.get(i).getPrice();
                        row.rightVolume = (float) right.get(i).getVolume();
                        // Same running maximum for the bid side, kept apart so each side has its
                        // own largest volume.
                        mRightMax = Math.max(mRightMax, row.rightVolume);
                    }
                    mOrderCountPOJOS.add(row);
                }
                // Builds a new adapter on every response rather than updating an existing one, so
                // the header is inflated again each time.
                initRecy();
            }
        }, map);
    }

    private void initRecy() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        OrderCountAdapter adapter = new OrderCountAdapter(R.layout.item_order, mOrderCountPOJOS, mLeftMax, mRightMax);
        // Header row is inflated without a parent and attached through the adapter's header
        // support, not as one of the data rows.
        View head = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, null);
        adapter.addHeaderView(head);
        recy.setAdapter(adapter);
    }
}
