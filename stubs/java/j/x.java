// Stand-in for OkHttp's request and its builder (j.x, j.x.a); hands on to OkHttp 3.14.9.
// Setting: the system property instagram.url (such as http://127.0.0.1:8080) sends requests for
// https://i.instagram.com and https://www.instagram.com to that origin instead.
package j;

import okhttp3.Request;

public class x {
    public static final String[] INSTAGRAM_ORIGINS = {"https://i.instagram.com", "https://www.instagram.com"};
    public final Request request;

    public x(Request request) {
        this.request = request;
    }

    public static String route(String url) {
        String origin = System.getProperty("instagram.url");
        if (origin != null) {
            for (String instagramOrigin : INSTAGRAM_ORIGINS) {
                if (url.startsWith(instagramOrigin)) {
                    return origin + url.substring(instagramOrigin.length());
                }
            }
        }
        return url;
    }

    public static class a {
        public final Request.Builder builder = new Request.Builder();

        /** Adds a header. */
        public a a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** Sets the url. */
        public a e(String url) {
            // Unlike OkHttp, which keeps the url as given, route may swap an Instagram origin for
            // the instagram.url property.
            builder.url(route(url));
            return this;
        }

        /** Sets the method and its body. */
        public a d(String method, a0 body) {
            builder.method(method, body == null ? null : body.requestBody());
            return this;
        }

        public x b() {
            return new x(builder.build());
        }
    }
}
