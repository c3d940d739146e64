/*
 * Parcels a result callback as a strong binder so another process can send results back. Writing
 * lazily creates a LocalCallback, whose incoming transactions reach this holder's
 * onResultReceived. Reading resolves the binder to either that same-process object or a remote
 * proxy.
 */
package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultHolder implements Parcelable {
    public static final Creator<ResultHolder> CREATOR = new Creator<ResultHolder>() {
        @Override
        public ResultHolder createFromParcel(Parcel parcel) {
            return new ResultHolder(parcel);
        }

        @Override
        public ResultHolder[] newArray(int size) {
            return new ResultHolder[size];
        }
    };
    public ResultCallback callback;

    @Override
    public int describeContents() {
        return 0;
    }

    public class LocalCallback extends ResultCallback.ResultCallbackStub {
        // Enclosing holder that receives the results
        final ResultHolder holder;

        public LocalCallback() {
            this.holder = ResultHolder.this;
        }
    }

    public void onResultReceived(int resultCode, Bundle resultData) {
    }

    public ResultHolder(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        ResultCallback received;
        // A null binder leaves callback null; writing this holder again would then attach a new
        // LocalCallback on this side.
        if (binder == null) {
            received = null;
        } else {
            // In the process that created the LocalCallback this returns it directly; elsewhere
            // there is no local interface, so a proxy wraps the binder.
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            received = local instanceof ResultCallback
                    ? (ResultCallback) local
                    : new ResultCallback.ResultCallbackStub.ResultCallbackProxy(binder);
        }
        this.callback = received;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Locking makes concurrent writers share one lazily created LocalCallback, so every parcel
        // carries the same binder.
        synchronized (this) {
            if (this.callback == null) {
                this.callback = new LocalCallback();
            }
            parcel.writeStrongBinder(this.callback.asBinder());
        }
    }
}
