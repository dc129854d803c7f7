/*
 * Walks the app from its launch activity through each activity it starts, one at a time, under
 * Robolectric's native graphics mode. Each step builds the activity from the intent the previous
 * one recorded, then lets network answers and looper work run. It then draws the window into a
 * numbered PNG and prints the visible texts of the window and of any dialog still showing. The
 * walk ends at the first activity that starts nothing.
 */
package com.evvitec.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitec.bbs.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host here: starts the API server's stand-in, launches the launcher activity,
 * lets its work run, follows each activity it starts, saves each screen as a PNG under
 * target/screens and prints the texts it shows, those of its open dialogs too. Not part of the test run (README: the start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        File screens = new File("target/screens");
        // The path is relative to the working directory, and the result of mkdirs is ignored, so
        // an existing directory is simply reused.
        screens.mkdirs();
        // A null intent for the first step lets Robolectric build the launch activity with its
        // default intent.
        Intent intent = null;
        Class<? extends Activity> launch = SplashActivity.class;
        // n numbers the screens in launch order, so the first file is 1-SplashActivity.png and the
        // names sort as the walk went.
        for (int n = 1; launch != null; n++) {
            Activity activity = Robolectric.buildActivity(launch, intent).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            // A view that was never laid out reports 0×0, and createBitmap rejects zero sizes,
            // hence the floor of 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, n + "-" + launch.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // The shown-dialogs list can still hold dialogs dismissed since, so only those still
            // showing add their texts.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    collectTexts(dialog.getWindow().getDecorView(), texts);
                }
            }
            System.out.println("== " + launch.getSimpleName() + " (" + png + ")");
            for (String text : texts) {
                System.out.println("   " + text);
            }
            // Only the next started intent is followed and it is taken off the shadow's queue; any
            // further starts from this activity are not visited.
            intent = shadowOf(activity).getNextStartedActivity();
            launch = intent == null ? null : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    /** Lets network answers and delayed work run until the app is quiet. */
    private static void settle() throws Exception {
        // Each round sleeps 300 ms of real time so that OkHttp's threads can post their answers,
        // then runs one second of looper time: about 3 s of wall clock and 10 s of simulated time
        // in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(300);
            passTime(1);
        }
    }

    /**
     * Pre-order, depth-first: a view that is not VISIBLE hides its whole subtree, and empty
     * TextViews, buttons and edit fields included, add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
