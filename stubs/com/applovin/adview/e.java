package com.applovin.adview;

import com.applovin.d.a;

/** Stand-in for an AppLovin interstitial: it shows nothing, with or without an ad. */
public class e {
    public void a(a ad) {
    }
}
