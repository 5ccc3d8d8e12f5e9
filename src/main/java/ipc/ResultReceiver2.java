/*
 * Carries a result callback inside a parcel. On the first writeToParcel it creates a ResultBinder
 * and writes that binder, and the reading side turns it back into an IResultReceiver. Results sent
 * to that receiver end up in this object's onReceiveResult, posted to handler when one is set and
 * otherwise run directly on the binder thread that delivered them.
 */
package ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver2 implements Parcelable {
    // Parcel uses this to rebuild instances through the parcel constructor.
    public static final Parcelable.Creator<ResultReceiver2> CREATOR = new Parcelable.Creator<ResultReceiver2>() {
        public ResultReceiver2 createFromParcel(Parcel parcel) {
            return new ResultReceiver2(parcel);
        }

        public ResultReceiver2[] newArray(int size) {
            return new ResultReceiver2[size];
        }
    };
    public final Handler handler;
    public final boolean local;
    // On the writing side this stays null until the first writeToParcel; on the reading side it
    // comes from the parcel.
    public IResultReceiver receiver;

    public int describeContents() {
        return 0;
    }

    // Does nothing unless overridden; every delivered result ends here.
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public class ResultRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver2.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    public class ResultBinder extends IResultReceiver.Stub {
        public ResultBinder() {
        }

        @Override
        public void onResult(int resultCode, Bundle resultData) {
            Handler handler = ResultReceiver2.this.handler;
            if (handler != null) {
                // Posting moves the call onto the handler's thread; the runnable keeps the code
                // and Bundle until then.
                handler.post(ResultReceiver2.this.new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver2.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    // A copy read from a parcel never has a handler, and its receiver is whatever the parcel's
    // binder resolves to.
    public ResultReceiver2(Parcel in) {
        this.local = false;
        this.handler = null;
        // A null binder resolves to a null receiver. A later writeToParcel on this copy would then
        // create a ResultBinder that reports to this copy.
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The lock makes concurrent writes create only one binder, so every parcel written carries
        // the same receiver.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultBinder();
            }
            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
