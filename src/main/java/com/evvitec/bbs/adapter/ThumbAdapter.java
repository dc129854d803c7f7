/*
 * Shows thumbnails of local image files from a list of paths, each with a delete control. Deleting
 * removes the path from the list kept at construction, refreshes the adapter, and hides the owning
 * RecyclerView once nothing is left.
 */
package com.evvitec.bbs.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

public class ThumbAdapter extends BaseAdapter<String, BaseViewHolder> {

    private Context mContext;
    /**
     * Kept so the delete handler can remove paths from the list the caller passed in.
     */
    private List<String> pics;
    /**
     * Held only so the whole strip can be hidden when the last thumbnail is deleted.
     */
    private RecyclerView mRecyclerView;

    public ThumbAdapter(Context context, RecyclerView recyclerView, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        mContext = context;
        pics = data;
        mRecyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).load(new File(item)).into((ImageView) helper.getView(R.id.iv_thumbnail));
        helper.getView(R.id.iv_del_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by value, so with duplicate paths only the first equal entry goes.
                pics.remove(item);
                // A full refresh is used because the removed row's position is not tracked here.
                ThumbAdapter.this.notifyDataSetChanged();
                // Hiding at zero items stops an empty strip from taking up space.
                if(getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
