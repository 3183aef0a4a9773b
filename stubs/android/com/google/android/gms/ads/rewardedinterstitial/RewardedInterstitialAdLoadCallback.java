/*
 * Stand-in for the Google Mobile Ads API (not served here): only the members the app calls.
 * A non-empty ad unit id fills, an empty one fails; a shown ad runs its callbacks.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
