/*
 * Labels form fields, turning a coloured font tag into styled text with Html.fromHtml. The field
 * at position size-1 gets a "(选填)" (optional) marker and every other field a "(必填)" (required)
 * marker.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.ActiveFormPOJO;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FormListAdapter extends BaseAdapter<ActiveFormPOJO.FieldBean, BaseViewHolder> {

    private int size;

    public FormListAdapter(int layoutResId, @Nullable List<ActiveFormPOJO.FieldBean> data,int size) {
        super(layoutResId, data);
        this.size = size;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ActiveFormPOJO.FieldBean item) {
        // With size 4, position 3 gets the optional marker and positions 0 to 2 the required one.
        // Size is fixed at construction and is not derived from the data.
        int layoutPosition = helper.getLayoutPosition();
        if (layoutPosition == (size-1)){
            helper.setText(R.id.form_tv, TextUtils.concat(item.getTitle(), Html.fromHtml("<font color='#ef4a45'>(选填)</font>")));
        }else {
            helper.setText(R.id.form_tv, TextUtils.concat(item.getTitle(), Html.fromHtml("<font color='#ef4a45'>(必填)</font>")));
        }
    }
}
