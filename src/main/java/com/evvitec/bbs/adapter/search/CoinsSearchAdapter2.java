/*
 * Fills one row per coin market result: name, the uppercase coin/currency pair, volume, a CNY
 * price and the 24-hour percent change. The change cell's color comes from comparing the last
 * price with the price 24 hours before, not from the percent string.
 */
package com.evvitec.bbs.adapter.search;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoinsSearchAdapter2 extends BaseAdapter<SearchCoinsPOJO.CoinsBean,BaseViewHolder> {
    public CoinsSearchAdapter2(int layoutResId, @Nullable List<SearchCoinsPOJO.CoinsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert( BaseViewHolder helper, SearchCoinsPOJO.CoinsBean item) {
        helper.setText(R.id.list_item_tv1,item.getName());
        helper.setText(R.id.list_item_tv2,
                item.getCoin().toUpperCase()+"/"+item.getCurrency().toUpperCase());
        String volume = CommenUtil.subString3(item.getTicker().getVolume());
        helper.setText(R.id.list_item_tv3,"交易量  "+volume+item.getCoin().toUpperCase());

        helper.setText(R.id.list_item_tv4,"¥ "+CommenUtil.usd2cny(item.getTicker().getLast(),
                Double.valueOf(item.getConvert_cny())));

        // Both prices go through notation2String and then Double.parseDouble, so its output must
        // be numeric; for example, last 1.5 and before 2 give -0.5 and the down color, while equal
        // prices give 0 and the up color.
        String last = CommenUtil.notation2String(item.getTicker().getLast());
        String before = CommenUtil.notation2String(item.getTicker().getPrice_24h_before());
        double result = Double.parseDouble(last)-Double.parseDouble(before);
        String percentC = CommenUtil.percentC(last, before);
        if (result<0) {
            helper.setBackgroundRes(R.id.list_item_tv5, CommenUtil.getDownsColor());

            helper.setText(R.id.list_item_tv5,percentC+"%");
        }else{
            helper.setBackgroundRes(R.id.list_item_tv5, CommenUtil.getUpsColor());

            helper.setText(R.id.list_item_tv5,percentC+"%");
        }
    }
}
