/*
 * Asynchronous barcode reader whose constructor asks the manager for the type-24 binder and wraps
 * it as the barcode interface; it also keeps a main-thread handler.
 */
package app.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class BarcodeDeviceAsync extends barcode.AsyncBarcodeReader {
	public int deviceType = 24;
	public Handler handler = new Handler(Looper.getMainLooper());
	public aidl.IBarcode service;

	public BarcodeDeviceAsync(DeviceManager impl) {
		super();
		IBinder iBinder = impl.getDeviceBinder(deviceType);
		service = aidl.IBarcode.Stub.asInterface(iBinder);
	}

}
