/*
 * Tests for the more-time dialog and the speed-up screen, run through the AppTest helpers against
 * Backend. Each test connects or opens a screen, lets the main looper deliver the ad's answer, and
 * then checks the connection limit, the home label, toasts and log entries. What the ad does is
 * decided by Backend.APP_DATA before launch or by AppConfigs.APP_DATA after it:
 * connection_time_ads_type and whether admob_ads holds a unit id.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.fragments.LogFragment;
import com.renrevio.proxy.fragments.SpeedUpFragment;
import com.renrevio.proxy.utils.AppConfigs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AdsTest extends AppTest {

    /** Connects and opens the more-time dialog. */
    private void openMoreTime() {
        launch();
        click(R.id.fh_btn_connect);
        activity.findViewById(R.id.fh_btn_more_time).performClick();
        // The offer pulses endlessly, and Robolectric's looper never goes idle under it.
        dialog().findViewById(R.id.dct_btn_view).clearAnimation();
        // Idle only after the animation is cleared, because an idle with the pulse still running
        // would not return.
        idle();
    }

    /** Takes the more-time dialog's offer. */
    private void askForMoreTime() {
        openMoreTime();
        // The English label is expected because AppTest leaves USER_COUNTRY empty.
        assertEquals("+4 HOURS", textInDialog(R.id.dct_btn_click));
        dialog().findViewById(R.id.dct_btn_click).performClick();
        // The dialog still shows right after the click because the ad's answer is only posted to
        // the main looper, and the idle that follows delivers the load and its callbacks.
        assertTrue(dialog().isShowing());
        idle();
    }

    @Test
    public void rewardedMoreTimeRaisesTheLimitAndHomeFollowsAtOnce() {
        askForMoreTime();
        // 04:00:00 is the SUPER_CONNECTION_TIME_LIMIT default, and the home label shows it with no
        // further idle.
        assertEquals("04:00:00", V2rayCoreManager.CONNECTION_LIMITATION_TIME);
        assertEquals("Remaining time: 04:00:00", text(R.id.fh_tv_remaining));
        assertEquals("Connection time increased.", ShadowToast.getTextOfLatestToast());
        assertTrue(LogFragment.getLogs().contains("REWARDED_TIME_EARNED"));
    }

    @Test
    public void interstitialMoreTimeRaisesTheLimitOnceDismissed() throws Exception {
        // Written to the backend's data before launch so that the app loads it. The value 1 takes
        // the path logged as REWARDED_TIME_FULL_EARNED, whose raise waits for the ad to be
        // dismissed.
        Backend.APP_DATA.put("connection_time_ads_type", 1);
        askForMoreTime();
        assertEquals("04:00:00", V2rayCoreManager.CONNECTION_LIMITATION_TIME);
        assertEquals("Remaining time: 04:00:00", text(R.id.fh_tv_remaining));
        assertTrue(LogFragment.getLogs().contains("REWARDED_TIME_FULL_EARNED"));
    }

    @Test
    public void moreTimeWithoutAdUnitKeepsTheLimit() {
        // With admob_ads gone the ad gets no unit id and fails to load, so the limit stays at the
        // normal 00:30:00.
        Backend.APP_DATA.remove("admob_ads");
        askForMoreTime();
        assertEquals("Sorry, Can`t increase connection time", ShadowToast.getTextOfLatestToast());
        assertEquals("00:30:00", V2rayCoreManager.CONNECTION_LIMITATION_TIME);
        assertTrue(LogFragment.getLogs().contains("REWARDED_TIME_FAILED"));
    }

    @Test
    public void moreTimeSpeaksPersianInIran() {
        // Set before launch, because the dialog picks its Persian texts by this exact country
        // string when it opens.
        AppConfigs.USER_COUNTRY = "Iran";
        openMoreTime();
        assertEquals("+4 ساعت", textInDialog(R.id.dct_btn_click));
        assertEquals("زمان اتصال شما محدود شده است", textInDialog(R.id.dct_title));
        assertEquals(Backend.APP_DATA.optJSONObject("server_setting_details").optString("normal_connection_time_fa_dialog"),
                textInDialog(R.id.dct_description));
    }

    @Test
    public void speedUpWatchesTheAdThenFliesAndConnectionOffersNoBoost() {
        launch();
        click(R.id.fh_btn_speed_up);
        assertEquals("TRYING TO SPEED UP...", text(R.id.fsu_tv_status));
        // Moves the looper clock 2600 ms ahead, which runs the delayed steps after the ad, so the
        // status reaches the success text.
        idleFor(2600);
        assertTrue(text(R.id.fsu_tv_status).startsWith("NOW YOU SPEED ON TOP!"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fsu_lan_speedometer).getVisibility());
        assertTrue(SpeedUpFragment.IS_SPEED_UP);

        // Back on home and connected, the connection screen must hide its boost button once a
        // speed-up has been done.
        activity.onBackPressed();
        idle();
        click(R.id.fh_btn_connect);
        click(R.id.fh_btn_connection);
        assertEquals(View.GONE, activity.findViewById(R.id.fc_btn_boost).getVisibility());
    }

    @Test
    public void speedUpLeftBeforeTheAdArrivesStillSpeedsUp() {
        launch();
        // The click is not followed by an idle, and the screen is left at once, so the ad's answer
        // arrives after the fragment is gone and must still set the flag.
        activity.findViewById(R.id.fh_btn_speed_up).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        idleFor(2600);
        assertTrue(SpeedUpFragment.IS_SPEED_UP);
    }

    @Test
    public void speedUpWithoutAdUnitFailsAndAClickTriesAgain() throws Exception {
        Backend.APP_DATA.remove("admob_ads");
        launch();
        click(R.id.fh_btn_speed_up);
        assertEquals("FAILED! CLICK TO TRY AGAIN.", text(R.id.fsu_tv_status));
        // Goes into the app's own copy, since the app loaded its data at launch; the retry click
        // then loads with this unit id.
        AppConfigs.APP_DATA.put("admob_ads", new JSONObject().put("boost_speed_ads", "unit-boost-speed"));
        click(R.id.fsu_tv_status);
        assertEquals("TRYING TO SPEED UP...", text(R.id.fsu_tv_status));
    }
}
