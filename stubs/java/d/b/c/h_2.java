// Stand-in for AppCompat's activity (d.b.c.h_2); hands on to the framework Activity and its ActionBar.
package d.b.c;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;

public class h_2 extends Activity {
    /** The action bar, or null when the window has none. */
    public a r() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    /**
     * Up to the parent. When the system does not take this activity up (under Robolectric its activity
     * manager answers false and does nothing), goes up as NavUtils does alone: the parent on top, this one finished.
     */
    @Override
    public boolean navigateUpTo(Intent upIntent) {
        if (!super.navigateUpTo(upIntent)) {
            startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
        return true;
    }

    /** Checks a permission request code: only the lower 16 bits may be used. */
    public void p(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
