/*
 * Receiving end of a result callback sent over Binder. Stub registers itself under the receiver
 * descriptor, and onTransact decodes transaction 1 into a result code and an optional Bundle, then
 * hands both to the outer object of the ResultReceiver.b that this Stub must be. Proxy only holds
 * the remote binder. The same descriptor string is used in the constructor, checked in onTransact
 * and returned for INTERFACE_TRANSACTION, so all three must change together.
 */
package app.resultreceiver.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

/**
 * RemoteResultReceiver的Stub类
 *
 */
public interface IResultReceiver extends IInterface{
    abstract class Stub extends Binder implements IResultReceiver{

        public static final int FLAG_NONE = 0x0;

        public Stub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1: // 1代表执行哪个方法
                    // 检查 Interface名字
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    // 读取第一个参数，即resultCode
                    int resultCode = data.readInt();
                    // 读取第二个参数，resultData
                    Bundle resultData;
                    // A leading int says whether a Bundle follows: 0 means null, and any other
                    // value means the Bundle is parcelled right after it.
                    if(data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    //调用 ResultReceiver 的方法，传入2个参数
                    ResultReceiver.b receiver = (ResultReceiver.b) this;
                    // This only works when the concrete Stub is a ResultReceiver.b; any other
                    // subclass throws ClassCastException at the cast. Nothing is written to reply
                    // for this transaction.
                    receiver.this$0.a(resultCode, resultData);
                    return true;
                // 返回 Interface名字
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * IResultReceiver Binder的代理类
         */
        public static class Proxy implements IResultReceiver {
            public IBinder remote;
            /**
             * 代理类的构造，传入 IBinder对象
             * @param remote remote
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            // 实现binder接口方法
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
