/*
 * Wraps the backend paths the app calls: "app_data" as a GET, and "contact" as a POST of the
 * user's feedback flags, suggestion and email. Each answer reaches the caller's listener on the UI
 * thread.
 */
package com.renrevio.proxy.api;

import android.app.Activity;

import com.renrevio.proxy.network.HTTPRequestListener;
import com.renrevio.proxy.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's calls.
 */
public class ApiMethods {

    public static void getAppData(Activity activity, HTTPRequestListener listener) {
        // A null body makes NetworkUtils send a GET.
        NetworkUtils.request(activity, "app_data", null, listener);
    }

    public static void setUserContact(Activity activity, boolean speed, boolean connection, boolean ads,
                                      boolean crash, boolean servers, String suggestion, String email,
                                      HTTPRequestListener listener) {
        JSONObject contact = new JSONObject();
        try {
            contact.put("speed", speed).put("connection", connection).put("ads", ads)
                    .put("crash", crash).put("servers", servers)
                    .put("suggestion", suggestion).put("email", email);
        } catch (JSONException ignored) {
        }
        // The body is never null here, so NetworkUtils sends it as a JSON POST.
        NetworkUtils.request(activity, "contact", contact, listener);
    }
}
