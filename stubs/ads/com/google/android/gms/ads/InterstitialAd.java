// Stand-in for the ads SDK's InterstitialAd (the SDK is not served here): no network and no ad;
// an ad with a unit id is loaded at once, and show() logs its unit and closes it as the user would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, the listener's onAdLoaded is never called.
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "showed interstitial " + adUnitId);
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
