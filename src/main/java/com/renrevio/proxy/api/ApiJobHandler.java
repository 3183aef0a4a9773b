/*
 * Reports a named event with a description to the backend's "event" path as a POST and ignores the
 * reply.
 */
package com.renrevio.proxy.api;

import android.app.Activity;

import com.renrevio.proxy.network.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJobHandler {

    /**
     * Posts an event; its answer is not awaited.
     */
    public static void setEvent(Activity activity, String name, String description) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", name).put("description", description);
        } catch (JSONException ignored) {
        }
        // The empty listener drops the answer, including a failed one.
        NetworkUtils.request(activity, "event", event, responseWrapper -> {
        });
    }
}
