// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the rewarded ad. a(...) loads one: it remembers the ad unit it was asked
// for (loads) and answers no fill through the callback.
package e.d.b.c.a.g0;

import android.content.Context;

import e.d.b.c.a.f_2;
import e.d.b.c.a.o;

import java.util.ArrayList;
import java.util.List;

public class b {
    public static final List<String> loads = new ArrayList<>();

    public static void a(Context context, String adUnitId, f_2 request, c_2 callback) {
        loads.add(adUnitId);
        callback.a(o.noFill());
    }
}
