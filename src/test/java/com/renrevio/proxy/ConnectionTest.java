/*
 * Tests connecting, the limit timer, switching servers while connected, and the connection screen
 * against Backend. The app's broadcast intents are read for the DURATION sent each second, and
 * home and connection screen texts are checked as the looper clock moves.
 */
package com.renrevio.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.fragments.HomeFragment;
import com.renrevio.proxy.fragments.LogFragment;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;

import java.util.List;

import org.junit.Test;

import backend.Backend;
import org.robolectric.shadows.ShadowToast;

public class ConnectionTest extends AppTest {

    /**
     * Every broadcast the app has sent, in order, each read here for its DURATION extra.
     */
    private List<Intent> connectionInfo() {
        return shadowOf(activity.getApplication()).getBroadcastIntents();
    }

    @Test
    public void connectBroadcastsDurationAndDisconnectYesStopsAndResetsLimit() {
        launch();
        click(R.id.fh_btn_connect);
        assertEquals(101, HomeFragment.VPN_CONNECTION_STATE);
        assertTrue(LogFragment.getLogs().contains("CONNECTION => connected to Local Germany"));
        // One second of looper time gives the first broadcast, 00:00:01, and a remaining time of
        // 00:30:00 minus 1 s, which is 00:29:59.
        idleFor(1000);
        assertEquals("00:00:01", connectionInfo().get(0).getStringExtra("DURATION"));
        assertEquals("Remaining time: 00:29:59", text(R.id.fh_tv_remaining));

        click(R.id.fh_btn_connect);
        clickInDialog(R.id.dyn_btn_no);
        assertFalse(dialog().isShowing());
        assertTrue(V2rayCoreManager.isRunning());

        // The limit is raised before the Yes so the test shows that disconnecting puts it back to
        // the normal 00:30:00.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.SUPER_CONNECTION_TIME_LIMIT;
        click(R.id.fh_btn_connect);
        assertEquals("Are you sure?", textInDialog(R.id.dyn_tv_description));
        clickInDialog(R.id.dyn_btn_yes);
        assertFalse(V2rayCoreManager.isRunning());
        assertNotEquals(101, HomeFragment.VPN_CONNECTION_STATE);
        assertEquals("00:30:00", V2rayCoreManager.CONNECTION_LIMITATION_TIME);
        assertEquals("Connect", text(R.id.fh_btn_connect));
    }

    @Test
    public void coreStopsWhenDurationReachesTheLimitAndNotBefore() {
        launch();
        // With a 3 s limit the core still runs at 2 s; broadcasts carry 00:00:01, 00:00:02 and
        // 00:00:03, and the core stops on the last one.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = "00:00:03";
        click(R.id.fh_btn_connect);
        idleFor(2000);
        assertTrue(V2rayCoreManager.isRunning());
        // 5000 ms more, well past the limit, shows that nothing is broadcast after the stop, since
        // the count stays at 3.
        idleFor(5000);
        assertFalse(V2rayCoreManager.isRunning());
        assertEquals(3, connectionInfo().size());
        assertEquals("00:00:03", connectionInfo().get(2).getStringExtra("DURATION"));
        assertNotEquals(101, HomeFragment.VPN_CONNECTION_STATE);
    }

    @Test
    public void pickingAnotherServerWhileConnectedAsksAndReconnects() {
        launch();
        click(R.id.fh_btn_connect);
        click(R.id.fh_tv_server);
        // rows lays out the list so that child 1 exists; since a connection is running, picking it
        // asks before switching.
        RecyclerView servers = rows(activity.findViewById(R.id.server_recycler_view));
        servers.getChildAt(1).performClick();
        idle();
        assertEquals("Select Server Has been Changed, Do you want to connect to new server?", textInDialog(R.id.dyn_tv_description));
        clickInDialog(R.id.dyn_btn_yes);
        // The selection must be the very object from the list, not an equal copy.
        assertSame(AppConfigs.FREE_SERVERS_LIST.optJSONObject(1), ServersUtils.SELECTED_SERVER);
        assertTrue(V2rayCoreManager.isRunning());
        assertTrue(LogFragment.getLogs().contains("connected to Local Netherlands"));
        assertEquals("Local Netherlands", text(R.id.fh_tv_server));
    }

    @Test
    public void connectionScreenShowsUserWhenNotConnectedAndLetsGoOfItsReceiver() {
        launch();
        // Receiver count taken before the screen opens; matching it after back shows the screen
        // unregistered its receiver.
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        click(R.id.fh_btn_connection);
        // Without a connection the IP comes from a backend lookup on another thread, hence the
        // wait.
        waitFor(() -> !AppConfigs.USER_IP.isEmpty());
        assertEquals("127.0.0.1", text(R.id.fc_tv_ip));
        assertEquals("Netherlands", text(R.id.fc_tv_location));
        assertEquals("CONNECTION NOT SECURE.", text(R.id.fc_tv_connection_status));
        activity.onBackPressed();
        idle();
        assertEquals(receivers, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void connectionScreenSaysSoWhenTheBackendCantBeReached() throws Exception {
        launch();
        // Backend is stopped only after launch, so the app has its servers but the IP lookup
        // fails, and the screen falls back to UNKNOWN and the can't-detect text.
        Backend.stop();
        click(R.id.fh_btn_connection);
        waitFor(() -> text(R.id.fc_tv_location).equals("UNKNOWN"));
        assertEquals("CAN`T DETECT YOUR IP", text(R.id.fc_tv_ip));
    }

    @Test
    public void connectionScreenShowsServerAndTrafficAndBoostsWhenConnected() throws Exception {
        launch();
        click(R.id.fh_btn_connect);
        click(R.id.fh_btn_connection);
        // Connected, the screen fills its fields at once, with no wait for a lookup.
        assertEquals("127.0.0.1", text(R.id.fc_tv_ip));
        assertEquals("Local Germany", text(R.id.fc_tv_location));
        assertEquals("YOU ARE CONNECTED!", text(R.id.fc_tv_connection_status));
        idleFor(1000);
        assertEquals("00:00:01", text(R.id.fc_tv_connection_timer));
        assertEquals("0 B/s", text(R.id.fc_tv_upload));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fc_btn_boost).getVisibility());
        // The dialog shows until the idle runs the ad's posted load and callbacks; then it is gone
        // and the success toast has been shown.
        activity.findViewById(R.id.fc_btn_boost).performClick();
        assertTrue(dialog().isShowing());
        idle();
        assertFalse(dialog().isShowing());
        assertEquals("Speed is on top!", ShadowToast.getTextOfLatestToast());

        // Taken from the app's copy, so the next boost has no unit id and fails.
        AppConfigs.APP_DATA.remove("admob_ads");
        click(R.id.fc_btn_boost);
        assertEquals("Can`t boost up!", ShadowToast.getTextOfLatestToast());

        // The activity is destroyed before the ad's answer is idled, and the failure toast must
        // still appear after the screen is gone.
        activity.findViewById(R.id.fc_btn_boost).performClick();
        controller.pause().stop().destroy();
        ShadowToast.reset();
        idle();
        assertEquals("Can`t boost up!", ShadowToast.getTextOfLatestToast());
    }
}
