/*
 * Connects a PrinterBase subclass to a remote SecondaryDisplayService, reached through the
 * DeviceManager's binder for deviceType. close forwards to the service.
 */
package app.device;

import android.os.RemoteException;
import android.util.Log;

import aidl.SecondaryDisplayService;
import printer.base.PrinterBase;

public class SecondaryDisplayAdapter extends PrinterBase {

    public SecondaryDisplayService device;

    public SecondaryDisplayAdapter(DeviceManager holder) {
        // The holder is asked for the binder twice: once to log it and once to wrap it.
        Log.e("SecondaryDisplayImpl","holder.getDeviceBinderByType(mType)-->"+holder
                .getDeviceBinder(deviceType));
        this.device = SecondaryDisplayService.Stub.asInterface(holder
                .getDeviceBinder(deviceType));
    }

    @Override
    public int close() {
        int ret = -1;
        try {
            ret = device.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // ret stays -1 if the remote close throws RemoteException.
        return ret;
    }
}
