// Stand-in for AndroidX Lifecycle's LifecycleObserver (d.p.h_2).
package d.p;

public interface h_2 {
}
