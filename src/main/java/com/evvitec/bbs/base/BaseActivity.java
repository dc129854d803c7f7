package com.evvitec.bbs.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.LoginPhoneActivity;

import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhotoActivity;

/**
 * 所有页面的基类：标题栏 + setView()给出的内容
 */
public abstract class BaseActivity extends TakePhotoActivity {
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        View titleBar = findViewById(R.id.base_title_bar);
        titleBar.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        titleText = (TextView) findViewById(R.id.base_title_text);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.base_content)).addView(setView());
        ButterKnife.bind(this);
        initialize();
    }

    /**
     * 是否显示标题栏
     */
    protected abstract boolean showTitle();

    /**
     * 页面内容
     */
    public abstract View setView();

    /**
     * 内容加载并绑定之后调用
     */
    protected void initialize() {
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * 未登录时去登录
     */
    public void startActivityToLogin(Context context) {
        activityStartActivity(context, LoginPhoneActivity.class);
    }

    public void activityStartActivity(Context context, Class clz) {
        startActivity(new Intent(context, clz));
    }
}
