/*
 * Binds a comment row with the author name, the dateline formatted by
 * CommenUtil.StringDataToString, and the message.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.BBSCommentDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 论坛帖子的评论列表
 */
public class BBSDetailCommentAdapter extends BaseAdapter<BBSCommentDetailPOJO, BaseViewHolder> {

    public BBSDetailCommentAdapter(int layoutResId, @Nullable List<BBSCommentDetailPOJO> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BBSCommentDetailPOJO item) {
        // Each comment must have non-null author_info.
        helper.setText(R.id.bbs_comment_name, item.getAuthor_info().getName());
        helper.setText(R.id.bbs_comment_time, CommenUtil.StringDataToString(item.getDateline()));
        helper.setText(R.id.bbs_comment_content, item.getMessage());
    }
}
