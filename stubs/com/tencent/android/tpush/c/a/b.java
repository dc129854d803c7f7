/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.c.a.b), which no registry here serves: the Huawei
 * channel, unusable here like the FCM one (c.a.a).
 */
package com.tencent.android.tpush.c.a;

public class b extends a {
    @Override
    public String a() {
        return "huawei";
    }
}
