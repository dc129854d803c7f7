/*
 * Builds a full-screen popup from popup_comment and shows it centered as soon as it is
 * constructed, then looks up its child views into public fields so the caller can fill them and
 * attach listeners.
 */
package com.evvitec.bbs.view.popupview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;

public class CommentPopupWindow extends PopupWindow {
    public View popupView;
    /**
     * Each view field is found by id in the popup_comment layout during construction; close comes
     * from the view with id dissmiss.
     */
    public ImageView close,icon,star_img;
    public TextView count,name,content,time;
    public RelativeLayout star;
    public LinearLayout send;
    public RecyclerView popup_recy;

    @SuppressLint("WrongConstant")
    public CommentPopupWindow(Context context,View.OnClickListener onClickListener) {
        View popupView = View.inflate(context, R.layout.popup_comment, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside touches dismiss the popup together with the non-null background set next;
        // without a background drawable, older Android versions ignore them.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(popupView,Gravity.CENTER,0,0);
        // All lookups finish before the constructor returns, so callers may use the fields right
        // after creating the popup.
        close = popupView.findViewById(R.id.dissmiss);
        count = popupView.findViewById(R.id.popup_comment_count);
        icon = popupView.findViewById(R.id.popup_comment_icon);
        name = popupView.findViewById(R.id.popup_comment_name);
        content = popupView.findViewById(R.id.popup_comment_content);
        time = popupView.findViewById(R.id.popup_comment_time);
        star = popupView.findViewById(R.id.popup_comment_star);
        star_img = popupView.findViewById(R.id.popup_comment_star_img);
        send = popupView.findViewById(R.id.popup_comment_send);
        popup_recy = popupView.findViewById(R.id.popup_comment_recy);
        setAnimationStyle(R.style.AnimBottom);
    }
}
