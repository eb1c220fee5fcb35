// Stand-in for the Google Mobile Ads SDK, a service not rebuilt here: the built request.
package e.d.b.c.e.a;

import java.util.Set;

public class gm2 {
    public final Set<String> testDevices;

    public gm2(fm2 builder) {
        this.testDevices = builder.d;
    }
}
