/*
 * Fetches recent trades for the saved exchange and pair and lists them in a RecyclerView, reusing
 * the depth layout. The response callback parses a JSON array into TradeVolumePOJO items and
 * colours each one by comparing its volume with the one before it. It also tracks the largest
 * volume, then builds the adapter with the items and that maximum.
 */
package com.evvitec.bbs.fragment.detailfragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.TradeVolumeAdaper;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.TradeVolumePOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AnalysisVolumnFragment extends BaseFragment {

    private Context mContext;
    private View v;
    private RecyclerView recy;
    private List<TradeVolumePOJO> mList;
    /**
     * Volume of the previous item while colouring; it starts at 0, so the first item is green
     * whenever its volume is positive.
     */
    private float mLastVolume;
    private float mMax;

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
        String url = "https://app.evvitec.com/ticker/trades";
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
                TradeVolumePOJO[] tradeVolumePOJOS = MyApplication.buildGson().fromJson(resp, TradeVolumePOJO[].class);
                // Arrays.asList gives a fixed-size list backed by the array; items are changed in
                // place below, never added or removed.
                mList = Arrays.asList(tradeVolumePOJOS);
                int red = Color.parseColor("#ef4a45");
                int green = Color.parseColor("#29B32A");
                for (TradeVolumePOJO item : mList) {
                    // Green only when the volume rises; volumes 3, 5, 5, 2 give green, green, red,
                    // red, because an equal volume counts as not higher.
                    item.color = item.volume > mLastVolume ? green : red;
                    mLastVolume = item.volume;
                    // Running maximum handed to the adapter; for volumes 3, 5, 5, 2 it ends at 5.
                    mMax = Math.max(mMax, mLastVolume);
                }
                initRecy();
            }
        }, map);
    }

    private void initRecy() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        TradeVolumeAdaper adaper = new TradeVolumeAdaper(R.layout.item_trade_volume, mList, mMax);
        View head = LayoutInflater.from(mContext).inflate(R.layout.item_trade_volume_header, null);
        adaper.addHeaderView(head);
        recy.setAdapter(adaper);
    }
}
