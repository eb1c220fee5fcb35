/*
 * Declares a Service that does no work and cannot be bound, since onBind returns null.
 */
package com.nortaro.unfollowanalyzer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class syncservice extends Service {
    public syncservice() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
