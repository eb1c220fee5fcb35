// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the app-open ad, and its load callback (a_2: a(error) failed, b(ad) loaded).
package e.d.b.c.a.w;

import e.d.b.c.a.o;

public abstract class a {
    public abstract static class a_2 {
        public void a(o error) {
        }

        public void b(a ad) {
        }
    }
}
