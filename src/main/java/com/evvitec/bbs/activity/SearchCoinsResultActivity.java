/*
 * Shows the searched keyword in the header and hosts SearchCoinsResultFragment in
 * search_result_content below it.
 */
package com.evvitec.bbs.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.fragment.SearchCoinsResultFragment;

/**
 * 搜索结果：关键词，下面是 SearchCoinsResultFragment 的市值数据和交易所数据
 */
public class SearchCoinsResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in setView, which BaseActivity.onCreate calls before initialize, so it
     * is already set when the fragment is added.
     */
    public String search;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        search = getIntent().getStringExtra(Constant.SEARCH_COIN);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_search_coins_result, null);
        ((TextView) v.findViewById(R.id.coinsresult_tv)).setText(search);
        v.findViewById(R.id.coins_result_cancle).setOnClickListener(this);
        return v;
    }

    @Override
    protected void initialize() {
        // Added once in initialize, after the content view with search_result_content exists.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_result_content, new SearchCoinsResultFragment()).commit();
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
