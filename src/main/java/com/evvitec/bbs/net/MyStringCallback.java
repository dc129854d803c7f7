/*
 * Saves each response's HTTP status in code, and also lets status 300 reach onResponse instead of
 * onError.
 */
package com.evvitec.bbs.net;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Response;

public abstract class MyStringCallback extends StringCallback {
    protected int code;

    @Override
    public boolean validateReponse(Response response, int id) {
        code = response.code();

        return super.validateReponse(response, id) || code == 300;
    }

}
