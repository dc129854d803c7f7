/*
 * Follows app startup from SplashActivity to MainActivity against the test server. It covers the
 * token and version stored, the navigation tabs Main loads, starting Main only once, staying put
 * after back or without a network, and the update prompt with its "no_notice_update" and
 * "is_force" flags. mainAfterInit waits until no OkHttp call is running and then lets the splash
 * delay pass, so the started screen is read only once it can exist.
 */
package com.evvitec.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evvitec.bbs.activity.SplashActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void splashStoresTokenAndOpensMainWithTabsFromNavigation() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The stored TOKEN shows the startup requests have answered, and app_version "1.0.1" comes
        // from the same response.
        waitFor(() -> !SharedPreferenceUtil.getString(context, "TOKEN", "").isEmpty());
        assertEquals("1.0.1", SharedPreferenceUtil.getString(context, "app_version", null));
        // Three seconds of splash delay must pass before Main is started and the splash finishes.
        passTime(3);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // homeTabPOJO is static and filled when the navigation request answers, so its values can
        // be checked only after it is non-null.
        waitFor(() -> MainActivity.homeTabPOJO != null);
        assertEquals("BTC", MainActivity.homeTabPOJO.getCoins().get(0).getName());
        assertEquals("综合讨论", MainActivity.homeTabPOJO.getBbs().get(0).getName());
        assertEquals("资讯", ((TextView) main.findViewById(R.id.main_tab_news)).getText().toString());
    }

    /** The screen the splash opens once its requests have answered and its delay has passed, or null. */
    private static String mainAfterInit(SplashActivity splash) throws Exception {
        // Zero running calls means every request has either answered or failed; both cases must be
        // past before the delay starts.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        passTime(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashOpensMainOnceNotAfterBackAndAlsoWhenInitFails() throws Exception {
        // Pausing and resuming must not schedule a second start: after Main has been read, the
        // next lookup is null.
        ActivityController<SplashActivity> resumedAgain = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        assertEquals(MainActivity.class.getName(), mainAfterInit(resumedAgain.get()));
        assertNull(shadowOf(resumedAgain.get()).getNextStartedActivity());

        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After back, the splash starts nothing even once its requests and delay are over.
        left.onBackPressed();
        assertNull(mainAfterInit(left));

        // the init request fails: Main all the same
        System.setProperty(OkHttpUtils.REDIRECT, "http://127.0.0.1:1");
        assertEquals(MainActivity.class.getName(), mainAfterInit(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    /** The update prompts shown, oldest first (the loading dialogs left out). */
    private static List<Dialog> prompts() {
        // Only AlertDialogs are kept, so loading dialogs do not shift the indexes used below.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).collect(Collectors.toList());
    }

    @Test
    public void mainOffersANewVersionOnceAndAForcedOneWithoutCancel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> SharedPreferenceUtil.getString(context, "app_version", null) != null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog update = prompts().get(0);
        assertTrue(update.isShowing());
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());

        // started again on the same version: no prompt
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The second startup on the same version sets "no_notice_update", and the prompt count
        // then stays at 1.
        waitFor(() -> SharedPreferenceUtil.getBoolean(context, "no_notice_update", false));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, prompts().size());

        // With the flag cleared and "is_force" set, the next Main shows a second prompt whose
        // cancel button is GONE.
        SharedPreferenceUtil.putBoolean(context, "no_notice_update", false);
        SharedPreferenceUtil.putBoolean(context, "is_force", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forced = prompts().get(1);
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
        forced.findViewById(R.id.btn_sure).performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming enqueues the download and stores its id under "download_id", which is how the
        // request is found here.
        DownloadManager.Request request = shadowOf(downloads).getRequest(SharedPreferenceUtil.getLong(context, "download_id", -1));
        assertEquals("http://127.0.0.1/download/bbs-1.0.1.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void splashWithoutNetworkOffersTheSettingsAndStays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds exceed the three-second splash delay, so if Main were going to start it
        // would have done so by now.
        passTime(5);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", SharedPreferenceUtil.getString(context, "TOKEN", ""));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
