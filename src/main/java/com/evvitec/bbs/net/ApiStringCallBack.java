/*
 * Base callback that records the HTTP status, accepts 300 along with the default successes, and
 * ignores errors, so subclasses only implement onResponse.
 */
package com.evvitec.bbs.net;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ApiStringCallBack extends MyStringCallback {

    private Context context;
    /**
     * This public field hides the inherited protected code; validateReponse fills both, since
     * super also stores the status.
     */
    public int code;

    public ApiStringCallBack(Context context) {
        this.context = context;
    }


    @Override
    public boolean validateReponse(Response response, int id) {
        code = response.code();

        return super.validateReponse(response, id) || code == 300;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public abstract void onResponse(String response, int id);

}
