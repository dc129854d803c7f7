/*
 * Keeps one shared loading dialog in a static field. Showing first dismisses any dialog already
 * open, so at most one is shown at a time. It skips activities that are finishing. dismissProgress
 * ignores its context argument and always clears the field.
 */
package com.evvitec.bbs.view.loadingview;

import android.app.Activity;
import android.content.Context;

public class ProgressBarUtil {
    private static GLCustomProgressDialog dialog;

    public static void showProgress(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissProgress(context);
        dialog = new GLCustomProgressDialog(context, "加载中...");
        dialog.show();
    }

    public static void dismissProgress(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
