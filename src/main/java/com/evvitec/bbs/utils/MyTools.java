/*
 * Returns the display height and width in pixels, read from the context resources' display metrics
 * on every call.
 */
package com.evvitec.bbs.utils;

import android.content.Context;

public class MyTools {
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
