/*
 * Settings screen with three active rows: one clears the app cache and refreshes the size label,
 * one calls checkUpdate, and one opens the about page. The cache size is read once when the view
 * is built and again after each clear. The update hint text is chosen from hasNewVersion() at
 * build time.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.mine.AboutUsActivity;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.utils.CacheUtils;
import com.evvitec.bbs.utils.DialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogUtil.OnDialogClickListener {
    private RelativeLayout click1, click3;
    private TextView cache;
    private View v;
    private Context mContext;
    private TextView updateHint;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("设置");
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_setting, null);
        initData();
        return v;
    }

    private void initData() {
        click1 = (RelativeLayout) v.findViewById(R.id.setting_click1);
        click3 = (RelativeLayout) v.findViewById(R.id.setting_click3);
        click1.setOnClickListener(this);
        click3.setOnClickListener(this);

        RelativeLayout checkUpdate = (RelativeLayout) v.findViewById(R.id.setting_check_update);
        checkUpdate.setOnClickListener(this);
        updateHint = (TextView) v.findViewById(R.id.tv_check_update);
        cache = (TextView) v.findViewById(R.id.setting_cache);
        try {
            // The size lookup may throw. If it does, the label keeps its layout default and the
            // screen still opens.
            cache.setText(CacheUtils.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is evaluated only when the view is built, so the hint does not change while the
        // screen stays open.
        updateHint.setText(hasNewVersion() ? "发现新版本" : "暂无更新");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_check_update:
                checkUpdate();
                break;
            case R.id.setting_click1:
                // The cache is cleared first and then measured again, so the label shows the size
                // left after clearing rather than the old value.
                CacheUtils.clearAllCache(mContext);
                try {
                    cache.setText(CacheUtils.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_click3:
                // The row with id click3 leads to AboutUsActivity; the row with id click1 is the
                // cache row.
                activityStartActivity(mContext, AboutUsActivity.class);
                break;
            default:
                break;
        }
    }
}
