/*
 * Binds news items into two row layouts, chosen by the item's type through
 * BaseMultiItemQuickAdapter: type 1 shows three images and type 2 one image plus the author's
 * avatar. Both bind the title, a relative time, views and replies, link a selection toggle to the
 * item's selected flag, and open the news detail activity on tap. An edit flag set from outside
 * decides whether the toggles are visible. Changing the flag only affects rows bound afterwards,
 * so rows already on screen change only after the list is refreshed.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.InforMationNewsDetailActivity;
import com.evvitec.bbs.pojo.InforPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.TimeUtil;
import com.evvitec.bbs.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

public class InforListAdapter extends BaseMultiItemQuickAdapter<InforPOJO.ListBean, BaseViewHolder> {
    /**
     * Used for the Glide and Picasso loads and to start the detail activity.
     */
    private Context mContext;

    /**
     * Read on every bind to show or hide the selection toggles.
     */
    private boolean isEditStatus;

    public InforListAdapter(List<InforPOJO.ListBean> data, Context mContext) {

        super(data);
        // Only item types 1 and 2 have layouts registered here: type 1 uses the three-image layout
        // and type 2 the single-image layout.
        addItemType(1, R.layout.item_news_type1);
        addItemType(2, R.layout.item_news_type2);

        this.mContext = mContext;
    }

    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final InforPOJO.ListBean item) {
        // Any other view type falls through the switch and is not bound.
        switch (helper.getItemViewType()) {

            case 1:
                initType1(helper, item);
                break;

            case 2:
                initType2(helper, item);
                break;

        }

    }

    // 三图条目
    private void initType1(BaseViewHolder helper, final InforPOJO.ListBean item) {
        // Reads images 0, 1 and 2, so a type 1 item needs at least three image URLs in its list.
        Glide.with(mContext).load(item.getImages().get(0)).into((ImageView) helper.getView(R.id.type1_img1));
        Glide.with(mContext).load(item.getImages().get(1)).into((ImageView) helper.getView(R.id.type1_img2));
        Glide.with(mContext).load(item.getImages().get(2)).into((ImageView) helper.getView(R.id.type1_img3));
        helper.setText(R.id.type1_title, item.getTitle());
        helper.setText(R.id.type1_from, item.getAuthor_info().getName());
        try {
            // dateToStampHMS turns the formatted post date into a stamp string, which is parsed as
            // an int and passed to getTimeFormatText. On ParseException the trace is logged and
            // the time view keeps its previous text.
            helper.setText(R.id.type1_time, TimeUtil.getTimeFormatText(Integer.parseInt(CommenUtil.dateToStampHMS(item.getPost_date_format()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.type1_views, item.getViews());
        helper.setText(R.id.type1_reply, item.getReplies());
        final ToggleButton toggleButton = helper.getView(R.id.tg_type1_selector);
        // The listener is cleared before setChecked, so restoring a recycled toggle's state does
        // not fire the previous item's listener and overwrite that item's selected flag.
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(item.isSelected());
        // Once bound, user taps write straight into the item, so the selection lives on the data
        // and survives view recycling.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
            }
        });
        // The toggle is shown or hidden on every bind from the current edit flag.
        if (isEditStatus) {
            toggleButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.GONE);
        }

        LinearLayout main = helper.getView(R.id.item_news_type1_main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity receives id, time and user name as strings and the avatar
                // under ICON_URL. Prefixing "" turns a null value into the text "null" rather than
                // a null extra.
                Intent intent = new Intent(mContext, InforMationNewsDetailActivity.class);
                intent.putExtra("id", "" + item.getId());
                intent.putExtra("time", "" + item.getPost_date_format());
                intent.putExtra("user_name", "" + item.getAuthor_info().getName());
                intent.putExtra(InforMationNewsDetailActivity.ICON_URL, item.getAuthor_info().getAvatar());
                mContext.startActivity(intent);
            }
        });
    }

    // 正常的条目
    private void initType2(BaseViewHolder helper, final InforPOJO.ListBean item) {
        // Prefers the first entry of the image list and uses the single image field only when the
        // list is null. A non-null list must therefore hold at least one entry.
        if (item.getImages() != null) {
            Glide.with(mContext).load(item.getImages().get(0)).placeholder(R.drawable.yoona)
                    .into((ImageView) helper.getView(R.id.item_news_type2_img));
        } else {
            Glide.with(mContext).load(item.getImage()).placeholder(R.drawable.yoona).into((ImageView) helper.getView(R.id.item_news_type2_img));
        }
        helper.setText(R.id.item_news_type2_title, item.getTitle());
        CircleImageView cirImg = helper.getView(R.id.item_news_type2_from);
        // The avatar is loaded with Picasso while the cover image uses Glide; both show the same
        // placeholder until loaded.
        Picasso.with(mContext).load(item.getAuthor_info().getAvatar()).placeholder(R.drawable.yoona).into(cirImg);
        try {
            // Same time handling as the three-image row: a ParseException is logged and the view
            // keeps its previous text.
            helper.setText(R.id.item_news_type2_time, TimeUtil.getTimeFormatText(Integer.parseInt(CommenUtil.dateToStampHMS(item.getPost_date_format()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.item_news_type2_views, item.getViews());
        helper.setText(R.id.item_news_type2_reply, item.getReplies());
        // Same toggle handling as the three-image row: detach the listener, restore the state from
        // the item, then reattach.
        final ToggleButton toggleButton = helper.getView(R.id.tg_type2_selector);
        toggleButton.setOnCheckedChangeListener(null);
        toggleButton.setChecked(item.isSelected());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
            }
        });
        if (isEditStatus) {
            toggleButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.GONE);
        }

        // Tapping the row sends the same extras to the detail activity as the three-image row
        // does.
        LinearLayout main = helper.getView(R.id.item_news_type2_main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InforMationNewsDetailActivity.class);
                intent.putExtra("id", "" + item.getId());
                intent.putExtra("time", "" + item.getPost_date_format());
                intent.putExtra("user_name", "" + item.getAuthor_info().getName());
                intent.putExtra(InforMationNewsDetailActivity.ICON_URL, item.getAuthor_info().getAvatar());
                mContext.startActivity(intent);
            }
        });
    }

}
