// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (d.p.r): k the process owner, h its
// registry; ON_START when the app's first activity starts, ON_STOP when its last one stops.
package d.p;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class r implements i_2, Application.ActivityLifecycleCallbacks {
    public static final r k = new r();
    public final e_2 h = new e_2();
    public int startedActivities;

    /** Follows the application's activities from a fresh state; the lifecycle provider calls it at process start. */
    public void attach(Application application) {
        startedActivities = 0;
        h.adapters.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            h.deliver(this, e_2.a.ON_START);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            h.deliver(this, e_2.a.ON_STOP);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
