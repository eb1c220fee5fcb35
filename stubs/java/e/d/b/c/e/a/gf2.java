// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the app-open load callback wrapper handed to the loader.
package e.d.b.c.e.a;

import e.d.b.c.a.w.a;

public class gf2 {
    public final a.a_2 a;
    public final String b;

    public gf2(a.a_2 callback, String adUnitId) {
        this.a = callback;
        this.b = adUnitId;
    }
}
