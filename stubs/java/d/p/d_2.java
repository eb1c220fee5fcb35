// Stand-in for AndroidX Lifecycle's GeneratedAdapter (d.p.d_2): a(owner, event, onAny, logger).
package d.p;

public interface d_2 {
    void a(i_2 source, e_2.a event, boolean onAny, n logger);
}
