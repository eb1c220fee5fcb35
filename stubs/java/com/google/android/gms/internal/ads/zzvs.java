// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the ad size; C() is the app-open size.
package com.google.android.gms.internal.ads;

public class zzvs {
    public static zzvs C() {
        return new zzvs();
    }
}
