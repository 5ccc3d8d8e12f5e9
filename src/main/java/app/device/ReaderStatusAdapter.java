/*
 * Answers ReaderDevice state queries by asking a remote ReaderService, reached through the
 * DeviceManager's binder for deviceType.
 */
package app.device;

import aidl.ReaderService;
import peripheral.ReaderDevice;

public class ReaderStatusAdapter extends ReaderDevice {

    public DeviceManager holder;
    public ReaderService device = null;
    public String logTag = "CPos" + ReaderStatusAdapter.class.getSimpleName();

    public ReaderStatusAdapter(DeviceManager holder) {
        this.holder = holder;
        this.device = ReaderService.Stub.asInterface(holder
                .getDeviceBinder(deviceType));
    }

    @Override
    public int getState() {
        int result = -1;
        try {
            result = device.getState();
        } catch (Exception e) {
        }
        // -1 is returned when the remote call throws, because the exception is ignored.
        return result;
    }
}
