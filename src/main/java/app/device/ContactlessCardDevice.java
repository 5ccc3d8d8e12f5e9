/*
 * Contactless card reader that keeps the manager reference and holds the remote interface built
 * from the manager's binder for its inherited type; close delegates to that remote interface.
 */
package app.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class ContactlessCardDevice extends card.ContactlessCardReader {

	public String tag = "CPos" + ContactlessCardDevice.class.getSimpleName();
	public aidl.IContactlessCard service = null;
	public DeviceManager manager;
	public int status = -1;
	public Handler handler = new Handler(Looper.getMainLooper());

	public ContactlessCardDevice(DeviceManager impl) {
		super();
		this.manager = impl;
		IBinder iBinder = manager.getDeviceBinder(mType);
		service = aidl.IContactlessCard.Stub.asInterface(iBinder);
	}

	@Override
	public int close() {
		// A failed remote close, or a null service, returns -1.
		try {
			return service.close();
		} catch (Exception e) {
		}
		return -1;
	}

}
