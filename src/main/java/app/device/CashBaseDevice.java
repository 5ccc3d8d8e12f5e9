/*
 * Cash base device that wraps the manager's binder for its inherited type as a remote interface.
 */
package app.device;

import android.os.IBinder;

public class CashBaseDevice extends cash.CashBase {

	public aidl.ICashBase service;

	public CashBaseDevice(DeviceManager impl) {
		super();
		IBinder iBinder = impl.getDeviceBinder(mType);
		service = aidl.ICashBase.Stub.asInterface(iBinder);
	}

}
