/*
 * Implements a one-method Binder interface by hand. Proxy packs an onResult call into a parcel and
 * sends it one-way, while Stub.onTransact unpacks it and calls the local onResult. The wire format
 * for code 1 is the interface token, the int result code, an int flag, and then the Bundle only
 * when the flag is nonzero. asInterface hands back the local object in the same process and a
 * Proxy otherwise.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Both ends must use this exact token, because onTransact rejects parcels written with any
     * other.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void onResult(int resultCode, Bundle resultData);

    public static class ParcelHelper {
        /**
         * This untyped wrapper returns Object, so the caller casts, as onTransact does with
         * Bundle.
         */
        public static Object readNullableValue(Parcel in, Parcelable.Creator creator) {
            return readNullable(in, creator);
        }

        // A leading int flag tells whether a value follows.
        public static <T> T readNullable(Parcel in, Parcelable.Creator<T> creator) {
            // A flag of 0 yields null without reading further; any nonzero flag reads a full
            // object.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IResultReceiver {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering here lets queryLocalInterface in the same process return this object, so
            // calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // In the same process the call is direct; across processes every call goes through a
            // Proxy.
            if (localInterface != null && (localInterface instanceof IResultReceiver)) {
                return (IResultReceiver) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A token mismatch on a user call code makes enforceInterface throw, so no data is
                // read.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads in the same order Proxy.onResult writes: the code first, then the flagged
                // Bundle.
                onResult(data.readInt(), (Bundle) ParcelHelper.readNullableValue(data, Bundle.CREATOR));
                return true;
            }
        }

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Writes the call in the layout that Stub.onTransact reads for code 1.
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and no reply parcel, transact returns without waiting for
                    // the receiver to run onResult.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The receiving process is gone; there is no one to deliver the result to.
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
