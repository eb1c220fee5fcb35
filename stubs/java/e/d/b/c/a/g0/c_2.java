// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the rewarded ad's load callback: a(error) failed, b(ad) loaded.
package e.d.b.c.a.g0;

import e.d.b.c.a.o;

public abstract class c_2 {
    public void a(o error) {
    }

    public void b(Object ad) {
    }
}
