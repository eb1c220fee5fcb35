// Stand-in for OkHttp's client under the obfuscated name the app calls (j.u); hands on to OkHttp 3.14.9.
package j;

import okhttp3.OkHttpClient;

public class u {
    public final OkHttpClient client = new OkHttpClient();

    public w b(x request) {
        return new w(client.newCall(request.request));
    }
}
