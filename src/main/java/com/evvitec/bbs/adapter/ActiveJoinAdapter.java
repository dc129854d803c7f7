/*
 * Binds each joined activity row: cover image loaded by Glide with a placeholder, title, start
 * time formatted as "yyyy-MM-dd HH:mm", and place.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.ActiveJoinPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我报名的活动列表
 */
public class ActiveJoinAdapter extends BaseAdapter<ActiveJoinPOJO, BaseViewHolder> {
    private Context context;

    public ActiveJoinAdapter(int layoutResId, @Nullable List<ActiveJoinPOJO> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActiveJoinPOJO item) {
        Glide.with(context).load(item.getAttachurl()).placeholder(R.drawable.yoona)
                .into((ImageView) helper.getView(R.id.active_item_img));
        helper.setText(R.id.active_item_title, item.getTitle());
        // An empty start time shows blank; otherwise the string must parse as an int for
        // CommenUtil.getTimetoHMS, or parseInt throws NumberFormatException.
        helper.setText(R.id.active_item_time, TextUtils.isEmpty(item.getStarttimefrom()) ? "" : CommenUtil.getTimetoHMS(Integer.parseInt(item.getStarttimefrom()), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.active_item_place, item.getPlace());
    }
}
