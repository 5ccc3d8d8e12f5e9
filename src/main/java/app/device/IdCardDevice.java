/*
 * ID card reader that gets its remote interface from the manager by its inherited type; close
 * returns the remote result, or -1 on any exception. It also holds a single-thread executor and a
 * main-looper handler.
 */
package app.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IdCardDevice extends card.IdCardReader {
	public String tag = "CPos" + IdCardDevice.class.getSimpleName();

	public aidl.IIdCard service = null;

	public ExecutorService executor = Executors.newFixedThreadPool(1);
	public DeviceManager manager;
	public Handler handler = new Handler(Looper.getMainLooper());

	public int pendingStatus = -1;


	public IdCardDevice(DeviceManager impl) {
		this.manager = impl;
		IBinder iBinder = this.manager.getDeviceBinder(mType);
		service = aidl.IIdCard.Stub.asInterface(iBinder);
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
