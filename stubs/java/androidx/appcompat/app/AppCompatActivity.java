// Stand-in for AppCompat's AppCompatActivity: the same activity as d.b.c.h_2, with the support
// action bar set from a Toolbar through the framework's setActionBar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

import d.b.c.a;
import d.b.c.h_2;

public class AppCompatActivity extends h_2 {
    public void setSupportActionBar(Toolbar toolbar) {
        // Hands the toolbar to the framework's setActionBar, unlike AppCompat, which wraps it in
        // its own support action bar.
        setActionBar(toolbar);
    }

    public a getSupportActionBar() {
        return r();
    }
}
