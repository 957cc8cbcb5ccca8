package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an AdMob interstitial: a load gets no ad, so it is never loaded and showing does nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
