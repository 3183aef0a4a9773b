/*
 * Sends requests to the backend on a shared cached thread pool, using the URL from the string
 * resource followed by the path. Each request ends in exactly one HttpResponseWrapper, passed to
 * the listener on the activity's UI thread. It holds the status and body read from the reply
 * stream, or from the error stream for 400 and up. It holds status 0 and the exception text when
 * no reply came. setUserCountry builds on request to fill in the user's ip and country.
 */
package com.renrevio.proxy.network;

import android.app.Activity;

import com.renrevio.proxy.R;
import com.renrevio.proxy.utils.AppConfigs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Requests to the backend (R.string.backend_url) on a background thread; the answer is handed to
 * the UI thread.
 */
public class NetworkUtils {

    /**
     * A cached pool, so each concurrent request gets its own thread and idle threads are reused.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface UserCountryListener {
        void onUserCountry(boolean is_done);
    }

    /**
     * GET, or POST of a JSON body when body isn't null.
     */
    public static void request(Activity activity, String path, JSONObject body, HTTPRequestListener listener) {
        // Read on the calling thread, before the work moves to the pool.
        String url = activity.getString(R.string.backend_url) + path;
        executor.execute(() -> {
            HttpResponseWrapper response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status_code = connection.getResponseCode();
                // getInputStream throws for error codes, so a status of 400 or more reads the
                // error stream, which can be null and then gives an empty body.
                InputStream in = status_code < 400 ? connection.getInputStream() : connection.getErrorStream();
                response = new HttpResponseWrapper(status_code, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Status 0 marks that no answer came: a connect or read timeout, a bad URL or an
                // I/O failure.
                response = new HttpResponseWrapper(0, e.toString());
            }
            // Copied to a final local so that the UI-thread lambda can capture it.
            HttpResponseWrapper answer = response;
            activity.runOnUiThread(() -> listener.OnRequestDone(answer));
        });
    }

    /**
     * Asks the backend who the caller is; sets USER_IP and USER_COUNTRY.
     */
    public static void setUserCountry(Activity activity, UserCountryListener listener) {
        request(activity, "whoami", null, responseWrapper -> {
            try {
                // Reports true only when the body parses and has both "ip" and "country"; a failed
                // request's error text ends in the catch with false.
                JSONObject user = new JSONObject(responseWrapper.getBody());
                AppConfigs.USER_IP = user.getString("ip");
                AppConfigs.USER_COUNTRY = user.getString("country");
                listener.onUserCountry(true);
            } catch (Exception e) {
                listener.onUserCountry(false);
            }
        });
    }
}
