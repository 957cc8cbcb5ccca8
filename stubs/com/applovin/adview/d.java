package com.applovin.adview;

import android.content.Context;
import com.applovin.d.m;

/** Stand-in for AppLovin's interstitial factory. */
public class d {
    public static e a(m sdk, Context context) {
        return new e();
    }
}
