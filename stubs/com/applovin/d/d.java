package com.applovin.d;

/** Stand-in for AppLovin's ad load listener. */
public interface d {
    void a(int errorCode);

    void a(a ad);
}
