// Stand-in for AndroidX Lifecycle's lifecycle and its registry (d.p.e_2): a(observer) adds an
// observer; each event reaches it through its generated adapter, the class named
// <observer's class>_LifecycleAdapter, with a calls logger (d.p.n) for that delivery.
package d.p;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    public enum a { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    public final List<d_2> adapters = new ArrayList<>();

    public void a(h_2 observer) {
        try {
            Class<?> adapter = Class.forName(observer.getClass().getName() + "_LifecycleAdapter");
            adapters.add((d_2) adapter.getConstructor(observer.getClass()).newInstance(observer));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No generated adapter for " + observer.getClass(), e);
        }
    }

    public void deliver(i_2 owner, a event) {
        for (d_2 adapter : new ArrayList<>(adapters)) {
            n logger = new n();
            adapter.a(owner, event, false, logger);
            adapter.a(owner, event, true, logger);
        }
    }
}
