/*
 * Adapts SerialDevice to a remote SerialService, reached through the binder for the type passed to
 * the constructor.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import aidl.SerialService;
import serial.SerialDevice;

public class SerialDeviceAdapter extends SerialDevice {

    public DeviceManager holder;
    public SerialService device = null;
    public String logTag = "CPos" + SerialDeviceAdapter.class.getSimpleName();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public SerialDeviceAdapter(DeviceManager holder, int type) {
        this.holder = holder;
        this.device = SerialService.Stub.asInterface(holder.getDeviceBinder(type));
    }

    @Override
    public int close() {
        // Locking on this serializes close with other code that synchronizes on the adapter.
        // closing and state are set before the remote call, so they stay set when the call throws
        // and -1 is returned.
        synchronized (this) {
            try {
                closing = true;
                state = 242;
                return device.close();
            } catch (Exception e) {

            }
            return -1;
        }
    }
}
