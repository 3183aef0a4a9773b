/*
 * Runs a single proxy core at a time, held in static state that startCore, stopCore and isRunning
 * share. startCore first stops any earlier core, then starts a new one for the server's ip and
 * port. It also posts a main-thread tick every 1000 ms that counts seconds, broadcasts the
 * counters and reschedules itself until the limit is reached. stopCore removes pending ticks
 * before it stops the loop. toSeconds and formatTime convert between "HH:MM:SS" and a second
 * count, so the limit string and the broadcast DURATION share one format.
 */
package com.renrevio.lib.v2ray.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import libv2ray.V2RayPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts and stops the proxy core for a server. While it runs, "RENREVIO_CONNECTION_INFO" is
 * broadcast once a second with DURATION ("HH:MM:SS"), UPLOAD_SPEED and DOWNLOAD_SPEED; the core
 * stops when DURATION reaches CONNECTION_LIMITATION_TIME.
 */
public class V2rayCoreManager {
    /**
     * Read again on every tick, so a change takes effect while a core runs; it must keep the
     * HH:MM:SS form that toSeconds parses.
     */
    public static String CONNECTION_LIMITATION_TIME = "00:30:00";

    private static V2RayPoint v2RayPoint;
    private static Handler handler;
    private static int seconds;

    public static void startCore(Context context, JSONObject server) throws JSONException {
        // Clears the previous core's pending tick and loop, so only one tick chain counts seconds.
        stopCore();
        v2RayPoint = new V2RayPoint(server.getString("vpn_server_ip"), server.getInt("vpn_server_port"));
        v2RayPoint.runLoop();
        seconds = 0;
        handler = new Handler(Looper.getMainLooper());
        Context app_context = context.getApplicationContext();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seconds++;
                app_context.sendBroadcast(new Intent("RENREVIO_CONNECTION_INFO")
                        .putExtra("DURATION", formatTime(seconds))
                        .putExtra("UPLOAD_SPEED", v2RayPoint.queryStats("uplink") + " B/s")
                        .putExtra("DOWNLOAD_SPEED", v2RayPoint.queryStats("downlink") + " B/s"));
                // With the default "00:30:00", toSeconds gives 1800, so the 1800th tick still
                // broadcasts "00:30:00" and then stops the core.
                if (seconds >= toSeconds(CONNECTION_LIMITATION_TIME)) stopCore();
                else handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public static void stopCore() {
        // Returns early when no core is held, so repeated calls, or a call before any start, do
        // nothing.
        if (v2RayPoint == null) return;
        // Drops the pending tick, which would otherwise read v2RayPoint after it is nulled.
        handler.removeCallbacksAndMessages(null);
        v2RayPoint.stopLoop();
        v2RayPoint = null;
    }

    public static boolean isRunning() {
        return v2RayPoint != null && v2RayPoint.isRunning();
    }

    /**
     * "HH:MM:SS" as seconds.
     */
    public static int toSeconds(String time) {
        String[] parts = time.split(":");
        // Example: "01:02:03" gives 3600 + 120 + 3 = 3723; a string with fewer than three parts
        // throws.
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    public static String formatTime(int seconds) {
        // Hours are not wrapped: 3723 gives "01:02:03" and 90000 gives "25:00:00".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
