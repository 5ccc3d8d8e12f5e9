/*
 * Fingerprint reader that gets its remote interface from the manager using the inherited type
 * code; close delegates remotely and returns -1 if the call throws.
 */
package app.device;

import android.os.IBinder;

public class FingerprintDevice extends fingerprint.FingerprintReader {

	public String tag = "CPos" + FingerprintDevice.class.getSimpleName();


	public aidl.IFingerprint service = null;
	public DeviceManager manager;

	public FingerprintDevice(DeviceManager impl) {
		manager = impl;
		IBinder iBinder = manager.getDeviceBinder(mType);
		service = aidl.IFingerprint.Stub.asInterface(iBinder);
	}


	@Override
	public int close() {
		try {
			return service.close();
		} catch (Exception e) {
		}
		return -1;
	}

}
