package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK: no network, and every load reports that no ad is there. */
public class AppLovinSdk {
    private static final int NO_FILL = 204;
    private static final AppLovinSdk instance = new AppLovinSdk();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /** The ad service; the stand-in serves as its own. */
    public AppLovinSdk getAdService() {
        return this;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }
}
