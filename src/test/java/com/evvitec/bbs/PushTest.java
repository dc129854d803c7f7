/*
 * Checks push registration, push-message notifications and the install step for a downloaded app
 * update, each against a Robolectric application. Startup runs through SplashActivity twice so
 * that the stored push token can be compared with what the test server's init endpoint records for
 * the device id set first. Update tests go through downloadUpdate and then completeDownload, which
 * must come in that order: the first stores the download id and fakes the package archive info,
 * and the second fires the completion broadcast that the app's receiver handles.
 */
package com.evvitec.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.evvitec.bbs.activity.AcceptPushActivity;
import com.evvitec.bbs.activity.SplashActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersForPushAndInitCarriesTheToken() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "device-1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for TOKEN to be non-empty marks the end of the first startup; only after that is
        // XG_token read and its length checked as 32.
        waitFor(() -> !SharedPreferenceUtil.getString(app, "TOKEN", "").isEmpty());
        String token = SharedPreferenceUtil.getString(app, "XG_token", null);
        assertEquals(32, token.length());

        // 下次启动：/init 带上信鸽 token
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The condition is met once the server has recorded any token for the device; the next
        // line then requires that it be the one stored locally.
        waitFor(() -> server.init.pushTokenOf("device-1") != null);
        assertEquals(token, server.init.pushTokenOf("device-1"));
    }

    @Test
    public void pushedMessageBecomesNotificationWhoseClickOpensIt() throws Exception {
        XGPushManager.pushTextMessage(app, "BTC 新高", "比特币突破两万美元");
        passTime(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted, so this test relies on the push being the
        // only one.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("BTC 新高", shadowOf(notification).getContentTitle());
        assertEquals("比特币突破两万美元", shadowOf(notification).getContentText());

        // Sending the content intent stands for a tap on the notification; the activity it starts
        // is read back from the shadow application.
        notification.contentIntent.send();
        passTime(1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptPushActivity.class.getName(), opened.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK must be set because the start comes from outside an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The page is built from the intent that was actually started, so the title and body shown
        // must have travelled through its extras.
        AcceptPushActivity page = Robolectric.buildActivity(AcceptPushActivity.class, opened).setup().get();
        assertEquals("BTC 新高", ((TextView) page.findViewById(R.id.base_title_text)).getText().toString());
        assertEquals("比特币突破两万美元", ((TextView) page.findViewById(R.id.tv_push_content)).getText().toString());
    }

    @Test
    public void completedUpdateDownloadStartsInstallOfThatFile() throws Exception {
        // Signer "0a0b" equals the signature that downloadUpdate gives the app itself, so the file
        // passes both package and signer checks.
        long id = downloadUpdate(app.getPackageName(), "0a0b");
        completeDownload(id);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is offered through the app's FileProvider authority as a content URI rather
        // than as a file path, which is why read permission has to be granted in the flag checked
        // below.
        assertEquals("content://com.evvitec.bbs.fileprovider/download/btc.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void otherDownloadIsIgnored() throws Exception {
        downloadUpdate(app.getPackageName(), "0a0b");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request other = new DownloadManager.Request(Uri.parse(server.url() + "/other.zip"));
        // This id differs from the one saved under "download_id", so its completion must not start
        // an install, even though the update's own download is also successful.
        long otherId = downloads.enqueue(other);
        shadowOf(other).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        completeDownload(otherId);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileThatIsNotThisAppIsNotInstalled() throws Exception {
        // Two failing cases in turn: another package name with the right signer, then the right
        // package with signer "0c0d", which does not match the app's "0a0b".
        completeDownload(downloadUpdate("com.other.app", "0a0b"));
        assertNull(shadowOf(app).getNextStartedActivity());
        completeDownload(downloadUpdate(app.getPackageName(), "0c0d"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The update as settings leaves it: the download enqueued, its id kept under "download_id", the file
     * in the app's external files; the package and signer the file holds as the system would read them.
     */
    private long downloadUpdate(String packageName, String signer) throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.url() + "/download/bbs-1.0.1.apk"));
        long id = downloads.enqueue(request);
        SharedPreferenceUtil.putLong(app, "download_id", id);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Any file name but btc.apk would not match the URI the install test expects.
        File apk = new File(app.getExternalFilesDir(null), "btc.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // The installed app's own signature is set here so that the archive's signer is compared
        // against a known value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{new Signature(signer)};
        // The package manager shadow returns this info for the file's path, so the file's two
        // bytes are never taken for a real archive.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        return id;
    }

    /** What the system broadcasts when a download ends. */
    private void completeDownload(long id) {
        // The extra carries the id the receiver compares with the stored "download_id".
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        passTime(1);
    }
}
