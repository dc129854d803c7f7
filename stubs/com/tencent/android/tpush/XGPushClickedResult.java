/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushClickedResult), which no registry here serves:
 * a click on a notification XGPushManager showed, read from the broadcast the click sends.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private final Intent intent;

    XGPushClickedResult(Intent intent) {
        this.intent = intent;
    }

    public String getTitle() {
        return intent.getStringExtra(XGPushBaseReceiver.TITLE);
    }

    public String getContent() {
        return intent.getStringExtra(XGPushBaseReceiver.CONTENT);
    }

    /** Local notifications carry no custom content. */
    public String getCustomContent() {
        return null;
    }

    /** The click opened no activity of its own: the receiver decides. */
    public String getActivityName() {
        return null;
    }

    public long getMsgId() {
        return intent.getLongExtra(XGPushBaseReceiver.MSG_ID, 0);
    }

    /** The feedback's kind: a click. */
    public long getActionType() {
        return XGPushBaseReceiver.CLICKED;
    }

    public int getNotificationActionType() {
        return intent.getIntExtra(XGPushBaseReceiver.ACTION_TYPE, 0);
    }
}
