/*
 * Cash drawer device that gets its remote interface through the manager when constructed; close
 * forwards to the remote close and turns any exception into -1.
 */
package app.device;

import android.os.IBinder;

import aidl.ICash;

public class CashDevice extends cash.CashDrawer {
	public String tag = "CPos" + CashDevice.class.getSimpleName();

	public ICash service = null;
	public DeviceManager manager;


	public CashDevice(DeviceManager impl) {
		this.manager = impl;
		IBinder iBinder = manager.getDeviceBinder(mType);
		service = ICash.Stub.asInterface(iBinder);
	}

	@Override
	public int close() {
		try {
			return service.close();
		} catch (Exception e) {

			return -1;
		}
	}
}
