package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

/** Stand-in for an AppLovin interstitial: it shows nothing, with or without an ad. */
public class AppLovinInterstitialAdDialog {
    public void showAndRender(AppLovinAd ad) {
    }
}
