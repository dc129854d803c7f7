/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushRegisterResult), which no registry here serves.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
