/*
 * Tests for the server list, settings, log, contact form and about screens. Each test launches,
 * opens a screen from home with a click, and checks texts, saved preferences, the clipboard,
 * started intents or what Backend recorded. Work on other threads, such as pings and the contact
 * request, is awaited with waitFor.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrevio.proxy.fragments.LogFragment;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.PreferencesUtils;
import com.renrevio.proxy.utils.ServersUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class ScreensTest extends AppTest {

    /**
     * Lays the list out again before each read, so positions follow the current filter.
     */
    private String row(RecyclerView servers, int position, int id) {
        return ((TextView) rows(servers).getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void serversAreListedFilteredPingedAndAPickIsSavedAndSelected() {
        launch();
        click(R.id.fh_tv_server);
        RecyclerView servers = activity.findViewById(R.id.server_recycler_view);
        assertEquals(2, rows(servers).getChildCount());
        EditText search = activity.findViewById(R.id.servers_et_search);
        // The filter ignores case: "NETH" keeps only Local Netherlands, and "N" matches both,
        // through the n in Germany.
        search.setText("NETH");
        assertEquals(1, rows(servers).getChildCount());
        assertEquals("Local Netherlands", row(servers, 0, R.id.is_tv_title));
        search.setText("N");
        assertEquals(2, rows(servers).getChildCount());

        // Pings answer from other threads, so wait until the second row leaves "..."; the first
        // row then shows a number of ms and the second shows failed.
        waitFor(() -> !row(servers, 1, R.id.is_tv_ping).equals("..."));
        assertTrue(row(servers, 0, R.id.is_tv_ping).matches("\\d+ ms"));
        assertEquals("failed", row(servers, 1, R.id.is_tv_ping));

        servers.getChildAt(1).performClick();
        idle();
        assertSame(AppConfigs.FREE_SERVERS_LIST.optJSONObject(1), ServersUtils.SELECTED_SERVER);
        assertEquals("Local Netherlands", text(R.id.fh_tv_server));

        // This launch loads a fresh list, so assertSame against its item 1 holds only if the app
        // selects again from the saved pick, not from the object left over from before.
        launch();
        assertSame(AppConfigs.FREE_SERVERS_LIST.optJSONObject(1), ServersUtils.SELECTED_SERVER);
    }

    @Test
    public void settingsKeepKillSwitchAndValidDnsAndResetToDefaults() {
        launch();
        click(R.id.fh_btn_settings);
        // Each click flips the preference, which is saved as the string "true" or "false".
        click(R.id.fs_kill_switch);
        assertEquals("true", PreferencesUtils.getStringSinglePrefs("KillSwitch", ""));
        click(R.id.fs_kill_switch);
        assertEquals("false", PreferencesUtils.getStringSinglePrefs("KillSwitch", ""));

        EditText first = activity.findViewById(R.id.fs_et_fist_custom_dns);
        EditText second = activity.findViewById(R.id.fs_et_seconds_custom_dns);
        assertEquals("8.8.8.8", first.getText().toString());
        // Typed one piece at a time so the filter sees each one: "6" after "25" (making 256) and
        // "a" are both refused, which leaves 25.4.4.4.
        first.getText().clear();
        first.append("25");
        first.append("6");
        first.append("a");
        first.append(".4.4.4");
        assertEquals("25.4.4.4", first.getText().toString());
        // An incomplete address is not saved, so the second key stays empty.
        second.setText("9.9.");
        click(R.id.fs_save_dns_btn);
        assertEquals("25.4.4.4", PreferencesUtils.getStringSinglePrefs("FirstCustomDNS", ""));
        assertEquals("", PreferencesUtils.getStringSinglePrefs("SecondCustomDNS", ""));

        launch();
        click(R.id.fh_btn_settings);
        assertEquals("25.4.4.4", text(R.id.fs_et_fist_custom_dns));
        click(R.id.reset_dns);
        assertEquals("8.8.8.8", text(R.id.fs_et_fist_custom_dns));
        assertEquals("1.1.1.1", text(R.id.fs_et_seconds_custom_dns));
        assertEquals("", PreferencesUtils.getStringSinglePrefs("FirstCustomDNS", ""));
    }

    @Test
    public void logShowsEntriesCopiesAndClears() {
        launch();
        // Added before the screen opens; each entry shows as "TAG => text" followed by a newline.
        LogFragment.setLog("TEST", "first");
        click(R.id.fh_btn_log);
        assertEquals("TEST => first\n", text(R.id.et_logs_data));
        click(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TEST => first\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.btn_clear);
        assertEquals("", text(R.id.et_logs_data));
        assertEquals("", LogFragment.getLogs());
    }

    @Test
    public void contactFormReachesTheBackendInItsFields() throws Exception {
        launch();
        click(R.id.fh_btn_contact_us);
        // Speed and crash are ticked, so the flags reach the backend as true for those two and
        // false for connection, ads and servers.
        click(R.id.fcu_ch_speed);
        click(R.id.fcu_ch_crash);
        ((EditText) activity.findViewById(R.id.fcu_et_suggestion)).setText("more servers");
        ((EditText) activity.findViewById(R.id.fcu_et_email)).setText("user@example.org");
        click(R.id.fcu_btn_send);
        // The screen pops itself once the backend answers, so an empty back stack marks that the
        // request is done.
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Information has been sent."));
        JSONObject contact = Backend.CONTACTS.get(0);
        assertEquals("[true, false, false, true, false]", "[" + contact.getBoolean("speed") + ", " + contact.getBoolean("connection")
                + ", " + contact.getBoolean("ads") + ", " + contact.getBoolean("crash") + ", " + contact.getBoolean("servers") + "]");
        assertEquals("more servers", contact.getString("suggestion"));
        assertEquals("user@example.org", contact.getString("email"));
    }

    @Test
    public void contactAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        launch();
        click(R.id.fh_btn_contact_us);
        activity.findViewById(R.id.fcu_btn_send).performClick();
        // The activity is destroyed before the answer comes; the test passes if the late answer,
        // run on idle, does not throw.
        controller.pause().stop().destroy();
        waitFor(() -> !Backend.CONTACTS.isEmpty());
        // The answer follows the backend's keeping the form by a few milliseconds.
        Thread.sleep(500);
        idle();
    }

    @Test
    public void aboutUsOpensEachLinkAndSaysWhenOneIsMissing() {
        launch();
        click(R.id.fh_btn_about_us);
        // Parallel arrays: button x must open the APP_DATA value stored under keys[x].
        int[] buttons = {R.id.fau_telegram_channel, R.id.fau_telegram_support, R.id.fau_website};
        String[] keys = {"telegram_channel", "telegram_support", "website_url"};
        for (int x = 0; x < 3; x++) {
            click(buttons[x]);
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(AppConfigs.APP_DATA.optString(keys[x]), link.getDataString());
        }
        // With the URL missing, a toast is shown in place of an intent.
        AppConfigs.APP_DATA.remove("website_url");
        click(R.id.fau_website);
        assertEquals("not ready right now!", ShadowToast.getTextOfLatestToast());
    }
}
