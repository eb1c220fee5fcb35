// Stand-in for AndroidX core's ActivityCompat (d.j.b.c_2): R closes the activity after its transition.
package d.j.b;

import android.app.Activity;

public class c_2 {
    public static void R(Activity activity) {
        activity.finishAfterTransition();
    }
}
