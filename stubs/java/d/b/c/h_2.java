// Stand-in for AppCompat's activity (d.b.c.h_2); hands on to the framework Activity and its ActionBar.
package d.b.c;

import android.app.Activity;
import android.app.ActionBar;

public class h_2 extends Activity {
    /** The action bar, or null when the window has none. */
    public a r() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    /** Checks a permission request code: only the lower 16 bits may be used. */
    public void p(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
