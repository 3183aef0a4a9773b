package com.renrevio.proxy.ads.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.renrevio.proxy.utils.AppConfigs;

/**
 * Loads the named rewarded interstitial ad and hands it to the listener, which shows it; the
 * listener also hears when the shown ad is closed.
 */
public class AdmobRewardedInterstitialAds {

    public interface RewardedInterstitialAdListener {
        void onRewardedInterstitialAdLoaded(boolean ads_loaded, RewardedInterstitialAd ad);

        void onRewardedInterstitialAdShowDone(boolean ads_show_status);
    }

    // is_test_ads: every caller passes false, and nothing here changes with it
    public AdmobRewardedInterstitialAds(Activity activity, String ads_name, boolean is_test_ads, RewardedInterstitialAdListener listener) {
        RewardedInterstitialAd.load(activity, AppConfigs.getAdUnitId(ads_name), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onRewardedInterstitialAdShowDone(true);
                    }
                });
                listener.onRewardedInterstitialAdLoaded(true, ad);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                listener.onRewardedInterstitialAdLoaded(false, null);
            }
        });
    }
}
