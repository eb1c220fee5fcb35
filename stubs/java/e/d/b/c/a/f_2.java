// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: an ad request and its builder (a).
package e.d.b.c.a;

public class f_2 {
    public f_2(a builder) {
    }

    public static class a {
        public f_2 a() {
            return new f_2(this);
        }
    }
}
