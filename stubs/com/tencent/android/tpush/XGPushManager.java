/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry here serves.
 * registerPush makes the token on this machine (from the device id and the package) and answers through the
 * receiver's broadcast; pushTextMessage delivers a message that a run or a test hands it, as the service would;
 * addLocalNotification shows a real Android notification whose click is broadcast to the receiver.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {
    private static int lastId;

    public static void registerPush(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((device + context.getPackageName()).getBytes()).toString().replace("-", "");
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.REGISTERED).putExtra(XGPushBaseReceiver.TOKEN, token));
    }

    /** What the push service delivers to the app: a text message. */
    public static void pushTextMessage(Context context, String title, String content) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.TITLE, title).putExtra(XGPushBaseReceiver.CONTENT, content));
    }

    /** Shown at once (the app's messages carry a time already past). */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
        int id = ++lastId;
        Intent click = feedback(context, XGPushBaseReceiver.CLICKED).putExtra(XGPushBaseReceiver.MSG_ID, (long) id)
                .putExtra(XGPushBaseReceiver.TITLE, message.getTitle()).putExtra(XGPushBaseReceiver.CONTENT, message.getContent())
                .putExtra(XGPushBaseReceiver.ACTION_TYPE, message.getAction_type());
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    private static Intent feedback(Context context, int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.TYPE, type);
    }
}
