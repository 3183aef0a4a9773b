/*
 * Startup tests: the home screen after launch, the update dialog driven by the backend's
 * version_details, and the exit dialog opened by back. Version details are edited in
 * Backend.APP_DATA before launch so the app reads them at start.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import backend.Backend;

public class StartTest extends AppTest {

    /**
     * Changes the backend's version_details in place and returns that object so callers can add
     * keys.
     */
    private JSONObject versionDetails(String show_status, String latest_version) throws Exception {
        JSONObject details = Backend.APP_DATA.getJSONObject("version_details");
        details.put("update_show_status", show_status).put("latest_version", latest_version);
        return details;
    }

    @Test
    public void homeShowsTheBackendsFirstServerAndNoUpdateForVersion7() throws Exception {
        // With latest_version 7 no dialog is created at all, while 8 opens the update dialog.
        versionDetails("enable", "7");
        launch();
        assertEquals("Local Germany", text(R.id.fh_tv_server));
        assertEquals("Remaining time: 00:30:00", text(R.id.fh_tv_remaining));
        assertNull(dialog());
    }

    @Test
    public void newerVersionOpensUpdateDialogAndUpdateNowSendsEventAndOpensLink() throws Exception {
        // force_update_enabled hides the Later button, so only Update now is offered.
        versionDetails("enable", "8").put("force_update_enabled", "true");
        launch();
        assertTrue(dialog().isShowing());
        assertEquals("New version : 8", textInDialog(R.id.du_update_version));
        assertEquals(View.GONE, dialog().findViewById(R.id.du_update_later).getVisibility());

        clickInDialog(R.id.du_update_now);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/update", browser.getDataString());
        // The click event reaches Backend from another thread; its name ends with the latest
        // version, 8.
        waitFor(() -> !Backend.EVENTS.isEmpty());
        assertEquals("UPDATE_BUTTON_CLICK_8", Backend.EVENTS.get(0).getString("name"));
    }

    @Test
    public void backOnHomeOpensExitDialogAndYesFinishes() {
        launch();
        activity.onBackPressed();
        idle();
        assertEquals("Are you want exit application?", textInDialog(R.id.dyn_tv_description));
        // The exit dialog alone does not finish the activity; only Yes does.
        assertFalse(activity.isFinishing());
        clickInDialog(R.id.dyn_btn_yes);
        assertTrue(activity.isFinishing());
    }
}
