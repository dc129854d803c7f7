/*
 * Shows a centered loading dialog with a looping frame animation and an optional message line that
 * is hidden when the message is empty, and dismisses itself whenever its window loses focus.
 */
package com.evvitec.bbs.view.loadingview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.bbs.R;

public class GLCustomProgressDialog extends Dialog {


    private final TextView tvProgressMsg;

    public GLCustomProgressDialog(Context context, String hint) {
        // Falls back to the GLCustomProgressDialog style as the dialog theme.
        this(context, R.style.GLCustomProgressDialog, hint);
    }

    public GLCustomProgressDialog(Context context, int style, String hint) {
        super(context, style);
        setContentView(R.layout.progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        ImageView ivLoading = (ImageView) findViewById(R.id.ivLoading);
        tvProgressMsg = (TextView) findViewById(R.id.tvProgressMsg);
        // The cast requires ivLoading's background in progress_dialog to be an AnimationDrawable,
        // or construction fails with ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        // Stopping first makes start() replay from the first frame, since start() does nothing on
        // an animation that is already running.
        animationDrawable.stop();
        animationDrawable.start();
        setProgressMsg(hint);
    }


    public void setProgressMsg(String hint) {
        // Null and empty text both hide the message view instead of showing a blank line.
        if (!TextUtils.isEmpty(hint)) {
            if (tvProgressMsg != null) {
                tvProgressMsg.setVisibility(View.VISIBLE);
                tvProgressMsg.setText(hint);
            }
        } else {
            if (tvProgressMsg != null) tvProgressMsg.setVisibility(View.GONE);
        }
    }

    public void setProgressMsg(int resId) {
        setProgressMsg(getContext().getString(resId));
    }

    /**
     * 窗口失去焦点时关闭对话框
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }
}
