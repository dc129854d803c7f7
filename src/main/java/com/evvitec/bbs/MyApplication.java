/*
 * Keeps process-wide statics: the application instance, one greenDAO session over "collection.db",
 * and a cached login user. onCreate must run before any static getter, because getContext
 * dereferences ins. The user is stored as JSON in SharedPreferences under "user". setUserPhonePOJO
 * writes the cache and the preferences together. getUserPhonePOJO reads the preferences only while
 * the cache is null.
 */
package com.evvitec.bbs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.greendao.db.DaoMaster;
import com.evvitec.bbs.greendao.db.DaoSession;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.android.tpush.XGPushManager;

public class MyApplication extends Application {
    private static final String USER = "user";

    private static MyApplication ins;
    private static UserPhonePOJO userPhonePOJO;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        ins = this;
        // Clearing the cache makes the first getUserPhonePOJO call load the user from preferences.
        userPhonePOJO = null;
        XGPushManager.registerPush(this);
        // Opens the writable database at startup; OpenHelper creates the table on a fresh install.
        daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "collection.db").getWritableDb()).newSession();
    }

    public static MyApplication getIns() {
        return ins;
    }

    public static Context getContext() {
        return ins.getApplicationContext();
    }

    /**
     * 本地自选（greenDAO）
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static Gson buildGson() {
        // Builds a new Gson with default settings on each call.
        return new GsonBuilder().create();
    }

    public static boolean isLogin() {
        return SharedPreferenceUtil.getBoolean(getContext(), Constant.LOGIN, false);
    }

    /**
     * 登录用户，保存在SharedPreferences里
     */
    public static UserPhonePOJO getUserPhonePOJO() {
        // Returns null when nothing is stored or the stored string is empty.
        if (userPhonePOJO == null) {
            String json = SharedPreferenceUtil.getString(getContext(), USER, null);
            if (!TextUtils.isEmpty(json)) {
                userPhonePOJO = buildGson().fromJson(json, UserPhonePOJO.class);
            }
        }
        return userPhonePOJO;
    }

    public static void setUserPhonePOJO(UserPhonePOJO userPhonePOJO) {
        MyApplication.userPhonePOJO = userPhonePOJO;
        // The in-memory copy and the stored JSON are updated together, so a later process start
        // reloads the same user.
        SharedPreferenceUtil.putString(getContext(), USER, buildGson().toJson(userPhonePOJO));
    }
}
