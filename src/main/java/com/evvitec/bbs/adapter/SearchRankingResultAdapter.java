/*
 * Shows each ranking search result with a position tag and name, its symbol, and its total after a
 * market-value label.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchRankingResultAdapter extends
        BaseQuickAdapter<SearchCoinsPOJO.RankingBean, BaseViewHolder> {


    public SearchRankingResultAdapter( int layoutResId, @Nullable List<SearchCoinsPOJO.RankingBean> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCoinsPOJO.RankingBean item) {

        int position = helper.getPosition();

        // The holder position is used unshifted, so the first row reads #0 followed by the name.
        helper.setText(R.id.add_tv1, "#"+ position +" "+ item.getName());

        helper.setText(R.id.add_tv2, item.getSymbol());

        helper.setText(R.id.add_tv3, "市值 "+item.getTotal());

    }


}
