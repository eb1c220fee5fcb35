// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: turns a request into what the ad loader takes.
package e.d.b.c.e.a;

import android.content.Context;

public class cj2 {
    public static gm2 a(Context context, gm2 request) {
        return request;
    }
}
