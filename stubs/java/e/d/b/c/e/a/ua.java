// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the mediation adapter creator.
package e.d.b.c.e.a;

public class ua {
}
