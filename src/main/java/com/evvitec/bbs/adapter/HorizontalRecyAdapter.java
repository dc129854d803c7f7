/*
 * Binds each string option into horizontal_choice_tv.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 横屏K线的时间、指标选择
 */
public class HorizontalRecyAdapter extends BaseAdapter<String, BaseViewHolder> {

    public HorizontalRecyAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.horizontal_choice_tv, item);
    }
}
