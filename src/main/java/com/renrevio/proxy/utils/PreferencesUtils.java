/*
 * Keeps string settings in one private preferences file, held in a static field. init must run
 * before any other method, or the others hit a null field. Writes use apply, so they are saved
 * asynchronously. saveServer stores a server as its JSON text, which is the form MainActivity
 * compares against when it restores the selection.
 */
package com.renrevio.proxy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * One preferences file for the whole app; init() must run once from the start.
 */
public class PreferencesUtils {

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("renrevio_proxy", Context.MODE_PRIVATE);
    }

    public static String getStringSinglePrefs(String key, String default_value) {
        return sharedPreferences.getString(key, default_value);
    }

    public static void setStringSinglePref(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void removeSinglePref(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public static void saveServer(JSONObject server) {
        setStringSinglePref("SELECTED_SERVER", server.toString());
    }
}
