// Stand-in for AndroidX core's permission runnable (d.j.b.a): answers the activity's permission
// request with the current grant results.
package d.j.b;

import android.app.Activity;
import android.content.pm.PackageManager;

public class a implements Runnable {
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public a(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        PackageManager packageManager = activity.getPackageManager();
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], activity.getPackageName());
        }
        // Calls the framework Activity's own callback; AndroidX instead casts the activity to
        // OnRequestPermissionsResultCallback.
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
