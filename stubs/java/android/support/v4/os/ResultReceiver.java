// Stand-in for the support library's ResultReceiver: a(code, data) receives a result; b is the
// IResultReceiver.Stub whose this$0 is its receiver.
package android.support.v4.os;

import android.os.Bundle;

import app.resultreceiver.ipc.IResultReceiver;

public class ResultReceiver {
    public void a(int resultCode, Bundle resultData) {
    }

    public static class b extends IResultReceiver.Stub {
        public final ResultReceiver this$0;

        public b(ResultReceiver receiver) {
            this.this$0 = receiver;
        }
    }
}
