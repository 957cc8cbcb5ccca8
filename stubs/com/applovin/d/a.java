package com.applovin.d;

/** Stand-in for an AppLovin ad. */
public interface a {
}
