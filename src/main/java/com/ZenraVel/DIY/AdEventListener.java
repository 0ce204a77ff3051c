/*
 * When the interstitial finishes loading, onAdLoaded shows it at once, after checking that the
 * activity's own interstitialAd still reports itself loaded.
 */
package com.ZenraVel.DIY;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/** Shows the editor's interstitial ad once one has loaded. */
public class AdEventListener extends AdListener {

    private final CartoonDIY activity;

    AdEventListener(CartoonDIY activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (activity.interstitialAd.isLoaded())
            activity.interstitialAd.show();
    }
}
