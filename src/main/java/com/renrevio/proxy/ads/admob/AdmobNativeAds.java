/*
 * Requests one native ad for the unit id that AppConfigs maps to the given name and reports the
 * outcome to the listener: true with the ad on success, false with null on failure.
 * populateUnifiedNativeAdView builds its ad view with the stored activity and replaces whatever
 * the holder showed before.
 */
package com.renrevio.proxy.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renrevio.proxy.utils.AppConfigs;

/**
 * Loads the named native ad; populateUnifiedNativeAdView puts a loaded one into a holder.
 */
public class AdmobNativeAds {

    /**
     * Called with true and the loaded ad, or with false and null when loading fails.
     */
    public interface NativeAdListener {
        void onNativeAdLoaded(boolean is_loaded, NativeAd nativeAd);
    }

    private final Activity activity;

    // is_test_ads: every caller passes false, and nothing here changes with it
    public AdmobNativeAds(Activity activity, Context context, String ads_name, boolean is_test_ads, NativeAdListener listener) {
        this.activity = activity;
        // When "admob_ads" has no entry for the name, the id is "" and the load still goes ahead
        // with it.
        new AdLoader.Builder(context, AppConfigs.getAdUnitId(ads_name))
                .forNativeAd(nativeAd -> listener.onNativeAdLoaded(true, nativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        listener.onNativeAdLoaded(false, null);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void populateUnifiedNativeAdView(NativeAd nativeAd, FrameLayout holder) {
        NativeAdView adView = new NativeAdView(activity);
        adView.setNativeAd(nativeAd);
        // Clears the holder first, so repeated calls leave a single ad view.
        holder.removeAllViews();
        holder.addView(adView);
    }
}
