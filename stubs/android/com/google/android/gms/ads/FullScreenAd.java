/*
 * Stand-in for the Google Mobile Ads API (not served here): only the members the app calls.
 * A non-empty ad unit id fills, an empty one fails; a shown ad runs its callbacks.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/** The stand-in's common part of the full-screen kinds: loading, and the callbacks of a show. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    /** Answers on the main thread, as the real load does, never from inside the call. */
    protected static <AdT> void fill(String adUnitId, AdLoadCallback<AdT> loadCallback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                loadCallback.onAdFailedToLoad(new LoadAdError("no fill: empty ad unit id"));
            else
                loadCallback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown at once; the reward (rewarded kinds) and the dismissal follow on the main thread. */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardListener != null)
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            callback.onAdDismissedFullScreenContent();
        });
    }
}
