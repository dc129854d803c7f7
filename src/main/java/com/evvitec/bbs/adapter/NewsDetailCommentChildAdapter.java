/*
 * Renders one reply as a single styled line: the author's name inside a coloured font tag, then a
 * colon and the content. Html.fromHtml turns the combined string into text for the view.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.NewsCommentDetailPOJO;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsDetailCommentChildAdapter extends BaseAdapter<NewsCommentDetailPOJO.ListBean.ChildBean, BaseViewHolder> {
    public NewsDetailCommentChildAdapter(int layoutResId, @Nullable List<NewsCommentDetailPOJO.ListBean.ChildBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewsCommentDetailPOJO.ListBean.ChildBean item) {
        String name = item.getComment_author();
        String content = item.getComment_content();
        helper.setText(R.id.comment_child_tv, Html.fromHtml("<font color='#2086E5'>" + name + "</font> :   " + content));
    }
}
