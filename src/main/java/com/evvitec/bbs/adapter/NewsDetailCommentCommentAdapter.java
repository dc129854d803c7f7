/*
 * Binds each child comment of a news comment to a list row. The row shows a floor label, the
 * commenter's avatar and name, the comment text and a formatted date. The avatar is loaded through
 * Glide with the context given to the constructor, and the floor label comes from the row's
 * position in the holder.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.NewsCommentDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsDetailCommentCommentAdapter extends
        BaseAdapter<NewsCommentDetailPOJO.ListBean.ChildBean, BaseViewHolder> {
  private Context context;

  public NewsDetailCommentCommentAdapter(
      int layoutResId,
      @Nullable List<NewsCommentDetailPOJO.ListBean.ChildBean> data,
      Context context) {
    super(layoutResId, data);

    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder helper, NewsCommentDetailPOJO.ListBean.ChildBean bean) {
    int position = helper.getPosition();
    // The position is zero-based and is shifted by one, so row 0 is labelled 1楼 and row 1 is
    // labelled 2楼.
    helper.setText(R.id.item_bbs_comment_lou, (position + 1) + "楼");
    ImageView imageView = helper.getView(R.id.item_bbs_comment_icon);
    Glide.with(context).load(bean.getUser_info().getAvatar()).into(imageView);
    helper.setText(R.id.item_bbs_comment_name, bean.getUser_info().getName());
    helper.setText(R.id.item_bbs_comment_webwiew, bean.getComment_content());
    helper.setText(
        R.id.item_bbs_comment_time, CommenUtil.StringDataToString(bean.getComment_date()));
  }
}
