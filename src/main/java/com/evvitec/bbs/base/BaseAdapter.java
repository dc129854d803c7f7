/*
 * Thin base over BaseQuickAdapter; publicConvert exposes the protected convert, so a holder
 * outside the list can be filled with the same binding.
 */
package com.evvitec.bbs.base;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器的基类
 */
public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 在列表之外绑定一个条目的视图
     */
    public void publicConvert(K helper, T item) {
        convert(helper, item);
    }
}
