/*
 * Listens for download-complete broadcasts and, when the finished download is the one whose id the
 * app saved, launches the system installer for the downloaded APK. onReceive filters by id.
 * installApk confirms through a DownloadManager query that the download succeeded and builds the
 * file path. isSameApp allows the launch only if the archive has this app's package name and
 * matching signatures. The static address field holds the last path built.
 */
package com.evvitec.bbs.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import java.io.File;
import java.util.Arrays;

public class ApkInstallReceiver extends BroadcastReceiver {
    private static String address;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored; the action is expected to be non-null because equals is
        // called on it.
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 获取下载返回的id
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only a download whose id equals the value saved under "download_id" goes on to
            // install; if both the extra and the preference are absent, both read -1 and
            // installApk queries that id.
            long id = SharedPreferenceUtil.getLong(MyApplication.getContext(),"download_id",-1);
            if(downloadApkId == id){
                installApk(context,downloadApkId);
            }

        }
    }

    private static void installApk(Context context,long downloadApkId) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = dManager.query(query.setFilterById(downloadApkId));
        if (cursor != null && cursor.moveToFirst()) {
            // The path is fixed under the app's external files directory rather than read from the
            // cursor, so the download must have been saved to that btc.apk file.
            address = MyApplication.getContext().getExternalFilesDir(null) + File.separator + "btc" + ".apk";  //获取文件路径进行安装

            // Nothing is launched unless the row reports STATUS_SUCCESSFUL; a pending or failed
            // download only reaches the cursor close below.
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                // 下载完成安装新版本apk

                // Get Uri.
                File file = new File(address);
                if (!isSameApp(context, file)) {
                    // The cursor is closed here because this early return skips the close at the
                    // end of the method.
                    cursor.close();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider获取Uri，并对目标应用临时授权该Uri所代表的文件
                    Uri contentUri = FileProvider.getUriForFile(context, "com.evvitec.bbs.fileprovider", file);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // 执行意图进行安装
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private static boolean isSameApp(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // An archive that cannot be read, or that belongs to another package, is rejected.
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The signatures must be present and must equal the installed app's in count and
            // order; an unsigned archive fails.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
