// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the initialisation listener.
package e.d.b.c.a.a0;

public interface c_2 {
    void a(b status);
}
