/*
 * Exercises ResultReceiver2 and its IResultReceiver binder under Robolectric. One test parcels a
 * receiver, reads it back through CREATOR and calls the copy's receiver directly. The other wraps
 * the receiver's stub in a plain Binder so that asInterface returns a Proxy. It then checks that
 * calls marshalled by the proxy reach the original's onReceiveResult, that a null bundle does too,
 * and that an interface transaction answers the descriptor.
 */
package ipc;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    /**
     * Keeps the last code and bundle delivered, so each test can assert what reached the original
     * receiver.
     */
    static class Receiver extends ResultReceiver2 {
        int code;
        Bundle data;

        Receiver(Parcel in) {
            super(in);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    private static Receiver newReceiver() {
        // The receiver is built from a parcel that holds only a null binder. setDataPosition(0)
        // rewinds the parcel so the constructor reads it from the start.
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        return new Receiver(empty);
    }

    @Test
    public void receiverReadBackFromParcelDeliversToOriginal() {
        Receiver original = newReceiver();
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver2 copy = ResultReceiver2.CREATOR.createFromParcel(parcel);

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // A result sent through the copy's receiver is expected to show up in the original's
        // fields, not in the copy.
        copy.receiver.onResult(7, bundle);
        assertEquals(7, original.code);
        assertEquals("v", original.data.getString("k"));
    }

    @Test
    public void proxyWritesCallThatStubReads() throws Exception {
        Receiver original = newReceiver();
        // The receiver is written to a parcel before original.receiver is taken, the same order as
        // in the first test, where the written receiver is what the copy reaches.
        original.writeToParcel(Parcel.obtain(), 0);
        IBinder stub = original.receiver.asBinder();
        // A binder without a local interface, as a remote process's receiver looks.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    // Forwarding the raw transact keeps the parcel path. asInterface finds no
                    // local interface on this Binder, so the proxy marshals each call and the stub
                    // unmarshals it.
                    return stub.transact(code, data, reply, flags);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        IResultReceiver proxy = IResultReceiver.Stub.asInterface(remote);
        assertTrue(proxy instanceof IResultReceiver.Stub.Proxy);
        Bundle bundle = new Bundle();
        bundle.putInt("n", 3);
        proxy.onResult(2, bundle);
        assertEquals(2, original.code);
        assertEquals(3, original.data.getInt("n"));
        // A null bundle arrives as null and replaces the bundle from the previous call.
        proxy.onResult(4, null);
        assertNull(original.data);

        Parcel reply = Parcel.obtain();
        // The stub answers INTERFACE_TRANSACTION by writing its DESCRIPTOR string into the reply.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(IResultReceiver.DESCRIPTOR, reply.readString());
    }
}
