package com.applovin.d;

/** Stand-in for AppLovin's ad sizes; c is the interstitial. */
public class f {
    public static final f c = new f();
}
