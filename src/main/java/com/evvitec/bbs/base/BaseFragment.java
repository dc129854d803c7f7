/*
 * Base for the app's fragments: subclasses build their root view and then wire it up. They also
 * get helpers to open activities, including the coin detail screen with a pair and exchange. The
 * GetRecyclerView methods return null unless a subclass overrides them.
 */
package com.evvitec.bbs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvitec.bbs.activity.CoinsDetailActivity;
import com.evvitec.bbs.interfaces.GetRecyclerView;

import java.util.List;

public abstract class BaseFragment extends Fragment implements GetRecyclerView {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not used; setContentView must create the root before
        // initView runs, so initView can rely on it.
        View view =setContentView();
        initView();
        return view;
    }

    public abstract View setContentView();

    public abstract void initView();

    public void fragmentStartActivity(Context context, Class clz) {
        Intent intent = new Intent(context,clz);
        startActivity(intent);
    }

    public void startToDetailTicker(Context context, String pair, String exchange) {
        Intent intent = new Intent(context,CoinsDetailActivity.class);
        // The detail screen has to read these extras with the same Constant keys.
        intent.putExtra(Constant.U_PAIR, pair);
        intent.putExtra(Constant.U_EXCHANGE, exchange);
        startActivity(intent);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public List getList() {
        return null;
    }

}
