/*
 * Shows a QR code for a link with a hint line. setView reads the "link", "title" and "content"
 * extras and sets the title. initialize runs after super.initialize() and draws a 200 dp square QR
 * code of the link into the bound image view, then shows the hint.
 */
package com.evvitec.bbs.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.utils.CodeUtils;
import com.evvitec.bbs.utils.CommenUtil;

/**
 * desc: 活动发布的提示二维码页面
 */

public class ActivityPublishActivity extends BaseActivity {

    @BindView(R.id.iv_qr)
    ImageView mIvQr;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    private String link;
    private String hint;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        link = getIntent().getStringExtra("link");
        String title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("content");
        setTitleText(title);

        return LayoutInflater.from(this).inflate(R.layout.activity_publish_activity, null);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // With no link, neither the QR image nor the hint text is set.
        if (link != null) {
            // 200 dp is converted to pixels so the QR bitmap is square at screen density.
            int widthHeightDimen = CommenUtil.dp2px(this, 200);
            Bitmap bitmap = CodeUtils.createImage(link, widthHeightDimen, widthHeightDimen, null);
            mIvQr.setImageBitmap(bitmap);
            mTvHint.setText(hint);
        }
    }
}
