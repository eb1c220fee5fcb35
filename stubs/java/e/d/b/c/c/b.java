// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the object wrapper handed to the remote side.
package e.d.b.c.c;

public class b<T> {
    public final T a;

    public b(T wrapped) {
        this.a = wrapped;
    }
}
