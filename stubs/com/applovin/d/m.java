package com.applovin.d;

import android.content.Context;

/** Stand-in for the AppLovin SDK: no network, and every load reports that no ad is there. */
public class m {
    private static final int NO_FILL = 204;
    private static final m instance = new m();

    public static void b(Context context) {
    }

    public static m c(Context context) {
        return instance;
    }

    /** The ad service; the stand-in serves as its own. */
    public m M() {
        return this;
    }

    public void a(f size, d listener) {
        listener.a(NO_FILL);
    }
}
