/*
 * Search entry screen. The keyword is submitted from the keyboard's search action or a hardware
 * Enter press. It is trimmed, rejected when empty, uppercased and sent to
 * SearchCoinsResultActivity under Constant.SEARCH_COIN. The cancel view finishes the screen.
 */
package com.evvitec.bbs.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.utils.MyToast;

/**
 * 搜索币种：输入关键词，去搜索结果页
 */
public class SearchCoinsActivity extends BaseActivity implements View.OnClickListener {
    private EditText search_edit;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_search_coins, null);
        search_edit = v.findViewById(R.id.search_edit);
        v.findViewById(R.id.search_cancle).setOnClickListener(this);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches the IME search action or Enter on ACTION_DOWN only, so a single Enter
                // press does not search twice on key down and key up; returning true consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    go2Search();
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    private void go2Search() {
        // Trimming makes a whitespace-only entry count as empty.
        String keyword = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            MyToast.show(this, "搜索关键词不能为空");
            return;
        }
        Intent intent = new Intent(this, SearchCoinsResultActivity.class);
        // Uppercased before sending, e.g. " btc " becomes "BTC".
        intent.putExtra(Constant.SEARCH_COIN, keyword.toUpperCase());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel view uses this listener, so any click closes the screen.
        finish();
    }
}
