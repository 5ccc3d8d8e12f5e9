/*
 * LED device that wraps the manager's binder for its inherited type code.
 */
package app.device;

import android.os.IBinder;

public class LedDevice extends led.Led {
	public aidl.ILed service;

	public LedDevice(DeviceManager impl) {
		super();
		IBinder iBinder = impl.getDeviceBinder(mType);
		service = aidl.ILed.Stub.asInterface(iBinder);
	}
}
