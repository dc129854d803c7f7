/*
 * Keeps the day/night setting in a lazily created singleton whose darkmodel field mirrors the
 * boolean stored under "darkmodel" in the private "DAYNIGHT" preferences file. load copies the
 * stored value into the field, giving false when the key is absent. Callers change the field
 * directly, and save then writes it back asynchronously through apply. clear removes the key, so
 * the next load yields false.
 */
package com.evvitec.bbs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvitec.bbs.MyApplication;

public class SharedPreDoN {
    private static SharedPreDoN sharedpreutil = null;
    final String DARKMODEL = "darkmodel";
    boolean darkmodel;
    private final static String PREFERENCE_NAME = "DAYNIGHT";

    /**
     * 白天模式还是黑夜模式
     */
    private SharedPreDoN() {

    }


    /**
     * 返回单例模式
     */
    public static SharedPreDoN getInstance() {
        if (sharedpreutil == null) {
            synchronized (SharedPreDoN.class) {
                sharedpreutil = new SharedPreDoN();
            }
        }
        return sharedpreutil;
    }


    /**
     * The preferences are fetched again from the application context on each call rather than
     * cached.
     */
    private SharedPreferences getSharedPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }


    /**
     * 加载
     */
    public void load() {
        SharedPreferences prefer = getSharedPreferences();
        darkmodel = prefer.getBoolean(DARKMODEL, false);
    }

    /**
     * 保存操作
     */
    public void save() {

        SharedPreferences prefer = getSharedPreferences();
        SharedPreferences.Editor editor = prefer.edit();

        editor.putBoolean(DARKMODEL, darkmodel);
        editor.apply();


    }

    /**
     * 清除
     */
    public void clear() {
        SharedPreferences prefer = getSharedPreferences();
        prefer.edit().remove(DARKMODEL).apply();

    }



}
