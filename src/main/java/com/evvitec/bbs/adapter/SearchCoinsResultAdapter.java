/*
 * Renders one coin search result per row, showing its name, a COIN/CURRENCY pair, a trimmed volume
 * and a star for collected state. Collected state is found by loading every CollectionBean from
 * the greenDAO session. Each stored name is compared, ignoring case, with the coin, currency and
 * exchange joined together. The star is registered as a child click target so the hosting screen
 * handles taps on it.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.greendao.CollectionBean;
import com.evvitec.bbs.greendao.db.CollectionBeanDao;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchCoinsResultAdapter extends
        BaseQuickAdapter<SearchCoinsPOJO.CoinsBean, BaseViewHolder> {


    public SearchCoinsResultAdapter( int layoutResId, @Nullable List<SearchCoinsPOJO.CoinsBean> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCoinsPOJO.CoinsBean item) {

        // The name is optional; when it is null setText is skipped, so a recycled row keeps
        // whatever text it showed before.
        if (item.getName()!= null){
            helper.setText(R.id.add_tv1, item.getName());
        }

        helper.setText(R.id.add_tv2, (item.getCoin()).toUpperCase() + "/" +(
                item.getCurrency()).toUpperCase() );

        String volume = CommenUtil.subString3( item.getTicker().getVolume());
        helper.setText(R.id.add_tv3, "交易量  "+ volume+(item.getCoin()).toUpperCase() );

        // The lookup key is coin, currency and exchange concatenated and upper-cased, so btc, usdt
        // and ex give BTCUSDTEX.
        String name = item.getCoin() + item.getCurrency() + item.getExchange();
        name = name.toUpperCase();

        CollectionBeanDao collectionBeanDao =MyApplication.getDaoSession().getCollectionBeanDao();
        // The whole collection table is read again on every bind of every row.
        List<CollectionBean> data = collectionBeanDao.loadAll();
        int size = data.size();
        for (int i=0;i<size;i++){
            String collectedName = data.get(i).getName();
            if (collectedName.toUpperCase().equals(name)){
                // A match only ever sets the flag; nothing in this method clears it, so an item
                // once marked stays marked.
                item.setChoice(true);
            }
        }

        // Both branches register the star as a child click, so the listener fires whichever icon
        // is showing.
        if (item.isChoice()) {
            helper.setImageResource(R.id.add_star, R.drawable.j4active)
                    .addOnClickListener(R.id.add_star);
        } else {
            helper.setImageResource(R.id.add_star, R.drawable.j4)
                    .addOnClickListener(R.id.add_star);
        }

    }


}
