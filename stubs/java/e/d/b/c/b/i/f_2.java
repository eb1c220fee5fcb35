// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: its logger.
package e.d.b.c.b.i;

import android.util.Log;

public class f_2 {
    public static void S1(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void Y1(String message) {
        Log.w("Ads", message);
    }
}
