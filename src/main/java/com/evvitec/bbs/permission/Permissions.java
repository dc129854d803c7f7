/*
 * Saves a granted or denied flag in shared preferences, keyed by the permission string itself.
 */
package com.evvitec.bbs.permission;

import android.content.Context;

import com.evvitec.bbs.utils.SharedPreferenceUtil;

public class Permissions {
    /**
     * 记录权限是否已获取
     */
    public static void changePermissionState(Context context, String permission, boolean granted) {
        SharedPreferenceUtil.putBoolean(context, permission, granted);
    }
}
