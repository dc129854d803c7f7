/*
 * Binds watch-list tickers into the same row fields as the market list, but guards the whole bind.
 * Text fields 2 to 5 and the badge background are cleared first. They are then filled inside a try
 * whose catch ignores any failure.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.MyChoiceListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeMyChoiceListAdapter extends BaseAdapter<MyChoiceListPOJO.TickersBean,BaseViewHolder> {

    public HomeMyChoiceListAdapter(int layoutResId, @Nullable List<MyChoiceListPOJO.TickersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyChoiceListPOJO.TickersBean item) {
        // Clearing first means a bind that fails part way leaves blanks, not another ticker's
        // values, in the recycled row. The name field is not cleared here.
        helper.setText(R.id.list_item_tv2, "").setText(R.id.list_item_tv3, "").setText(R.id.list_item_tv4, "")
                .setText(R.id.list_item_tv5, "").setBackgroundRes(R.id.list_item_tv5, 0);
        try {
            helper.setText(R.id.list_item_tv1, item.getName());
            helper.setText(R.id.list_item_tv2, item.getCoin().toUpperCase() + "/" + item.getCurrency().toUpperCase());
            String volumn = CommenUtil.subString3(item.getTicker().getVolume());
            helper.setText(R.id.list_item_tv3, "交易量  " + volumn+item.getCoin().toUpperCase());
            helper.setText(R.id.list_item_tv4, "¥ " +  CommenUtil.usd2cny(item.getTicker().getLast(),Double.valueOf(item.getConvert_cny())));

            // Unlike the market list, the raw last and 24h-before strings are parsed directly. A
            // null or non-numeric value throws and stops the bind here.
            double result = Double.parseDouble(item.getTicker().getLast()) - Double.parseDouble(item.getTicker().getPrice_24h_before());
            String percent = CommenUtil.percentC(item.getTicker().getLast(), item.getTicker().getPrice_24h_before());
            if (result<0){
                helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getDownsColor());
                // A fall gets a leading space where a rise or no change gets "+".
                helper.setText(R.id.list_item_tv5," "+percent+"%");
            }
            else {
                helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getUpsColor());
                helper.setText(R.id.list_item_tv5,"+"+ percent+"%");
            }

        } catch (Exception e) {
        }

    }
}
