// Stand-in for AppCompat's alert dialog builder (d.b.c.g_2.a): field a its params, b(...) the positive
// button, c() shows. Hands on to the framework AlertDialog.
package d.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class g_2 {
    public static class a {
        public final AlertController.b a;

        public a(Context context) {
            this.a = new AlertController.b(context);
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            this.a.g = this.a.a.getText(textId);
            this.a.h = listener;
            return this;
        }

        public AlertDialog c() {
            AlertController.b params = this.a;
            AlertDialog dialog = new AlertDialog.Builder(params.a)
                    .setTitle(params.d)
                    .setMessage(params.f)
                    .setPositiveButton(params.g, params.h)
                    .setNegativeButton(params.i, params.j)
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
