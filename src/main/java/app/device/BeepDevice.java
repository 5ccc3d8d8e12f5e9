/*
 * Beeper device that wraps the manager's binder for its inherited type code.
 */
package app.device;

import android.os.IBinder;

public class BeepDevice extends beep.Beeper {
	public aidl.IBeep service;

	public BeepDevice(DeviceManager impl) {
		super();
		IBinder iBinder = impl.getDeviceBinder(mType);
		service = aidl.IBeep.Stub.asInterface(iBinder);
	}

}
