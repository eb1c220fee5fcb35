// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the app-open orientation option.
package com.google.android.gms.internal.ads;

public class zzvx {
    public final int orientation;

    public zzvx(int orientation) {
        this.orientation = orientation;
    }
}
