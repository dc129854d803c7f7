/*
 * Binds ask entries of a depth book to rows, with volume in the first text view and price in the
 * second.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.CoinsDepthPOJO;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DepthLeftAdapter extends BaseAdapter<CoinsDepthPOJO.AsksBean, BaseViewHolder> {


    public DepthLeftAdapter(@LayoutRes int layoutResId, @Nullable List<CoinsDepthPOJO.AsksBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CoinsDepthPOJO.AsksBean item) {
        // Volume comes before price here, the reverse of the bid adapter's order. Appending ""
        // turns the getter value into text whatever its type.
        helper.setText(R.id.depth_left_tv1, item.getVolume() + "");
        helper.setText(R.id.depth_left_tv2, item.getPrice() + "");
    }
}
