/*
 * Binder glue for a session interface. Stub.asInterface returns the in-process object when the
 * binder reports one under the session descriptor; otherwise it wraps the binder in a Proxy, which
 * only hands the binder back from asBinder.
 */
package app.mediasession.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaSession extends IInterface{
    abstract public static class Stub extends Binder implements app.mediasession.ipc.IMediaSession{
        public static app.mediasession.ipc.IMediaSession asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            // A local object that does not implement this interface falls through to a new Proxy;
            // a null binder has already returned null above.
            if (iin != null && iin instanceof app.mediasession.ipc.IMediaSession) {
                return (app.mediasession.ipc.IMediaSession) iin;
            }
            return new app.mediasession.ipc.IMediaSession.Stub.Proxy(obj);
        }

        public static class Proxy implements app.mediasession.ipc.IMediaSession{
            public IBinder remote;
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            // 实现binder接口方法
            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }
}
