/*
 * Keeps one lazily built shared instance whose first construction stores the context in c and sets
 * the static field f: to an a when XGPushConfig reports FCM push in use, otherwise to an instance
 * of class f or b by matching the lowercased manufacturer against two names, else left null.
 * Instance methods call into f, giving false, null or no action when f is null; b, c and d also
 * skip the call unless f.d(c) returns true.
 */
package com.tencent.android.tpush.c;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.c.a.a;
import com.tencent.android.tpush.c.a.f;

import java.util.Locale;

public class e {
    public static String a = "";
    public static String b = "";
    public static Context c = null;
    public static boolean d = false;
    private static volatile e e = null;
    private static volatile d f = null;
    private int g = -1;

    public boolean a() {
        if (f == null)
            return false;

        return f.d(c);
    }

    private e(Context context) {
        c = context;
        if (f == null) {
            if (XGPushConfig.isUsedFcmPush(context)) {
                f = new a();
            } else {
                String str = e();
                if ("xiaomi".equals(str)) {
                    f = new f();
                } else if ("huawei".equals(str)) {
                    f = new com.tencent.android.tpush.c.a.b();
                }
            }

        }
    }

    /**
     * Double-checked locking on the volatile field e builds the instance once; later calls return
     * it and ignore their context argument.
     */
    public static e a(Context context) {
        if (e == null) {
            synchronized (e.class) {
                if (e == null) {
                    e = new e(context);
                }
            }
        }
        return e;
    }

    public void b() {
        if (f == null || c == null || (!f.d(c)))
            return;

        f.a(c);
    }

    public void c() {
        if (f == null || c == null || (!f.d(c)))
            return;

        f.b(c);
    }

    public String d() {
        if (f == null || (!f.d(c)))
            return null;

        return f.c(c);
    }

    public static String e() {
        String str = Build.MANUFACTURER;
        // Locale.ENGLISH keeps lowercasing independent of the device language; a null or empty
        // manufacturer is returned unchanged.
        if (!TextUtils.isEmpty(str)) str = str.trim().toLowerCase(Locale.ENGLISH);

        return str;
    }

    public static void a(Context context, String value) {
        a = value;
    }

    public static void b(Context context, String value) {
        b = value;
    }

    public String f() {
        if (f == null) return null;

        return f.a();
    }

    public boolean g() {
        if (f == null) return false;

        return f.d(c);
    }
}
