/*
 * Defines the Binder contract for handing back a result code and an optional Bundle under the
 * "android.support.v4.os.IResultReceiver" descriptor. The stub is the receiving end: it unpacks a
 * FIRST_CALL_TRANSACTION and passes the values to the enclosing holder's onResultReceived. The
 * proxy only wraps a remote binder, so asBinder can hand that binder back for parceling.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        public static class ResultCallbackProxy implements ResultCallback {
            public IBinder remote;

            public ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public ResultCallbackStub() {
            // Registering the descriptor lets queryLocalInterface in the same process return this
            // object rather than a proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Wire format: an int result code, then an int flag where nonzero means a parceled
            // Bundle follows and zero yields a null Bundle.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                int resultCode = data.readInt();
                Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // The only stub implementation is the holder's local callback
                ((ResultHolder.LocalCallback) this).holder.onResultReceived(resultCode, resultData);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
        }
    }
}
