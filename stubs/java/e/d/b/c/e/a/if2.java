// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: an app-open ad. Shown through a.l4(...), it reports shown, then
// dismissed, to the callback set on it (b.c).
package e.d.b.c.e.a;

import android.os.RemoteException;

import e.d.b.c.a.m;
import e.d.b.c.a.w.a;
import e.d.b.c.c.b;

public class if2 extends a {
    public final Remote a = new Remote();
    public final Callbacks b = new Callbacks();

    public static class Remote {
        public b<?> shownOn;

        public void l4(b<?> activity, Callbacks callbacks) throws RemoteException {
            shownOn = activity;
            if (callbacks.c != null) {
                // Fires shown and dismissed at once; the real SDK waits for the user to close the
                // ad.
                callbacks.c.c();
                callbacks.c.a();
            }
        }
    }

    public static class Callbacks {
        public m c;
    }
}
