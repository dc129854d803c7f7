/*
 * Binds ranked coin entries: a rank number taken from the row position, name, symbol, market cap,
 * dollar price, and a change badge coloured by the sign of the change.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.HomeRankListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeRankListAdapter extends BaseAdapter<HomeRankListPOJO.ListBean, BaseViewHolder> {
    public HomeRankListAdapter(@LayoutRes int layoutResId, @Nullable List<HomeRankListPOJO.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeRankListPOJO.ListBean item) {
        try {
            int position = helper.getPosition();
            // Position 0 shows as "#1", so the rank follows list order rather than any field of
            // the item.
            helper.setText(R.id.list_item_tv1, "#"+(position+1) + " " + item.getName());
            helper.setText(R.id.list_item_tv2, item.getSymbol());
            // The prefix "市值" labels the total as market cap.
            helper.setText(R.id.list_item_tv3, "市值 " + item.getTotal());
            helper.setText(R.id.list_item_tv4, "$ " + item.getPrice());

            // An empty change defaults to "-1" only for the sign test. The badge then takes the
            // down colour but shows just "%", because the raw value is what gets printed.
            String change = "-1";
            if (!TextUtils.isEmpty(item.getChange())) {
                change = item.getChange();
            }
            if (Double.parseDouble(change) < 0) {
                helper.setBackgroundRes(R.id.list_item_tv5, CommenUtil.getDownsColor());
                helper.setText(R.id.list_item_tv5, item.getChange()+"%");
            } else {
                helper.setBackgroundRes(R.id.list_item_tv5, CommenUtil.getUpsColor());
                helper.setText(R.id.list_item_tv5, "+" + item.getChange()+"%");
            }
        } catch (Exception e) {
            // Any failure, such as a change that does not parse as a number, leaves the badge
            // blank with no background.
            helper.setText(R.id.list_item_tv5, "").setBackgroundRes(R.id.list_item_tv5, 0);
        }
    }
}
