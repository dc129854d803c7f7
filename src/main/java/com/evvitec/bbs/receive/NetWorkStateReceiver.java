/*
 * Broadcast receiver that asks the connectivity service for the active network on each broadcast.
 * When there is none, or it is not connected, it shows a short toast; it shows nothing when the
 * network comes back.
 */
package com.evvitec.bbs.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvitec.bbs.utils.MyToast;

/**
 * 网络状态变化：断网时提示
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            MyToast.show(context, "网络连接已断开，请检查网络");
        }
    }
}
