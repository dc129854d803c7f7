/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushTextMessage), which no registry here serves:
 * a text message the push service delivers.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
