// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the client holder: j the instance, b its ad client.
package e.d.b.c.e.a;

public class wj2 {
    public static final wj2 j = new wj2();
    public final kj2 b = new kj2();
}
