/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.c.a.f), which no registry here serves: the Xiaomi
 * channel, unusable here like the FCM one (c.a.a).
 */
package com.tencent.android.tpush.c.a;

public class f extends a {
    @Override
    public String a() {
        return "xiaomi";
    }
}
