package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK's initialisation: no network, nothing to set up. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
