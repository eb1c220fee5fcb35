/*
 * Binder callback type whose abstract Stub both extends Binder and implements the interface, so
 * any Stub instance returns itself as its own binder.
 */
package app.customtabs.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client's callback that ICustomTabsService.registerSession hands to the service as a binder.
 */
public interface SessionCallback extends IInterface {
    abstract class Stub extends Binder implements SessionCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
