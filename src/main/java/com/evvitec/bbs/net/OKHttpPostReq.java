/*
 * Sends POST requests that keep a progress bar on screen while they run, using the context, URL
 * and string map given to the constructor. postData sends the map as form parameters, while
 * postDataComment and postDataWithJson turn it into a JSON body with Gson. Every request carries a
 * from header set to android and a token header read from SharedPreferenceUtil under the key
 * TOKEN. Each method shows the progress bar before sending and dismisses it on both the error path
 * and the response path. postData hands every response to the Callback, while the JSON methods
 * pass it on only when the code is 200.
 */
package com.evvitec.bbs.net;

import android.content.Context;
import android.content.Intent;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.activity.LoginPhoneActivity;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 能够展示progressbar的网络请求
 */

public class OKHttpPostReq {
    /**
     * These fields are public and are read when a post method runs, not at construction, so
     * changing them between calls changes the next request.
     */
    public Context     context;
    public String      url;
    public HashMap<String,String> map;
    
    public OKHttpPostReq(Context context, String url, HashMap<String,String> map) {
        this.context = context;
        this.url = url;
        this.map = map;
    }
    
    /**
     * On error the progress bar closes and the base class handling runs, but the given callback is
     * not called.
     */
    public void postData(final Callback callback){
        // Shown before the request is queued; both paths below dismiss it, so a new path that
        // skipped the dismiss call would leave it on screen.
        ProgressBarUtil.showProgress(context);
        OkHttpUtils
        .post()
        .addHeader("from","android")
        .addHeader("token", SharedPreferenceUtil.getString(context,"TOKEN",""))
        .params(map)
        .url(url)
        .build()
        .execute(new ApiStringCallBack(context) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ProgressBarUtil.dismissProgress(context);
            }
            
            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(context);
                // There is no status code check here, so any body that reaches onResponse goes to
                // the caller.
                callback.onResponse(response, id);
            }
            
        });
    }
    
    
    /**
     * 给文章/讨论区评论
     * @param callback
     */
    public void postDataComment(final Callback callback){
        // When no user is logged in, the login screen opens and no request is sent, so the
        // callback never fires for this call.
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(context, LoginPhoneActivity.class);
            context.startActivity(intent);
        }
        else {
        
            ProgressBarUtil.showProgress(context);
            OkHttpUtils
                    .postString()
                    .addHeader("from", "android")
                    .addHeader("token", SharedPreferenceUtil.getString(context, "TOKEN", ""))
                    .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(new Gson().toJson(map))
                    .url(url)
                    .build().
                    execute(new ApiStringCallBack(context) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            ProgressBarUtil.dismissProgress(context);
                            MyToast.show(context,"失败，请稍后重试");
                        }
                        
                        @Override
                        public void onResponse(String response, int id) {
                            ProgressBarUtil.dismissProgress(context);
                            // code is the field held by the ApiStringCallBack base class. 200
                            // forwards the body, and 300 shows the message parsed from the body as
                            // ErrorPOJO. Any other code shows a generic retry toast.
                            if (code == 200) {
                                callback.onResponse(response, id);
                            }
                            else if (code == 300) {
                                ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                                MyToast.show(context,errorPOJO.getMessage());
                            }
                            else {
                                MyToast.show(context,"失败，请稍后重试");
                            }
                        }
                        
                    });
        }
    }
    
    /**
     * Sends the same JSON body and headers as postDataComment, but without the login check or the
     * uid header.
     */
    public void postDataWithJson(final Callback callback){
        ProgressBarUtil.showProgress(context);
        OkHttpUtils
        .postString()
        .addHeader("from","android")
        .addHeader("token",SharedPreferenceUtil.getString(context,"TOKEN",""))
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .content(new Gson().toJson(map))
        .url(url)
        .build()
        .execute(new ApiStringCallBack(context) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ProgressBarUtil.dismissProgress(context);
            }
            
            @Override
            public void onResponse(String response, int id) {
                ProgressBarUtil.dismissProgress(context);
                // Unlike postDataComment, a code other than 200 or 300 ends here with only the
                // progress bar dismissed and no toast.
                if (code == 200) {
                    callback.onResponse(response, id);
                }
                else if (code == 300) {
                    ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(context,errorPOJO.getMessage());
                }
            }
            
        });
    }
}
