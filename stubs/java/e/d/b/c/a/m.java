// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the full-screen content callback: a() dismissed, b(error) failed to
// show, c() shown.
package e.d.b.c.a;

public abstract class m {
    public void a() {
    }

    public void b(a error) {
    }

    public void c() {
    }
}
