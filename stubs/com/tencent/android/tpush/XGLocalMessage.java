/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGLocalMessage), which no registry here serves:
 * a notification the app asks XGPushManager.addLocalNotification to show.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;
    private int action_type;

    public void setType(int type) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    /** The stand-in shows a local notification at once: date, hour and minute are not kept. */
    public void setDate(String date) {
    }

    public void setHour(String hour) {
    }

    public void setMin(String min) {
    }
}
