// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: an ad error: a its code, b its message.
package e.d.b.c.a;

public class a {
    public final int a;
    public final String b;

    public a(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
