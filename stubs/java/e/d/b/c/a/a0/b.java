// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the initialisation status.
package e.d.b.c.a.a0;

public class b {
}
