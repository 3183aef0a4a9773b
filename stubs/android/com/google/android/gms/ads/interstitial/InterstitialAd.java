/*
 * Stand-in for the Google Mobile Ads API (not served here): only the members the app calls.
 * A non-empty ad unit id fills, an empty one fails; a shown ad runs its callbacks.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        fill(adUnitId, loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        present(null);
    }
}
