// Stand-in for AndroidX Lifecycle's LifecycleOwner (d.p.i_2).
package d.p;

public interface i_2 {
}
