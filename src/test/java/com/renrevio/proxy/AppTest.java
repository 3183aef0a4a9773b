/*
 * Base class for the app's Robolectric tests. Before each test resetApp starts Backend, empties
 * its records and resets the app's static state; the test then drives the app through launch,
 * clicks and the paused main looper. Background threads hand results over by posting to that
 * looper, so waitFor keeps idling it until a condition holds.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.fragments.HomeFragment;
import com.renrevio.proxy.fragments.SpeedUpFragment;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in and the app as the system does; helpers to drive it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        Backend.start();
        Backend.CONTACTS.clear();
        Backend.EVENTS.clear();
        // Stops any core still running from an earlier test, so isRunning checks start from a
        // stopped core.
        V2rayCoreManager.stopCore();
        AppConfigs.USER_COUNTRY = "";
        AppConfigs.USER_IP = "";
        AppConfigs.APP_DATA = new JSONObject();
        AppConfigs.FREE_SERVERS_LIST = new JSONArray();
        ServersUtils.SELECTED_SERVER = null;
        HomeFragment.VPN_CONNECTION_STATE = 0;
        SpeedUpFragment.IS_SPEED_UP = false;
    }

    /** Launches MainActivity and waits for the app data. */
    protected void launch() {
        // Emptied first so the wait below ends only on servers from this launch, not on a list
        // left by an earlier launch in the same test.
        AppConfigs.FREE_SERVERS_LIST = new JSONArray();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> AppConfigs.FREE_SERVERS_LIST.length() > 0);
    }

    protected static void idle() {
        // Runs every task already queued on the paused main looper without moving its clock;
        // idleFor also moves the clock, which fires delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the UI thread until what the background threads handed it makes the condition true. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time, because the condition depends on
        // other threads; the 10 ms sleep gives them time to post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(int id) {
        // Idles after the click so the work it posted runs; tests that need the state before that
        // call performClick directly.
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        // The last dialog created, even if it has since been dismissed; null when none was made.
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static String textInDialog(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The rows of a RecyclerView, laid out as on a screen. */
    protected static RecyclerView rows(RecyclerView recyclerView) {
        // Measures and lays out at 1080 by 1920 so the RecyclerView creates its child views;
        // without a layout getChildCount stays 0.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }
}
