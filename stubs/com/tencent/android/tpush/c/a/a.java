/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.c.a.a), which no registry here serves: the FCM channel.
 * No vendor push service runs on this machine: the channel is never usable, so it registers nothing and has no token.
 */
package com.tencent.android.tpush.c.a;

import android.content.Context;

import com.tencent.android.tpush.c.d;

public class a implements d {
    @Override
    public void a(Context context) {
    }

    @Override
    public void b(Context context) {
    }

    @Override
    public String c(Context context) {
        return null;
    }

    @Override
    public boolean d(Context context) {
        return false;
    }

    @Override
    public String a() {
        return "fcm";
    }
}
