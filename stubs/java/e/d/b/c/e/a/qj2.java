// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: makes the app-open ad loader (b). A load remembers the ad unit it was
// asked for (loads) and answers no fill through the load callback.
package e.d.b.c.e.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvs;
import com.google.android.gms.internal.ads.zzvx;

import e.d.b.c.a.o;

import java.util.ArrayList;
import java.util.List;

public class qj2 {
    public static final List<String> loads = new ArrayList<>();
    public final String adUnitId;

    public qj2(kj2 client, Context context, zzvs size, String adUnitId, ua adapters) {
        this.adUnitId = adUnitId;
    }

    public Object b(Context context, boolean remote) {
        return new nk2() {
            gf2 callback;

            @Override
            public void Y3(zzvx orientation) {
            }

            @Override
            public void R3(gf2 callback) {
                this.callback = callback;
            }

            @Override
            public void X2(gm2 request) {
                loads.add(adUnitId);
                if (callback != null) {
                    // Every load answers no fill here; the real SDK requests an ad and may deliver
                    // one.
                    callback.a.a(o.noFill());
                }
            }
        };
    }
}
