/*
 * After each edit, checks whether every TextView in the list has non-blank text and calls noEmpty
 * on the callback if so, or withEmpty if not.
 */
package com.evvitec.bbs.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.List;

public class SimpleTextWatcher implements TextWatcher {

    private List<TextView> tvs;
    public SimpleTextWatcher(List<TextView> tvs) {
        this.tvs = tvs;
    }

    private static boolean  noEmpty;
    public TvCallBack tvCallBack;
    /**
     * Must be called before the first edit, because afterTextChanged calls tvCallBack without a
     * null check.
     */
    public  void setNoEmpty(TvCallBack tvCallBack) {

        this.tvCallBack=tvCallBack;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    public interface TvCallBack{
        void noEmpty();
        void withEmpty();
    }
    @Override
    public void afterTextChanged(Editable s) {
        // A field counts as empty once trimmed, so "  " is empty; an empty list leaves noEmpty
        // true and reports noEmpty.
        noEmpty=true;
        for (int i = 0; i < tvs.size(); i++) {
            if (TextUtils.isEmpty(tvs.get(i).getText().toString().trim())){
                noEmpty=false;
            }

        }
        if (noEmpty){
            tvCallBack.noEmpty();
        }else {
            tvCallBack.withEmpty();
        }

    }

}
