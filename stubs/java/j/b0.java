// Stand-in for OkHttp's response (j.b0): e_4 the status code, i the body, whose D() reads it as text.
// Hands on to OkHttp 3.14.9.
package j;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class b0 implements Closeable {
    public final Response response;
    public final int e_4;
    public final Body i;

    public b0(Response response) {
        this.response = response;
        this.e_4 = response.code();
        this.i = new Body(response.body());
    }

    @Override
    public void close() {
        response.close();
    }

    public static class Body {
        public final ResponseBody body;

        public Body(ResponseBody body) {
            this.body = body;
        }

        public String D() throws IOException {
            return body.string();
        }
    }
}
