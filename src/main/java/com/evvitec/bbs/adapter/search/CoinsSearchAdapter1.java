/*
 * Fills one ranking row per coin search result and colors the change cell by the sign of its
 * change, using the shared up and down colors from CommenUtil.
 */
package com.evvitec.bbs.adapter.search;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoinsSearchAdapter1 extends BaseAdapter<SearchCoinsPOJO.RankingBean,BaseViewHolder> {
    public CoinsSearchAdapter1(int layoutResId, @Nullable List<SearchCoinsPOJO.RankingBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert( BaseViewHolder helper, SearchCoinsPOJO.RankingBean item) {
        // Holder position, so with no header the first row reads "#0 " plus the name.
        int position = helper.getPosition();
        helper.setText(R.id.list_item_tv1,"#"+position+" "+item.getName());
        helper.setText(R.id.list_item_tv2,item.getSymbol());
        helper.setText(R.id.list_item_tv3,"市值 "+item.getTotal());
        helper.setText(R.id.list_item_tv4,"$ "+item.getPrice());
        helper.setText(R.id.list_item_tv5,item.getChange()+"%");
        // An empty or null change falls back to "-1" for the color only, so such a row is
        // down-colored; zero counts as up.
        String change = TextUtils.isEmpty(item.getChange())?"-1":item.getChange();
        if (Double.parseDouble(change)<0) {
            helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getDownsColor());
        }else{
            helper.setBackgroundRes(R.id.list_item_tv5,CommenUtil.getUpsColor());

        }
    }
}
