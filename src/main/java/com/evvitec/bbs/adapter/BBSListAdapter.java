/*
 * Binds thread rows and opens BBSDetailActivity on click. One item-click listener is set in the
 * constructor rather than per bind. The thread is resolved by position when the click happens.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.BBSDetailActivity;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.BBSLatestPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 论坛帖子列表，点击打开帖子
 */
public class BBSListAdapter extends BaseAdapter<BBSLatestPOJO.ListBean, BaseViewHolder> {

    public BBSListAdapter(int layoutResId, @Nullable List<BBSLatestPOJO.ListBean> data, final Context context) {
        super(layoutResId, data);
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, BBSDetailActivity.class);
                // getItem reads the current data at click time, so the right tid is sent after a
                // refresh.
                intent.putExtra("tid", getItem(position).getTid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BBSLatestPOJO.ListBean item) {
        helper.setText(R.id.bbs_item_title, item.getSubject());
        helper.setText(R.id.bbs_item_author, item.getAuthor());
        helper.setText(R.id.bbs_item_time, CommenUtil.StringDataToString(item.getLastpost()));
        // Shows views then replies, each followed by its label, e.g. 120 views and 5 replies
        // become "120阅读 5回复".
        helper.setText(R.id.bbs_item_count, item.getViews() + "阅读 " + item.getReplies() + "回复");
    }
}
