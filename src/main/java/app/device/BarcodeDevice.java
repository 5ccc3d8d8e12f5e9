/*
 * Barcode reader device that fetches the type-18 binder from the manager when constructed; close
 * forwards to the remote closeDevice and returns -1 on RemoteException.
 */
package app.device;

import android.os.IBinder;
import android.os.RemoteException;

public class BarcodeDevice extends barcode.BarcodeReader {
	public int deviceType = 18;
	public aidl.IBarcode service;

	public BarcodeDevice(DeviceManager impl) {
		super();
		IBinder iBinder = impl.getDeviceBinder(deviceType);
		service = aidl.IBarcode.Stub.asInterface(iBinder);

	}

	@Override
	public int close() {
		int state = -1;
		try {
			state = service.closeDevice();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return state;
	}

}
