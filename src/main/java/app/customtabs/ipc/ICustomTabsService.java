/*
 * Client side of a Binder interface for a tabs provider, where Proxy wraps a remote IBinder and
 * turns each call into one transaction. Each method writes the interface token and its argument
 * and sends them with a fixed code: 3 to register a session, 2 to warm up. It then rethrows any
 * remote exception and reads a nonzero int from the reply as true. Stub holds only the Proxy and a
 * flag constant.
 */
package app.customtabs.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface that allows communication between a Custom Tabs provider and client app.
 */
public interface ICustomTabsService extends IInterface {
    // transaction 3
    boolean registerSession(SessionCallback callback) throws RemoteException;

    // transaction 2
    boolean warmUp(long flags) throws RemoteException;

    //stub类
    public abstract class Stub extends Binder implements ICustomTabsService {
        public static final int FLAG_NONE = 0x0;

        //<editor-fold desc="代理类">
        public static class Proxy implements ICustomTabsService {

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder binder;

            @Override
            public boolean registerSession(SessionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The cast means callback must be a SessionCallback.Stub; any other
                    // implementation throws ClassCastException before anything is sent.
                    data.writeStrongBinder((SessionCallback.Stub) callback);
                    // Flags 0 make this a blocking two-way call, so reply is filled before
                    // readException runs.
                    binder.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from the pool, so they are recycled on every path,
                    // including when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmUp(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }

        //</editor-fold>
    }
}
