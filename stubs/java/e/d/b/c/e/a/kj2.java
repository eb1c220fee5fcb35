// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the ad client.
package e.d.b.c.e.a;

public class kj2 {
}
