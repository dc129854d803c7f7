/*
 * Static helpers that post a string map to a URL as a Gson JSON body, with from and token headers
 * and no progress bar. Both overloads handle the reply the same way. Network errors and unknown
 * status codes show a connection-failure toast, and code 300 shows the message parsed as
 * ErrorPOJO. Only code 200 reaches the caller's Callback. The second overload also sends a uid
 * header.
 */
package com.evvitec.bbs.net;

import android.content.Context;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 把要请求的json字符串转为json后方可请求
 */

public class OkHttpPostString{
    /**
     * An empty map is serialized as {} and still sent, and a null map becomes the JSON text null
     * through Gson.toJson.
     */
    public static void postString(final Context context, String url, HashMap<String, String> map, final Callback callback) {
        OkHttpUtils
        .postString()
        .addHeader("from","android")
        .addHeader("token", SharedPreferenceUtil.getString(context,"TOKEN",""))
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .content(new Gson().toJson(map))
        .url(url)
        .build().
        execute(new ApiStringCallBack(context) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base class handling runs first and the toast is added on top of it; the
                // callback is not called on failure.
                super.onError(call, e, id);
                MyToast.show(context,"联网失败，请检查网络");
            }
            
            @Override
            public void onResponse(String response, int id) {
                // code comes from the ApiStringCallBack base class, and Callback.onResponse is
                // reached only for 200.
                if (code == 200) {
                    callback.onResponse(response, id);
                }
                else if (code == 300) {
                    ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(context,errorPOJO.getMessage());
                }
                else {
                    MyToast.show(context,"联网失败，请检查网络");
                }
            }
            
        });
    }
    
    
    /**
     * 加头，value作为uid头发送
     * @param context
     * @param url
     * @param callback
     */
    public static void postString(final Context context, String url, HashMap<String, String> map, String key, String value, final Callback callback) {
        OkHttpUtils
                .postString()
                .addHeader("from","android")
                .addHeader("token", SharedPreferenceUtil.getString(context,"TOKEN",""))
                .addHeader("uid", value)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(map))
                .url(url)
                .build().
                execute(new ApiStringCallBack(context) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        MyToast.show(context,"联网失败，请检查网络");
                    }
                    
                    @Override
                    public void onResponse(String response, int id) {
                        // This branching matches the first overload, so keep the two in step when
                        // changing how replies are handled.
                        if (code == 200) {
                            callback.onResponse(response, id);
                        }
                        else if (code == 300) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(context,errorPOJO.getMessage());
                        }
                        else {
                            MyToast.show(context,"联网失败，请检查网络");
                        }
                    }
                    
                });
    }
    
  
}
