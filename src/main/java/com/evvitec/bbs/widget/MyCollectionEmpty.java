/*
 * Configures the shared empty-state base view for an empty collection list, giving it the
 * view_empty layout, the icon and title ids inside it, a fixed title and the launcher icon.
 */
package com.evvitec.bbs.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseEmptyView;

public class MyCollectionEmpty extends BaseEmptyView {
    public MyCollectionEmpty(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_empty;
    }

    @Override
    protected int getImageId() {
        // These ids must name views inside the layout returned by getLayoutId.
        return R.id.iv_empty_icon;
    }

    @Override
    protected int getTitleId() {
        return R.id.tv_empty_title;
    }

    @Override
    protected String getTitle() {
        return "还没有收藏";
    }

    @Override
    protected int getImageRes() {
        return R.mipmap.ic_launcher;
    }
}
