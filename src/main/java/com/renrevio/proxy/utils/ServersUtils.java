/*
 * Process-wide static state that any class can read or write: the selected server, a flag for
 * loaded ads, and the limits and dialog texts that setServerSettings copies from a JSON object.
 */
package com.renrevio.proxy.utils;

import org.json.JSONObject;

/**
 * The selected server, and the limits ("HH:MM:SS") and texts of APP_DATA's
 * "server_setting_details", each under its field name in lower case.
 */
public class ServersUtils {
    public static JSONObject SELECTED_SERVER;
    public static boolean IS_ADS_LOADED = false;

    /**
     * These defaults stay in force until setServerSettings finds the matching keys.
     */
    public static String NORMAL_CONNECTION_TIME_LIMIT = "00:30:00";
    public static String SUPER_CONNECTION_TIME_LIMIT = "04:00:00";
    public static String NORMAL_CONNECTION_TIME_EN_DIALOG = "";
    public static String NORMAL_CONNECTION_TIME_FA_DIALOG = "";
    public static String Boost_TITLE_EN = "";
    public static String Boost_DESC_EN = "";
    public static String Boost_TITLE_FA = "";
    public static String Boost_DESC_FA = "";

    public static void setServerSettings(JSONObject details) {
        // A missing limit key keeps the current value, so a partial object never wipes a limit,
        // while a missing text key below sets its field to an empty string.
        NORMAL_CONNECTION_TIME_LIMIT = details.optString("normal_connection_time_limit", NORMAL_CONNECTION_TIME_LIMIT);
        SUPER_CONNECTION_TIME_LIMIT = details.optString("super_connection_time_limit", SUPER_CONNECTION_TIME_LIMIT);
        NORMAL_CONNECTION_TIME_EN_DIALOG = details.optString("normal_connection_time_en_dialog");
        NORMAL_CONNECTION_TIME_FA_DIALOG = details.optString("normal_connection_time_fa_dialog");
        Boost_TITLE_EN = details.optString("boost_title_en");
        Boost_DESC_EN = details.optString("boost_desc_en");
        Boost_TITLE_FA = details.optString("boost_title_fa");
        Boost_DESC_FA = details.optString("boost_desc_fa");
    }
}
