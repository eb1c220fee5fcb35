// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: initialising (r), which completes at once, and its null check (k).
package d.s.b.a.x0;

import android.content.Context;

import e.d.b.c.a.a0.b;
import e.d.b.c.a.a0.c_2;

public class a {
    public static void r(Context context, c_2 listener) {
        listener.a(new b());
    }

    public static <T> T k(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
