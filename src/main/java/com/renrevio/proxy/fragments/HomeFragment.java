/*
 * Drives the home screen: it shows the selected server, starts and stops the proxy core, and
 * counts down the connection time. The connection state lives in the static VPN_CONNECTION_STATE.
 * It is set to 101 on a successful start, and to 0 on disconnect or when a broadcast finds the
 * core stopped. Each once-a-second core broadcast updates duration_seconds, and setTimer shows the
 * limit minus that elapsed time. The receiver is registered when the view is built and
 * unregistered when it is destroyed.
 */
package com.renrevio.proxy.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.R;
import com.renrevio.proxy.dialogs.ChangeServerDialog;
import com.renrevio.proxy.dialogs.ConnectionTimeDialog;
import com.renrevio.proxy.dialogs.DisconnectDialog;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.interfaces.ChangeServerListener;
import com.renrevio.proxy.interfaces.SetTimerListener;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;

/**
 * The home screen: the selected server, connect and disconnect, the remaining connection time,
 * and a button for each other screen.
 */
public class HomeFragment extends Fragment implements ChangeServerListener, SetTimerListener {
    /**
     * The tag under which the activity adds this screen.
     */
    public static final String FRAGMENT_NAME = "HomeFragment";
    // 101 means the VPN is connected
    public static int VPN_CONNECTION_STATE = 0;
    private View HomeFragmentView;
    private ChangeFragmentListener changeFragmentListener;
    private TextView tvServer, tvRemainingTime;
    private Button btnConnect, btnMoreTime;
    /**
     * Elapsed seconds of the current connection, taken from the last broadcast and reset to 0 on
     * connect and disconnect.
     */
    private int duration_seconds = 0;

    private final BroadcastReceiver connectionInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DURATION is "HH:MM:SS", so "00:01:05" gives 65.
            duration_seconds = V2rayCoreManager.toSeconds(intent.getStringExtra("DURATION"));
            // The core stops itself when the limit is reached.
            if (!V2rayCoreManager.isRunning()) VPN_CONNECTION_STATE = 0;
            showConnectionState();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HomeFragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        initVariables();
        return HomeFragmentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initVariables, so each view creation registers the receiver
        // once.
        requireActivity().unregisterReceiver(connectionInfoReceiver);
        super.onDestroyView();
    }

    private void initVariables() {
        // The host activity must implement ChangeFragmentListener, or this cast throws.
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        // Registers this fragment with ServersFragment as its ChangeServerListener.
        ServersFragment.setChangeServerListener(this);
        tvServer = HomeFragmentView.findViewById(R.id.fh_tv_server);
        tvRemainingTime = HomeFragmentView.findViewById(R.id.fh_tv_remaining);
        btnConnect = HomeFragmentView.findViewById(R.id.fh_btn_connect);
        btnMoreTime = HomeFragmentView.findViewById(R.id.fh_btn_more_time);

        tvServer.setOnClickListener(v -> changeFragmentListener.changeFragment(new ServersFragment(), ServersFragment.FRAGMENT_NAME));
        btnConnect.setOnClickListener(v -> {
            // While connected, the button asks before disconnecting; otherwise it connects at
            // once.
            if (VPN_CONNECTION_STATE == 101) new DisconnectDialog(requireActivity(), this::disconnect);
            else connect();
        });
        // The dialog gets this fragment as its SetTimerListener, together with APP_DATA's
        // "connection_time_ads_type", which is 0 when absent.
        btnMoreTime.setOnClickListener(v -> new ConnectionTimeDialog(requireActivity(), AppConfigs.APP_DATA.optInt("connection_time_ads_type"), this));

        HomeFragmentView.findViewById(R.id.fh_btn_connection).setOnClickListener(v -> changeFragmentListener.changeFragment(new ConnectionFragment(), ConnectionFragment.FRAGMENT_NAME));
        HomeFragmentView.findViewById(R.id.fh_btn_speed_up).setOnClickListener(v -> changeFragmentListener.changeFragment(new SpeedUpFragment(), SpeedUpFragment.FRAGMENT_NAME));
        HomeFragmentView.findViewById(R.id.fh_btn_settings).setOnClickListener(v -> changeFragmentListener.changeFragment(new SettingsFragment(), SettingsFragment.FRAGMENT_NAME));
        HomeFragmentView.findViewById(R.id.fh_btn_log).setOnClickListener(v -> changeFragmentListener.changeFragment(new LogFragment(), LogFragment.FRAGMENT_NAME));
        HomeFragmentView.findViewById(R.id.fh_btn_contact_us).setOnClickListener(v -> changeFragmentListener.changeFragment(new ContactUsFragment(), ContactUsFragment.FRAGMENT_NAME));
        HomeFragmentView.findViewById(R.id.fh_btn_about_us).setOnClickListener(v -> changeFragmentListener.changeFragment(new AboutUsFragment(), AboutUsFragment.FRAGMENT_NAME));

        // Registered only after the views are found, because onReceive updates them.
        requireActivity().registerReceiver(connectionInfoReceiver, new IntentFilter("RENREVIO_CONNECTION_INFO"));
        showServer();
        // VPN_CONNECTION_STATE is static, so a view rebuilt while connected starts with the
        // connected look.
        showConnectionState();
    }

    public void showServer() {
        // Null before app data arrives or when the server list is empty.
        tvServer.setText(ServersUtils.SELECTED_SERVER == null ? "No server yet"
                : ServersUtils.SELECTED_SERVER.optString("vpn_server_en_title"));
    }

    private void connect() {
        try {
            // A null server, or one missing "vpn_server_ip" or "vpn_server_port", throws here and
            // ends in the toast.
            V2rayCoreManager.startCore(requireContext(), ServersUtils.SELECTED_SERVER);
            VPN_CONNECTION_STATE = 101;
            // The new core counts from zero, so the timer restarts at the full limit.
            duration_seconds = 0;
            LogFragment.setLog("CONNECTION", "connected to " + ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title"));
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Can`t connect!", Toast.LENGTH_SHORT).show();
        }
        showConnectionState();
    }

    private void disconnect() {
        V2rayCoreManager.stopCore();
        VPN_CONNECTION_STATE = 0;
        duration_seconds = 0;
        LogFragment.setLog("CONNECTION", "disconnected");
        showConnectionState();
    }

    private void showConnectionState() {
        boolean connected = VPN_CONNECTION_STATE == 101;
        btnConnect.setText(connected ? "Disconnect" : "Connect");
        // Extra time is offered only while connected.
        btnMoreTime.setVisibility(connected ? View.VISIBLE : View.GONE);
        setTimer();
    }

    @Override
    public void onChangedServer() {
        // Only a live connection needs restarting; confirming the dialog calls connect, which
        // restarts the core on the newly selected server.
        if (VPN_CONNECTION_STATE == 101) new ChangeServerDialog(requireActivity(), this::connect);
    }

    /**
     * The limit in force minus the last broadcast DURATION.
     */
    @Override
    public void setTimer() {
        // With the default 1800 s limit and 65 s elapsed, this shows "Remaining time: 00:28:55";
        // max keeps it at 00:00:00 once the limit is passed or lowered.
        int remaining = V2rayCoreManager.toSeconds(V2rayCoreManager.CONNECTION_LIMITATION_TIME) - duration_seconds;
        tvRemainingTime.setText("Remaining time: " + V2rayCoreManager.formatTime(Math.max(remaining, 0)));
    }
}
