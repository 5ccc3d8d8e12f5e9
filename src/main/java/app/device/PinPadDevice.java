package app.device;

import android.os.IBinder;

public class PinPadDevice extends sdk.Device {
	public IBinder service;

	/**
	 * Types 5 and 23 share this class; each fetches the binder for its own type.
	 */
	public PinPadDevice(DeviceManager impl, int deviceType) {
		super();
		this.mType = deviceType;
		service = impl.getDeviceBinder(deviceType);
	}

}
