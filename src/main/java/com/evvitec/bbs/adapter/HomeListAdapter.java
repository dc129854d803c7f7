/*
 * Binds market tickers to rows: name, upper-cased pair, trimmed volume with the coin symbol, and a
 * ¥ price worked out from the last price and the item's conversion rate. A percent-change badge
 * takes its colour and sign from how the price has moved since 24 hours before.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.HomeListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeListAdapter extends BaseAdapter<HomeListPOJO.TickersBean,BaseViewHolder> {

    public HomeListAdapter(@LayoutRes int layoutResId, @Nullable List<HomeListPOJO.TickersBean> data) {
        super(layoutResId, data);
    }

    /**
     * Delegates to convert, so code holding a view holder can run the same binding outside the
     * adapter's normal bind path.
     */
    @Override
    public void publicConvert(BaseViewHolder helper, HomeListPOJO.TickersBean item) {
        convert(helper,item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeListPOJO.TickersBean item) {
        helper.setText(R.id.list_item_tv1, item.getName());
        helper.setText(R.id.list_item_tv2, item.getCoin().toUpperCase() + "/" + item.getCurrency().toUpperCase());

        String volumn = CommenUtil.subString3(item.getTicker().getVolume());
        helper.setText(R.id.list_item_tv3, "交易量  " + volumn +item.getCoin().toUpperCase());

        // Double.valueOf throws NumberFormatException if convert_cny is not numeric, which ends
        // the bind at this point.
        helper.setText(R.id.list_item_tv4, "¥ " + CommenUtil.usd2cny(item.getTicker().getLast(),Double.valueOf(item.getConvert_cny())));

        // Both prices pass through notation2String before parsing, so the sign test and percentC
        // work on the same normalised strings.
        String last = CommenUtil.notation2String(item.getTicker().getLast());
        String before = CommenUtil.notation2String(item.getTicker().getPrice_24h_before());
        double result = Double.parseDouble( last) - Double.parseDouble(before);
        String percent = CommenUtil.percentC(last, before);
        // Only a strictly negative move counts as a fall. For last 105 and before 100 the result
        // is 5, so the badge gets the up colour and a "+" prefix; an unchanged price also gets
        // "+".
        if (result<0){
            helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getDownsColor());
            helper.setText(R.id.list_item_tv5, percent+"%");
        }
        else {
            helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getUpsColor());
            helper.setText(R.id.list_item_tv5, "+"+percent+"%");
        }
    }
}
