/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry here serves: the base of the
 * app's receiver. The push service is not rebuilt: XGPushManager's stand-in broadcasts to the receiver the
 * manifest registers for the two actions below what the service would (a register result, a text message,
 * a click on a notification), and this base hands each to the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String TYPE = "type", TOKEN = "token", TITLE = "title", CONTENT = "content";
    static final String MSG_ID = "msg_id", ACTION_TYPE = "action_type";
    static final int REGISTERED = 1, CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(TITLE), intent.getStringExtra(CONTENT)));
        } else if (intent.getIntExtra(TYPE, 0) == REGISTERED) {
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(TOKEN)));
        } else if (intent.getIntExtra(TYPE, 0) == CLICKED) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
