/*
 * Binds each activity-city entry to one row: its name fills popup_active_tag, which is registered
 * with the holder as a child click target so taps are reported through the adapter.
 */
package com.evvitec.bbs.adapter.popadapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ActivePopupAdapter extends BaseAdapter<MainTabPOJO.ActivityCityBean,BaseViewHolder>{
    public ActivePopupAdapter(int layoutResId, @Nullable List<MainTabPOJO.ActivityCityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert( BaseViewHolder helper, MainTabPOJO.ActivityCityBean item) {
        helper.setText(R.id.popup_active_tag,item.getName());
        View view = helper.getView(R.id.popup_active_tag);
        helper.addOnClickListener(R.id.popup_active_tag);
        // Reapplied on every bind, so a recycled row always shows this same background.
        view.setBackgroundResource(R.drawable.shape_main_bg_white_gray);

    }

}
