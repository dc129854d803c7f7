/*
 * Binds top-level comments on a news detail page: avatar via Glide, author, content, formatted
 * date, and a fixed like label whose tap goes to the child-click listener. It also shows a reply
 * count. Up to five replies are shown inline in a nested list with a new child adapter; more than
 * five are replaced by a prompt to view them all.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.NewsCommentDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsDetailCommentAdapter extends BaseAdapter<NewsCommentDetailPOJO.ListBean, BaseViewHolder> {

    private Context context;

    public NewsDetailCommentAdapter(int layoutResId, @Nullable List<NewsCommentDetailPOJO.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewsCommentDetailPOJO.ListBean item) {
        Glide.with(context).load(item.getUser_info().getAvatar()).into((ImageView) helper.getView(R.id.news_comment_icon));
        helper.setText(R.id.news_comment_name,item.getUser_info().getName());
        helper.setText(R.id.news_comment_content,item.getComment_content());
        helper.setText(R.id.news_comment_time, CommenUtil.StringDataToString(item.getComment_date()));
        // The like label is always the fixed text "赞 无", whatever the item holds.
        helper.setText(R.id.news_comment_zan_count,"赞 无").addOnClickListener(R.id.news_comment_zan_count);
        RecyclerView recy = helper.getView(R.id.news_comment_comment);
        // The nested list is hidden and the prompt cleared before the reply check, because a
        // recycled holder would otherwise keep the previous comment's replies.
        recy.setVisibility(View.GONE);
        helper.setText(R.id.news_comment_childmore, "");

        // A null child list is treated like an empty one: the count reads "0回复" (0 replies) and
        // nothing else is shown.
        if (item.getChild() == null){
            helper.setText(R.id.news_comment_count,"0回复");
        }else {
            int size = item.getChild().size();
            helper.setText(R.id.news_comment_count,size+"回复");
            if (size == 0){
                recy.setVisibility(View.GONE);
            }else if (size<=5){
                recy.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recy.setLayoutManager(manager);
                NewsDetailCommentChildAdapter childAdapter = new NewsDetailCommentChildAdapter(R.layout.item_comment_child,item.getChild());
                recy.setAdapter(childAdapter);
            }else{
                TextView tv_more = helper.getView(R.id.news_comment_childmore);
                tv_more.setText("查看全部"+size+"条回复");
            }
        }
    }
}
