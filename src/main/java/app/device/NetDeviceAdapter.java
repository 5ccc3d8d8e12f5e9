/*
 * Bridges the NetDevice base class to a remote NetService, reached through the binder that the
 * DeviceManager returns for mType. close forwards to that service.
 */
package app.device;

import android.util.Log;

import aidl.NetService;
import net.NetDevice;

public class NetDeviceAdapter extends NetDevice {

    public DeviceManager holder;
    public NetService device = null;
    public String logTag = "CPos" + NetDeviceAdapter.class.getSimpleName();

    public NetDeviceAdapter(DeviceManager holder) {
        this.holder = holder;
        // The proxy is wrapped once, here, from the holder's binder for mType.
        device = NetService.Stub.asInterface(holder
                .getDeviceBinder(mType));
    }


    @Override
    public int close() {
        int result = -1;
        Log.e(logTag, "netClose");
        try {
            result = device.close();
            // result stays -1 when the remote close throws.
            Log.e(logTag, "netClose result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
