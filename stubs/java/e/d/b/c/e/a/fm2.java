// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the request builder; d holds the test device ids.
package e.d.b.c.e.a;

import java.util.HashSet;
import java.util.Set;

public class fm2 {
    public final Set<String> d = new HashSet<>();
}
