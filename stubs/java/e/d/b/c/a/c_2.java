// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the interstitial ad listener; p() is called when the ad closes.
package e.d.b.c.a;

public abstract class c_2 {
    public void p() {
    }
}
