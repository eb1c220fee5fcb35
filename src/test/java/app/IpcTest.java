/*
 * Checks binder proxies and stubs in-process under Robolectric, with no service connection. A
 * Binder subclass plays the custom tabs service side: it records the transaction code and the
 * argument it unmarshals, then writes either an int or an exception into the reply, so the proxy's
 * reading of both outcomes can be checked. The media session test covers asInterface on null, on a
 * local stub and on a foreign binder. The receiver tests build parcels in the layout that the
 * receiving binder unmarshals.
 */
package app;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v4.os.ResultReceiver;
import app.customtabs.ipc.ICustomTabsService;
import app.customtabs.ipc.SessionCallback;
import app.mediasession.ipc.IMediaSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    /**
     * Interface token that result() writes first into each parcel; the descriptor transaction must
     * echo it back unchanged.
     */
    static final String RECEIVER = "android.support.v4.os.IResultReceiver";

    /**
     * Code 2 carries a long and every other code carries a strong binder. Each call overwrites
     * code and flags or callback, so an assertion must directly follow the call it checks. Once
     * failure is set it is written into every later reply instead of answer.
     */
    static class TabsService extends Binder {
        int code, answer;
        long flags;
        IBinder callback;
        RuntimeException failure;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws unless the proxy wrote this exact token first, so a proxy
            // using another descriptor fails here rather than reading shifted arguments.
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            this.code = code;
            // Reads must follow the proxy's write order: reading a binder for code 2 would
            // misparse the long.
            if (code == 2) this.flags = data.readLong();
            else this.callback = data.readStrongBinder();
            if (failure != null) {
                // writeException puts the exception's kind and message into the reply, and the
                // proxy rethrows it on the calling side; that is how the last assertion sees
                // IllegalStateException with "busy".
                reply.writeException(failure);
            } else {
                reply.writeNoException();
                // answer starts at 0, so the first warmUp returns false; setting it to 5 makes
                // registerSession return true.
                reply.writeInt(answer);
            }
            // Returning true marks the transaction as handled; false would make transact report it
            // as unhandled to the proxy.
            return true;
        }
    }

    /**
     * Keeps the last code and bundle passed to a, and each delivery overwrites the previous one;
     * the second receiver test relies on this when it checks that a null bundle replaces the
     * earlier bundle.
     */
    static class Receiver extends ResultReceiver {
        int resultCode;
        Bundle resultData;

        @Override
        public void a(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
    }

    @Test
    public void customTabsProxySendsCodesArgumentsAndReadsReplyOrException() throws Exception {
        TabsService service = new TabsService();
        // The proxy wraps a local Binder, so transact runs onTransact synchronously and the fields
        // are already set when the call returns.
        ICustomTabsService proxy = new ICustomTabsService.Stub.Proxy(service);
        assertFalse(proxy.warmUp(42L));
        assertEquals(2, service.code);
        assertEquals(42L, service.flags);

        // An empty stub is enough because the service only stores the binder; assertSame shows the
        // same object arrives.
        SessionCallback callback = new SessionCallback.Stub() {};
        service.answer = 5;
        assertTrue(proxy.registerSession(callback));
        assertEquals(3, service.code);
        assertSame(callback, service.callback);

        service.failure = new IllegalStateException("busy");
        // The argument is read before failure is checked, so warmUp(0) still overwrites flags
        // before the exception travels back.
        assertEquals("busy", assertThrows(IllegalStateException.class, () -> proxy.warmUp(0)).getMessage());
    }

    @Test
    public void mediaSessionAsInterfaceGivesNullLocalObjectOrProxy() {
        assertNull(IMediaSession.Stub.asInterface(null));

        IMediaSession.Stub local = new IMediaSession.Stub() {
            @Override public IBinder asBinder() { return this; }
        };
        // attachInterface makes queryLocalInterface return local, so asInterface hands back the
        // stub itself without a proxy.
        local.attachInterface(local, "android.support.v4.media.session.IMediaSession");
        assertSame(local, IMediaSession.Stub.asInterface(local));

        // A plain Binder has no attached interface, so asInterface wraps it in a Proxy, and
        // asBinder must return that same binder.
        Binder other = new Binder();
        IMediaSession proxy = IMediaSession.Stub.asInterface(other);
        assertTrue(proxy instanceof IMediaSession.Stub.Proxy);
        assertSame(other, proxy.asBinder());
    }

    /**
     * Layout: token, result code, then a presence flag. For a bundle the flag is 1 and the bundle
     * follows; for null only the 0 is written.
     */
    static Parcel result(int resultCode, Bundle resultData) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(RECEIVER);
        data.writeInt(resultCode);
        data.writeInt(resultData == null ? 0 : 1);
        if (resultData != null) resultData.writeToParcel(data, 0);
        return data;
    }

    @Test
    public void resultReceiverDeliversCodeAndBundleOrNull() throws Exception {
        Receiver receiver = new Receiver();
        IBinder binder = new ResultReceiver.b(receiver);
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        assertTrue(binder.transact(1, result(7, bundle), Parcel.obtain(), 0));
        assertEquals(7, receiver.resultCode);
        assertEquals("value", receiver.resultData.getString("key"));

        // A negative code with a null bundle exercises the 0 flag: the bundle from the earlier
        // delivery must be replaced by null.
        assertTrue(binder.transact(1, result(-3, null), Parcel.obtain(), 0));
        assertEquals(-3, receiver.resultCode);
        assertNull(receiver.resultData);
    }

    @Test
    public void resultReceiverAnswersDescriptorAndLeavesOtherCodesToBinder() throws Exception {
        IBinder binder = new ResultReceiver.b(new Receiver());
        Parcel reply = Parcel.obtain();
        // The reply holds only the descriptor string, so it is read directly with no preceding
        // exception header.
        assertTrue(binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(RECEIVER, reply.readString());
        // An unknown code such as 99 is not handled, so transact returns false.
        assertFalse(binder.transact(99, Parcel.obtain(), Parcel.obtain(), 0));
    }
}
