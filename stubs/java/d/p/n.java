// Stand-in for AndroidX Lifecycle's MethodCallsLogger (d.p.n): a maps a method name to its calls.
package d.p;

import java.util.HashMap;
import java.util.Map;

public class n {
    public final Map<String, Integer> a = new HashMap<>();
}
