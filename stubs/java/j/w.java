// Stand-in for OkHttp's call (j.w); b() runs it. Hands on to OkHttp 3.14.9.
package j;

import java.io.IOException;

import okhttp3.Call;

public class w {
    public final Call call;

    public w(Call call) {
        this.call = call;
    }

    public b0 b() throws IOException {
        return new b0(call.execute());
    }
}
