/*
 * Binds activity list rows and opens ActiveDetailActivity on click. The image, time and place come
 * from the nested ActivityBean, while the title comes from the list item itself. The click passes
 * the item, its activity and its author info as three extras.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.ActiveDetailActivity;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.ActiveListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 活动列表，点击条目进入活动详情
 */
public class ActiveListAdapter extends BaseAdapter<ActiveListPOJO.ListBean, BaseViewHolder> {
    private Context context;

    public ActiveListAdapter(int layoutResId, @Nullable List<ActiveListPOJO.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ActiveListPOJO.ListBean item) {
        // Every item must carry a non-null activity bean, since all the fields below read from it.
        ActiveListPOJO.ListBean.ActivityBean activity = item.getActivity();
        Glide.with(context).load(activity.getAttachurl()).placeholder(R.drawable.yoona)
                .into((ImageView) helper.getView(R.id.active_item_img));
        helper.setText(R.id.active_item_title, item.getTitle());
        // Same rule as elsewhere: blank when empty, otherwise parsed as an int and formatted.
        helper.setText(R.id.active_item_time, TextUtils.isEmpty(activity.getStarttimefrom()) ? "" : CommenUtil.getTimetoHMS(Integer.parseInt(activity.getStarttimefrom()), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.active_item_place, activity.getPlace());
        // The listener is replaced on every bind because holders are recycled; the final item
        // captured here is the row currently bound.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActiveDetailActivity.class);
                // These keys, "Par", "Act" and "Author", are the names the detail screen must
                // read.
                intent.putExtra("Par", item);
                intent.putExtra("Act", item.getActivity());
                intent.putExtra("Author", item.getAuthor_info());
                context.startActivity(intent);
            }
        });
    }
}
