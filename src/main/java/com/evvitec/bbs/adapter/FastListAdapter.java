/*
 * Binds flash-news items with a time of day, a body whose bracketed title is bold, and the source
 * name. An optional source icon is loaded with Glide, and a share label sends its taps to the
 * adapter's child-click listener.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.FastListPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FastListAdapter extends BaseAdapter<FastListPOJO.ListBean, BaseViewHolder> {

    private Context mContext;

    public FastListAdapter(int layoutResId, @Nullable List<FastListPOJO.ListBean> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FastListPOJO.ListBean item) {
        // The post date arrives as a string and must parse as an int; a non-numeric value throws
        // NumberFormatException out of the bind. CommenUtil then formats it as "HH:mm".
        helper.setText(R.id.fast_time, CommenUtil.getTimetoHMS(Integer.parseInt(item.getPost_date()), "HH:mm"));
        SpannableString spanString = new SpannableString("【" + item.getTitle() + "】" +item.getContent());
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // The bold span runs from index 1, just past the opening bracket, to title length plus 2.
        // For title "BTC" the text "【BTC】..." is bold over indices 1 to 5, which covers the title
        // and the closing bracket.
        int length = item.getTitle().length() + 2;
        spanString.setSpan(span, 1, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//粗体
        helper.setText(R.id.fast_webview,spanString);
        helper.setText(R.id.fast_from, item.getSource().getName());

        CircleImageView view = helper.getView(R.id.fast_img);
        // The icon is shown only when the value is non-null and starts with "http", which also
        // matches https. Otherwise the view is hidden, so a recycled row does not show another
        // item's icon.
        if (item.getSource().getIco()!=null && item.getSource().getIco().startsWith("http")) {
            view.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getSource().getIco()).into(view);
        }else {
            view.setVisibility(View.GONE);
        }
        // The label is set to "分享" (share), and its click is routed to the child-click listener.
        helper.setText(R.id.fast_share,"分享").addOnClickListener(R.id.fast_share);
    }
}
