/*
 * Runs a rewarded-ad gate for a speed-boost screen. The ad is requested as soon as the view is
 * built, and the status text both reports progress and decides what a click does. A text
 * containing "AGAIN", set by either failure path, lets a tap on the status request the ad again.
 * Once moveUpTheRocket has set the text containing "TOP", a tap on the root view goes back. A
 * fully watched ad sets a yellow progress line and starts the rocket.
 */
package com.renrevio.proxy.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.renrevio.proxy.R;
import com.renrevio.proxy.ads.admob.AdmobRewardedAds;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.jetbrains.annotations.NotNull;

/**
 * Speed-boost screen. A rewarded ad must be fully watched before the rocket animation runs.
 * IS_SPEED_UP is static and becomes true once the speed-up succeeds.
 */
public class SpeedUpFragment extends Fragment {
    public static final String FRAGMENT_NAME = "SpeedUpFragment";
    private View SpeedUpFragmentView;
    private LottieAnimationView rocketView;
    private ChangeFragmentListener changeFragmentListener;
    private TextView boostSpeedStatus;
    /**
     * Set to true in this class and never reset here, so once a boost succeeds it stays true while
     * the class stays loaded.
     */
    public static boolean IS_SPEED_UP = false;

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        SpeedUpFragmentView = inflater.inflate(R.layout.fragment_speed_up, container, false);
        initVariables();
        return SpeedUpFragmentView;
    }


    private void initVariables() {
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        rocketView = SpeedUpFragmentView.findViewById(R.id.fsu_lan_rocket);
        boostSpeedStatus = SpeedUpFragmentView.findViewById(R.id.fsu_tv_status);
        boostSpeedStatus.setOnClickListener(v -> {
            // Both failure texts, "CLICK TO TRY AGAIN." and "FAILED! CLICK TO TRY AGAIN.", contain
            // "AGAIN", so either one lets a tap retry. The loading and progress texts do not, so
            // taps during them do nothing.
            if (boostSpeedStatus.getText().toString().contains("AGAIN"))
                showRewardAds();
        });

        SpeedUpFragmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the success text contains "TOP", so taps on the screen before the boost
                // finishes are ignored.
                if (boostSpeedStatus.getText().toString().contains("TOP"))
                changeFragmentListener.backFragment();
            }
        });
        showRewardAds();
    }

    /**
     * Waits 1000 ms, then flies the rocket up over 3000 ms. 1600 ms into that flight, it hides the
     * rocket and shows the speedometer. Callbacks can run after the fragment has detached, so they
     * take resources from the view, not from the fragment.
     */
    private void moveUpTheRocket() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The animation runs for 3000 ms, and the inner 1600 ms delay below is counted
                // from this start. Together with the outer 1000 ms, the swap to the speedometer
                // lands 2600 ms after the reward.
                rocketView.animate().translationY(-7000).setDuration(3000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rocketView.setVisibility(View.GONE);
                        SpeedUpFragmentView.findViewById(R.id.fsu_lan_speedometer).setVisibility(View.VISIBLE);
                        boostSpeedStatus.setText("NOW YOU SPEED ON TOP! \n CLICK TO BACK");
                        boostSpeedStatus.setTextColor(boostSpeedStatus.getResources().getColor(R.color.green));
                        IS_SPEED_UP = true;

                    }
                }, 1600);
            }
        },1000);
    }

    private void showRewardAds() {
        // Each call builds a new AdmobRewardedAds with its own listener, so a retry does not reuse
        // the earlier object.
        boostSpeedStatus.setText("Loading Reward Ads...");
        boostSpeedStatus.setTextColor(getResources().getColor(R.color.yellow));
        new AdmobRewardedAds(requireContext(), requireActivity(),
                "boost_speed_ads",
                false, new AdmobRewardedAds.RewardedAdListener() {
            @Override
            public void onRewardedAdShowDone(boolean isRewardEarned) {
                // isRewardEarned false means the ad was not watched through, so the user is
                // offered a retry.
                if (!isRewardEarned) {
                    Toast.makeText(boostSpeedStatus.getContext(), "you should see full of reward ads.", Toast.LENGTH_SHORT).show();
                    boostSpeedStatus.setText("CLICK TO TRY AGAIN.");
                    boostSpeedStatus.setTextColor(boostSpeedStatus.getResources().getColor(R.color.crimson));
                }else {
                    boostSpeedStatus.setText("TRYING TO SPEED UP...");
                    boostSpeedStatus.setTextColor(boostSpeedStatus.getResources().getColor(R.color.yellow));
                    moveUpTheRocket();
                }
            }

            // Left empty because the outcome is taken from the flag in onRewardedAdShowDone
            // instead.
            @Override
            public void onRewardEarned() {

            }

            @Override
            public void onRewardedAdLoaded(boolean isLoaded, RewardedAd rewardedAd) {
                // Only the failure case is handled. A loaded ad changes no text, so the yellow
                // loading line stays until onRewardedAdShowDone replaces it.
                if (!isLoaded){
                    boostSpeedStatus.setText("FAILED! CLICK TO TRY AGAIN.");
                    boostSpeedStatus.setTextColor(boostSpeedStatus.getResources().getColor(R.color.crimson));
                }
            }
        });
    }
}
