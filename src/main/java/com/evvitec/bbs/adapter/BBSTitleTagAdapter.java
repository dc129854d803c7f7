/*
 * Binds plain strings as tappable title tags in a list. Each row's text view shows the string and
 * forwards taps to the adapter's child-click listener. The constructor flag decides, once for the
 * whole adapter, whether every row also gets a fixed drawable background.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BBSTitleTagAdapter extends BaseAdapter<String, BaseViewHolder> {

    private boolean hasBackGround;

    public BBSTitleTagAdapter(int layoutResId, @Nullable List<String> data, boolean hasBackGround) {
        super(layoutResId, data);
        this.hasBackGround = hasBackGround;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        TextView view = helper.getView(R.id.bbs_title_tv);
        helper.addOnClickListener(R.id.bbs_title_tv);
        view.setText(item);
        // The background is only ever set, never cleared, which works because the flag is the same
        // for every row of this adapter.
        if (hasBackGround){
            view.setBackgroundResource(R.drawable.shape_main_bg_white_gray);
        }
    }
}
