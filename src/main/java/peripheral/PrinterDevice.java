/*
 * Abstract device whose constructor sets both deviceType and mType to 2. Subclasses supply open,
 * status, bitmap printing, configuration and callback registration, and each returns an int.
 */
package peripheral;

import android.graphics.Bitmap;
import android.os.Bundle;

import aidl.PrinterService;

/**
 * Receipt printer (type 2).
 */
public abstract class PrinterDevice extends device.DeviceBase {
	public boolean closed;

	public PrinterDevice() {
		deviceType = 2;
		mType = 2;
	}

	public abstract int open();

	public abstract int getStatus();

	public abstract int printBitmap(Bitmap bitmap);

	public abstract int setConfig(Bundle option);

	public abstract int registerCallback(PrinterService callback);
}
