/*
 * Binds bid entries of a depth book to rows, with price in the first text view and volume in the
 * second, the reverse of the ask adapter's column order.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.CoinsDepthPOJO;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DepthRightAdapter extends BaseAdapter<CoinsDepthPOJO.BidsBean, BaseViewHolder> {
    public DepthRightAdapter(@LayoutRes int layoutResId, @Nullable List<CoinsDepthPOJO.BidsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CoinsDepthPOJO.BidsBean item) {
        // Appending "" converts the getter value to text whether it is a number or a string.
        helper.setText(R.id.depth_right_tv1, item.getPrice() + "");
        helper.setText(R.id.depth_right_tv2, item.getVolume() + "");

    }
}
