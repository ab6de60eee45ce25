/*
 * Stores three strings (one, name and password) in a single private SharedPreferences file. Each
 * cache method writes one key with a synchronous commit, and the matching get method reads that
 * key back. A getter returns null when its key was never stored.
 */
package com.bradenia.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储变量SaveData.java
 */
public class SaveData {

    /**
     * Every getter and cacher uses only this file name, so changing it makes previously cached
     * values unreachable.
     */
    public static final String APP_QDY_NAME = "app_qdy_zjpww1";
    public static final String APP_ONE = "one1";
    public static final String APP_NAME = "name";
    public static final String APP_PASSWORD = "password";

    public static void cacheONE(Context context, String one) {
        SharedPreferences.Editor e = context.getSharedPreferences(
                APP_QDY_NAME, Context.MODE_PRIVATE).edit();
        e.putString(APP_ONE, one);
        // commit() writes synchronously on the calling thread, so the getters see the new value as
        // soon as this returns.
        e.commit();
    }

    public static String getONE(Context context) {
        SharedPreferences s = context.getSharedPreferences(APP_QDY_NAME,
                Context.MODE_PRIVATE);
        return s.getString(APP_ONE, null);
    }

    public static void cacheName1(Context context, String name) {
        SharedPreferences.Editor e = context.getSharedPreferences(
                APP_QDY_NAME, Context.MODE_PRIVATE).edit();
        e.putString(APP_NAME, name);
        e.commit();
    }

    public static String getName1(Context context) {
        SharedPreferences s = context.getSharedPreferences(APP_QDY_NAME,
                Context.MODE_PRIVATE);
        return s.getString(APP_NAME, null);
    }

    public static void cachePassWord1(Context context, String password) {
        SharedPreferences.Editor e = context.getSharedPreferences(
                APP_QDY_NAME, Context.MODE_PRIVATE).edit();
        e.putString(APP_PASSWORD, password);
        e.commit();
    }

    public static String getPassWord1(Context context) {
        SharedPreferences s = context.getSharedPreferences(APP_QDY_NAME,
                Context.MODE_PRIVATE);
        return s.getString(APP_PASSWORD, null);
    }

}
