/*
 * Wraps the app's private "belvelor_sp" preferences file. Strings and ints are stored directly.
 * Objects are stored as Gson JSON text, which getObject parses back into the requested class. Each
 * getInstance call builds a new helper over the application context.
 */
package com.belvelor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 封装；对象以 Gson JSON 字符串保存。
 * The "2" methods write at once (commit), the others in the background (apply).
 */
public class SpHelper {
    private static final String SP_NAME = "belvelor_sp";

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SpHelper(Context context) {
        // The application context is used so that a helper never keeps an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The framework caches the preferences file, so a helper per call is cheap and always reads
     * the current application's file.
     */
    public static SpHelper getInstance(Context context) {
        return new SpHelper(context);
    }

    /**
     * Null when nothing (or an empty string) is stored under the key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // Text that is not valid JSON for clazz makes Gson throw.
        return gson.fromJson(sp.getString(key, ""), clazz);
    }

    public void putObject(String key, Object object) {
        // Gson writes a null object as the text "null", which getObject reads back as null.
        sp.edit().putString(key, gson.toJson(object)).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public void putString2(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void putInt2(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void remove2(String key) {
        sp.edit().remove(key).commit();
    }
}
