/*
 * Base screen for the app. onCreate inflates activity_base and shows or hides the title bar by
 * showTitle. It then adds setView's content to base_content, binds ButterKnife and calls
 * initialize, in that order, so initialize sees the full view tree. It also compares a stored
 * server version with the local one and shows a normal or forced update dialog. A click in either
 * dialog downloads the APK with DownloadManager.
 */
package com.evvitec.bbs.base;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.utils.DialogUtil;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhotoActivity;

import java.io.File;

/**
 * 所有页面的基类：标题栏 + setView()给出的内容
 */
public abstract class BaseActivity extends TakePhotoActivity implements DialogUtil.OnDialogClickListener {
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on each activity creation, so a changed preference applies to screens opened
        // afterwards.
        if (SharedPreferenceUtil.getBoolean(this, Constant.KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_base);
        View titleBar = findViewById(R.id.base_title_bar);
        // GONE removes the bar from layout; setTitleText still works on it.
        titleBar.setVisibility(showTitle() ? View.VISIBLE : View.GONE);
        titleText = (TextView) findViewById(R.id.base_title_text);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.base_content)).addView(setView());
        // Bound after setView's content is attached, so views inside it can be bound.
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
        // titleText is assigned before setView runs, so subclasses may call this from setView.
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

    /**
     * 有新版本时提示升级，确定后下载
     */
    protected void checkUpdate() {
        if (hasNewVersion()) {
            // The stored "is_force" flag picks the forced dialog; it defaults to false.
            showUpdate(SharedPreferenceUtil.getBoolean(this, "is_force", false));
        }
    }

    /**
     * 服务器给出的版本(app_version)是否比本版本新
     */
    protected boolean hasNewVersion() {
        // No stored "app_version" means no update. Parts are compared major, then minor, then
        // patch: against "1.2.0", major ties and 0 < 2 gives true; "0.9.9" gives false. The stored
        // value needs three numeric parts, or the index or parseInt throws.
        if (SharedPreferenceUtil.getString(this, "app_version", null) != null) {
            String[] localVersions = "1.0.0".split("\\.");
            String lastVersion = SharedPreferenceUtil.getString(this, "app_version", "");
            String[] lastVersions = lastVersion.split("\\.");
            if (getInt(localVersions[0]) < getInt(lastVersions[0])) {
                return true;
            } else if (getInt(localVersions[0]) == getInt(lastVersions[0]) && getInt(localVersions[1]) < getInt(lastVersions[1])) {
                return true;
            } else if (getInt(localVersions[0]) == getInt(lastVersions[0]) && getInt(localVersions[1]) == getInt(lastVersions[1]) && getInt(localVersions[2]) < getInt(lastVersions[2])) {
                return true;
            }
        }
        return false;
    }

    private void showUpdate(boolean is_force) {
        if (is_force) {
            DialogUtil.showMustUpdate(this, this);
        } else {
            DialogUtil.showUpdate(this, this);

        }
    }

    private int getInt(String a) {
        return Integer.parseInt(a);
    }

    @Override
    public void onDialogClick(int op) {
        // op is not read; any dialog click starts the download when "update_url" is stored.
        String url = SharedPreferenceUtil.getString(this, "update_url", null);
        if (url != null)
            updateApp(url);
    }

    private void updateApp(String url) {
        //创建下载任务
        DownloadManager mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));
        // Allows the download over both mobile data and Wi-Fi.
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mRequest.setTitle("巴比特");
        mRequest.setMimeType("application/vnd.android.package-archive");
        // An earlier btc.apk is deleted so the new download lands at that same name.
        File outFile = new File(getExternalFilesDir(null) + File.separator, "btc.apk");
        if (outFile.exists()) {
            outFile.delete();
        }
        mRequest.setDestinationInExternalFilesDir(this, null, "btc.apk");
        long id = mDownloadManager.enqueue(mRequest);
        // The enqueue id is kept in preferences under "download_id".
        SharedPreferenceUtil.putLong(this, "download_id", id);
    }
}
