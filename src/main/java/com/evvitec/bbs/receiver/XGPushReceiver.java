/*
 * Handles callbacks from the push SDK. It saves the registration token to preferences, turns
 * incoming pass-through text messages into local notifications, and opens AcceptPushActivity with
 * the title and content when a notification is tapped. The unregister, tag and notification-shown
 * callbacks only log.
 */
package com.evvitec.bbs.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.activity.AcceptPushActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGPushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "TPush";

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        // The integer result argument is not consulted; any non-null token is saved under
        // "XG_token" and replaces the previous one.
        String token = xgPushRegisterResult.getToken();
        if(token != null){
            Log.d("sss", "onRegisterResult");
            SharedPreferenceUtil.putString(MyApplication.getContext(),"XG_token",token);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        Log.d(TAG, "onUnregisterResult: ");
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Log.d(TAG, "onSetTagResult: ");
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        Log.d(TAG, "onDeleteTagResult: ");

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.d("sss", "onTextMessage: "+xgPushTextMessage.getContent());
        // Only the title and content come from the incoming message; the type, action type, date,
        // hour and minute of the local notification are fixed values.
        XGLocalMessage localMg = new XGLocalMessage();
        localMg.setType(1);
        localMg.setTitle(xgPushTextMessage.getTitle());
        localMg.setContent(xgPushTextMessage.getContent());
        localMg.setAction_type(4);
        localMg.setDate("20180118");
        localMg.setHour("19");
        localMg.setMin("30");
        XGPushManager.addLocalNotification(context, localMg);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Intent intent = new Intent(context ,AcceptPushActivity.class);
        Bundle bundle = new Bundle();
        // Only title and content are forwarded as extras; custom content, action type and message
        // id are written to the log but not passed on.
        bundle.putString("content",xgPushClickedResult.getContent());
        bundle.putString("title",xgPushClickedResult.getTitle());
        Log.d(TAG, "onNotifactionClickedResult: title"+xgPushClickedResult.getTitle()+
                "\ncustomcontent"+xgPushClickedResult.getCustomContent()+
                "\ncontent"+xgPushClickedResult.getContent()+
                "\nactiontype"+xgPushClickedResult.getActionType()+
                "\nactivityname"+xgPushClickedResult.getActivityName()+
                "\nMsgId"+xgPushClickedResult.getMsgId()+
                "\nnotificationActionType"+xgPushClickedResult.getNotificationActionType());
        intent.putExtras(bundle);
        // A receiver context has no task of its own, so NEW_TASK is required to start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.d(TAG, "onNotifactionShowedResult: ");
    }
}
