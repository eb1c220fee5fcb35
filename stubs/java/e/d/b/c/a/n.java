// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the interstitial ad. It remembers each request it was asked to load
// (requests); none is ever filled.
package e.d.b.c.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class n {
    public final Context context;
    public final List<f_2> requests = new ArrayList<>();
    public String adUnitId;
    public c_2 listener;

    public n(Context context) {
        this.context = context;
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(f_2 request) {
        requests.add(request);
    }

    public void c(c_2 listener) {
        this.listener = listener;
    }
}
