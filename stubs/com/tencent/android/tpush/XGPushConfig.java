/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushConfig), which no registry here serves.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** Push goes through XG's own channel here: no FCM. */
    public static boolean isUsedFcmPush(Context context) {
        return false;
    }
}
