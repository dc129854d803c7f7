/*
 * Shows a dialog that asks whether to open the wireless settings. It calls nothing unless the user
 * presses the positive button. The context must be able to host a dialog window, such as an
 * Activity, and it is reused to launch the settings screen.
 */
package com.evvitec.bbs.net;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evvitec.bbs.utils.CommenUtil;

public class CheckNetState {
    /**
     * 没有网络时提示去设置
     */
    public static void initNetState(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("网络不可用")
                .setMessage("当前没有网络连接，是否去设置网络？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommenUtil.startWirelessSetting(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
