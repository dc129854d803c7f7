/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.c.d), which no registry here serves: a vendor push
 * channel as the app's com.tencent.android.tpush.c.e uses it.
 */
package com.tencent.android.tpush.c;

import android.content.Context;

public interface d {
    /** Registers with the channel. */
    void a(Context context);

    /** Unregisters from the channel. */
    void b(Context context);

    /** The channel's token. */
    String c(Context context);

    /** Whether the channel can be used on this device. */
    boolean d(Context context);

    /** The channel's name. */
    String a();
}
