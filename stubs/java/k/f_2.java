// Stand-in for Okio's buffered sink (k.f_2) that a request body writes to; holds Okio's BufferedSink.
package k;

import okio.BufferedSink;

public class f_2 {
    public final BufferedSink sink;

    public f_2(BufferedSink sink) {
        this.sink = sink;
    }
}
