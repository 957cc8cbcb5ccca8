package com.applovin.sdk;

/** Stand-in for AppLovin's ad load listener. */
public interface AppLovinAdLoadListener {
    void failedToReceiveAd(int errorCode);

    void adReceived(AppLovinAd ad);
}
