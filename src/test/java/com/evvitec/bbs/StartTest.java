package com.evvitec.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evvitec.bbs.activity.SplashActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void splashStoresTokenAndOpensMainWithTabsFromNavigation() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> !SharedPreferenceUtil.getString(context, "TOKEN", "").isEmpty());
        assertEquals("1.0.1", SharedPreferenceUtil.getString(context, "app_version", null));
        passTime(3);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> MainActivity.homeTabPOJO != null);
        assertEquals("BTC", MainActivity.homeTabPOJO.getCoins().get(0).getName());
        assertEquals("综合讨论", MainActivity.homeTabPOJO.getBbs().get(0).getName());
        assertEquals("资讯", ((TextView) main.findViewById(R.id.main_tab_news)).getText().toString());
    }

    @Test
    public void splashWithoutNetworkOffersTheSettingsAndStays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        passTime(5);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", SharedPreferenceUtil.getString(context, "TOKEN", ""));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
