package com.renrevio.proxy.ads.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renrevio.proxy.utils.AppConfigs;

/**
 * Loads the named interstitial ad and hands it to the listener, which shows it; the listener
 * hears onInterstitialAdShowDone when the shown ad is dismissed.
 */
public class AdmobInterstitialAds {

    public interface InterstitialAdListener {
        void onInterstitialAdLoaded(boolean ads_loaded, InterstitialAd interstitialAd);

        void onInterstitialAdShowDone();
    }

    // is_test_ads: every caller passes false, and nothing here changes with it
    public AdmobInterstitialAds(Context context, Activity activity, String ads_name, boolean is_test_ads, InterstitialAdListener listener) {
        InterstitialAd.load(context, AppConfigs.getAdUnitId(ads_name), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.onInterstitialAdShowDone();
                    }
                });
                listener.onInterstitialAdLoaded(true, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                listener.onInterstitialAdLoaded(false, null);
            }
        });
    }
}
