package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    /**
     * Receiving side of the callback binder. Transaction 1 delivers a result code and an optional
     * Bundle to the owning holder.
     */
    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        public static final int DEFAULT_FLAGS;

        public static class ResultCallbackProxy implements ResultCallback {
            public IBinder remote;

            public ResultCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        static {
            DEFAULT_FLAGS = 0;
        }

        public ResultCallbackStub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // This descriptor must match the one attached in the constructor and the one
                // queried in ResultHolder, or the call is rejected.
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                int readInt = parcel.readInt();
                // A zero flag int means the sender wrote no Bundle, so the result arrives as null.
                Bundle bundle = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                // The only stub implementation is the holder's local callback
                ((ResultHolder.LocalCallback) this).holder.onResultReceived(readInt, bundle);
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
        }
    }
}
