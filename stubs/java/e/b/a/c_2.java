// Stand-in for the image loader (e.b.a.c_2): d(context).k(url).u(view) fetches the picture off the
// UI thread through the HTTP stand-in (so the instagram.url setting applies), decodes it with
// BitmapFactory and sets it on the view on the main thread; a failed load leaves the view as it was.
package e.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import j.b0;
import j.u;
import j.x;

public class c_2 {
    public static final ExecutorService loader = Executors.newCachedThreadPool();
    public final Context context;
    public String url;

    public c_2(Context context) {
        this.context = context;
    }

    public static c_2 d(Context context) {
        return new c_2(context);
    }

    public c_2 k(String url) {
        this.url = url;
        return this;
    }

    public void u(final ImageView view) {
        final String address = url;
        final Handler mainThread = new Handler(Looper.getMainLooper());
        loader.execute(() -> {
            try (b0 response = new u().b(new x.a().e(address).b()).b()) {
                if (response.e_4 != 200) {
                    return;
                }
                byte[] bytes = response.i.body.bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    mainThread.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("ImageLoader", "cannot load " + address, e);
            }
        });
    }
}
