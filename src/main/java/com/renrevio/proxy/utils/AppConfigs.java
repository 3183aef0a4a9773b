package com.renrevio.proxy.utils;

import com.renrevio.proxy.fragments.LogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the backend told about the app and the user. Empty until the answers arrive.
 */
public class AppConfigs {
    public static String USER_COUNTRY = "";
    public static String USER_IP = "";
    public static JSONObject APP_DATA = new JSONObject();
    public static JSONArray FREE_SERVERS_LIST = new JSONArray();

    /**
     * The ad unit id that APP_DATA's "admob_ads" gives the named ad, "" when it gives none.
     */
    public static String getAdUnitId(String ads_name) {
        JSONObject admob_ads = APP_DATA.optJSONObject("admob_ads");
        return admob_ads == null ? "" : admob_ads.optString(ads_name);
    }

    public static void logAdsEvent(String type, String event) {
        LogFragment.setLog("ADS " + type, event);
    }

    public static void logClickEvent(String event) {
        LogFragment.setLog("CLICK", event);
    }
}
