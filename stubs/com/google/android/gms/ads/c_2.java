package com.google.android.gms.ads;

/** Stand-in for an AdMob ad request; it carries nothing. */
public class c_2 {
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
