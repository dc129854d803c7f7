/*
 * Shows the app name and the installed versionName under the title bar.
 */
package com.evvitec.bbs.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        setTitleText("关于我们");
        View v = LayoutInflater.from(this).inflate(R.layout.activity_about_us, null);
        // If the package lookup fails, the version stays empty and the label reads the app name
        // followed by " V".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) v.findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " V" + version);
        return v;
    }
}
