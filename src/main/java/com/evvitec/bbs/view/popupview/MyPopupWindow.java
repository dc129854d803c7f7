/*
 * Bottom popup built from the popup_home_sort layout; its four text views are public fields that
 * callers can reach. It fills the screen width, wraps its height and closes on touches outside it.
 * A background is set because on older Android versions PopupWindow needs one to dismiss on
 * outside touches. showPopupWindow requires the context to be an Activity, since it anchors to
 * that activity's decor view at the bottom.
 */
package com.evvitec.bbs.view.popupview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitec.bbs.R;

/**
 * 首页行情列表的排序选择：成交量、涨幅、市值、取消
 */
public class MyPopupWindow extends PopupWindow {
    public TextView tx1, tx2, tx3, tx4;
    private Context mContext;

    public MyPopupWindow(Context context) {
        mContext = context;
        View popupView = View.inflate(context, R.layout.popup_home_sort, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.AnimBottom);
        tx1 = popupView.findViewById(R.id.popup_tx_1);
        tx2 = popupView.findViewById(R.id.popup_tx_2);
        tx3 = popupView.findViewById(R.id.popup_tx_3);
        tx4 = popupView.findViewById(R.id.popup_tx_4);
    }

    public void showPopupWindow() {
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
