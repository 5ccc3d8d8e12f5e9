package app.device;

import android.os.IBinder;

public class PassbookPrinterDevice extends sdk.Device {
	public IBinder service;

	public PassbookPrinterDevice(DeviceManager impl) {
		super();
		this.mType = 13;
		service = impl.getDeviceBinder(mType);
	}

}
