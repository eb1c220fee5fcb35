// Stand-in for AppCompat's AlertController.b, the alert params: a context, d title, f message,
// g and h the positive button, i and j the negative one.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {
    public static class b {
        public final Context a;
        public CharSequence d;
        public CharSequence f;
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        public CharSequence i;
        public DialogInterface.OnClickListener j;

        public b(Context context) {
            this.a = context;
        }
    }
}
