// Stand-in for OkHttp's request body (j.a0): b() its media type, d(sink) writes it. Hands on to OkHttp 3.14.9.
package j;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public abstract class a0 {
    public abstract s b();

    public abstract void d(k.f_2 sink) throws IOException;

    public RequestBody requestBody() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                s type = b();
                return type == null ? null : type.mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                d(new k.f_2(sink));
            }
        };
    }
}
