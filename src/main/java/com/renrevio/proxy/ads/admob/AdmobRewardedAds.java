package com.renrevio.proxy.ads.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.renrevio.proxy.utils.AppConfigs;

/**
 * Loads the named rewarded ad and shows it as soon as it loads; the listener hears the load,
 * the reward and, when the ad is closed, whether the reward was earned.
 */
public class AdmobRewardedAds {

    public interface RewardedAdListener {
        void onRewardedAdLoaded(boolean is_loaded, RewardedAd rewardedAd);

        void onRewardEarned();

        void onRewardedAdShowDone(boolean is_reward_earned);
    }

    private boolean is_reward_earned = false;

    // is_test_ads: every caller passes false, and nothing here changes with it
    public AdmobRewardedAds(Context context, Activity activity, String ads_name, boolean is_test_ads, RewardedAdListener listener) {
        RewardedAd.load(context, AppConfigs.getAdUnitId(ads_name), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                listener.onRewardedAdLoaded(true, rewardedAd);
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onRewardedAdShowDone(is_reward_earned);
                    }
                });
                rewardedAd.show(activity, rewardItem -> {
                    is_reward_earned = true;
                    listener.onRewardEarned();
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                listener.onRewardedAdLoaded(false, null);
            }
        });
    }
}
