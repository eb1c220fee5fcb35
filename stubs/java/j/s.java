// Stand-in for OkHttp's media type (j.s); holds OkHttp 3.14.9's MediaType.
package j;

import okhttp3.MediaType;

public class s {
    public final MediaType mediaType;

    public s(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
