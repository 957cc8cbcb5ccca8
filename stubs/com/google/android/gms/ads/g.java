package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for an AdMob interstitial: a load gets no ad, so it is never loaded and showing does nothing. */
public class g {
    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
