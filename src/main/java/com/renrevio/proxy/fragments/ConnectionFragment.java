/*
 * Shows the live state of the proxy connection, building the whole screen in one pass from
 * onCreateView once the layout is inflated. Which branch runs depends on the shared static
 * HomeFragment.VPN_CONNECTION_STATE. When it is 101, the screen shows the selected server's IP and
 * title, loads a native ad and offers a boost button that requests a rewarded ad. Otherwise it
 * hides the button and shows the user's own IP and country. Duration and speed text arrive as
 * broadcasts, handled by a receiver registered during setup and unregistered in onDestroyView.
 */
package com.renrevio.proxy.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import androidx.fragment.app.Fragment;

import com.renrevio.proxy.R;
import com.renrevio.proxy.ads.admob.AdmobNativeAds;
import com.renrevio.proxy.ads.admob.AdmobRewardedAds;
import com.renrevio.proxy.dialogs.ProcessDialog;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.network.NetworkUtils;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class ConnectionFragment extends Fragment {

    private ChangeFragmentListener changeFragmentListener;
    private View ConnectionFragmentView;
    private TextView tvDownload, tvUpload, tvConnectionDuration, tvIP, tvLocation, tvState, tvConnectionState;
    private Button btnBoost;
    public static final String FRAGMENT_NAME = "ConnectionFragment";
    private ProcessDialog processDialog;
    private AdmobNativeAds connectionNativeAds;
    /**
     * Kept in a field so that onDestroyView unregisters the same instance that initVariables
     * registered.
     */
    private BroadcastReceiver connectionInfoReceiver;

    /**
     * Must run only after ConnectionFragmentView is inflated, since every lookup reads from it.
     * The IP, location and state labels are set only here, so a change of connection state is not
     * shown until the view is created again.
     */
    private void initVariables() {

        // The host activity must implement ChangeFragmentListener, or this cast throws
        // ClassCastException while the view is being created.
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        ConnectionFragmentView.findViewById(R.id.arrow_back).setOnClickListener(v -> {
            changeFragmentListener.backFragment();
        });
        tvDownload = ConnectionFragmentView.findViewById(R.id.fc_tv_download);
        tvUpload = ConnectionFragmentView.findViewById(R.id.fc_tv_upload);
        tvConnectionDuration = ConnectionFragmentView.findViewById(R.id.fc_tv_connection_timer);
        tvIP = ConnectionFragmentView.findViewById(R.id.fc_tv_ip);
        tvLocation = ConnectionFragmentView.findViewById(R.id.fc_tv_location);
        tvState = ConnectionFragmentView.findViewById(R.id.fc_tv_state);
        tvConnectionState = ConnectionFragmentView.findViewById(R.id.fc_tv_connection_status);
        btnBoost = ConnectionFragmentView.findViewById(R.id.fc_btn_boost);
        // 101 means the VPN is connected
        if (HomeFragment.VPN_CONNECTION_STATE == 101) {
            // init ads
            connectionNativeAds = new AdmobNativeAds(requireActivity(), requireContext(), "connection_native_ads", false, (is_loaded, nativeAd) -> {
                if (is_loaded) {
                    connectionNativeAds.populateUnifiedNativeAdView(nativeAd, ConnectionFragmentView.findViewById(R.id.fc_native_ads_holder));
                }
            });
        }
        processDialog = new ProcessDialog(requireActivity());
        // Each tap starts a fresh rewarded ad request. The dialog covers the wait until the load
        // callback fires. The callbacks can run after the fragment has detached, so their toasts
        // take the button's context.
        btnBoost.setOnClickListener(v -> {
            processDialog.show(1);
            new AdmobRewardedAds(requireContext(), requireActivity(), "boost_speed_ads", false, new AdmobRewardedAds.RewardedAdListener() {
                @Override
                public void onRewardEarned() {
                }

                @Override
                public void onRewardedAdLoaded(boolean is_loaded, RewardedAd rewardedAd) {
                    if (!is_loaded) {
                        Toast.makeText(btnBoost.getContext(), "Can`t boost up!", Toast.LENGTH_LONG).show();
                    }
                    processDialog.dismiss();
                }

                @Override
                public void onRewardedAdShowDone(boolean is_reward_earned) {
                    if (!is_reward_earned) {
                        Toast.makeText(btnBoost.getContext(), "you should see full of reward ads.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(btnBoost.getContext(), "Speed is on top!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        });

        // broadcast receiver, unregistered with the view in onDestroyView
        requireActivity().registerReceiver(connectionInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // If the broadcast carries no extras, getExtras() returns null and the
                    // exception is swallowed. An exception on any line also skips the lines after
                    // it, so those labels keep their previous text.
                    tvConnectionDuration.setText(intent.getExtras().getString("DURATION"));
                    tvUpload.setText(intent.getExtras().getString("UPLOAD_SPEED"));
                    tvDownload.setText(intent.getExtras().getString("DOWNLOAD_SPEED"));
                } catch (Exception e) {
                }
            }
        }, new IntentFilter("RENREVIO_CONNECTION_INFO"));

        // get connection data.

        if (HomeFragment.VPN_CONNECTION_STATE == 101) {

            // The button is made visible and pulsed only while no speed-up is active. Otherwise
            // this code neither shows nor animates it.
            if (!SpeedUpFragment.IS_SPEED_UP) {
                setPulseToBoostButton();
            }

            try {
                // If SELECTED_SERVER is null or either read throws, the catch shows the fallback
                // IP text. A failure on the IP read leaves the location label unchanged.
                tvIP.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_ip"));
                tvLocation.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_en_title"));
            } catch (Exception ignored) {
                tvIP.setText("CAN`T DETECT YOUR IP");
            }
            tvState.setText("Stable");
            tvConnectionState.setText("YOU ARE CONNECTED!");
        } else {
            btnBoost.setVisibility(View.GONE);
            tvState.setText("Not Connected");
            tvConnectionState.setText("CONNECTION NOT SECURE.");
            tvConnectionState.setTextColor(getResources().getColor(R.color.crimson));

            // get user's data
            if (AppConfigs.USER_COUNTRY.length() < 2) {
                NetworkUtils.setUserCountry(requireActivity(), is_done -> {
                    // Both results update the labels. Any exception thrown while doing so falls
                    // back to the IP message and leaves the location label as it was.
                    try {
                        if (is_done) {
                            tvIP.setText(AppConfigs.USER_IP);
                            tvLocation.setText(AppConfigs.USER_COUNTRY);
                        } else {
                            tvIP.setText("CAN`T DETECT YOUR IP");
                            tvLocation.setText("UNKNOWN");
                        }
                    } catch (Exception ignored) {
                        tvIP.setText("CAN`T DETECT YOUR IP");
                    }
                });
            } else {
                tvIP.setText(AppConfigs.USER_IP);
                tvLocation.setText(AppConfigs.USER_COUNTRY);
            }
        }
    }

    /**
     * Scales the button from its current size to 1.1 over 310 ms, then back in reverse, forever.
     * One grow-and-shrink cycle therefore takes 620 ms. The animator is not kept, so nothing here
     * stops it.
     */
    private void setPulseToBoostButton() {
        btnBoost.setVisibility(View.VISIBLE);

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(btnBoost, pvhScaleX, pvhScaleY);
        objectAnimator.setDuration(310);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, because the fragment manager adds the returned
        // view to the container itself.
        ConnectionFragmentView = inflater.inflate(R.layout.fragment_connection, container, false);
        initVariables();
        return ConnectionFragmentView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the single registration made in initVariables for this view. The next
        // onCreateView registers a new receiver.
        requireActivity().unregisterReceiver(connectionInfoReceiver);
        super.onDestroyView();
    }
}
