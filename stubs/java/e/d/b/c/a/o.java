// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: a load error; every load answers no fill.
package e.d.b.c.a;

public class o extends a {
    public static final int NO_FILL = 3;

    public o(int code, String message) {
        super(code, message);
    }

    public static o noFill() {
        return new o(NO_FILL, "No fill.");
    }
}
