/*
 * Binds a ScannerBase to the remote ScannerService that the DeviceManager supplies for deviceType.
 */
package app.device;

import aidl.ScannerService;
import scanner.ScannerBase;

public class ScannerAdapter extends ScannerBase{


    public ScannerService device;

    public ScannerAdapter(DeviceManager holder) {
        this.device = ScannerService.Stub.asInterface(holder
                .getDeviceBinder(deviceType));

    }


}
