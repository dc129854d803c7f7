/*
 * Binds watch-list tickers into a draggable list used for editing. Each row shows the name, an
 * upper-cased pair and an icon that reflects the item's ischoice flag.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.pojo.MyChoiceListPOJO;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EditMyChoiceListAdapter extends BaseItemDraggableAdapter<MyChoiceListPOJO.TickersBean, BaseViewHolder> {

    public EditMyChoiceListAdapter(int layoutResId, @Nullable List<MyChoiceListPOJO.TickersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyChoiceListPOJO.TickersBean item) {
        helper.setText(R.id.item_editchoice_tv1, item.getName());
        // Both parts are upper-cased around a slash, so coin "btc" and currency "usdt" show as
        // "BTC/USDT".
        helper.setText(R.id.item_editchoice_tv2, item.getCoin().toUpperCase() + "/" + item.getCurrency().toUpperCase());

        // Both branches register the click on the row container, so taps reach the child-click
        // listener whatever the flag. The icon is set on every bind so a recycled row never keeps
        // the previous item's icon.
        if (item.ischoice) {
            helper.setImageResource(R.id.item_editchoice_iv1, R.drawable.j4active)
                    .addOnClickListener(R.id.item_editchoice_ll1);
        } else {
            helper.setImageResource(R.id.item_editchoice_iv1, R.drawable.j4)
                    .addOnClickListener(R.id.item_editchoice_ll1);
        }
    }
}
