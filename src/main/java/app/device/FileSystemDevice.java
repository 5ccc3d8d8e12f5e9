/*
 * File system device that logs its inherited type, then wraps the manager's binder for that type.
 */
package app.device;

import android.os.IBinder;
import android.util.Log;

public class FileSystemDevice extends sdk.FileSystem {
	public aidl.IFileSystem service;


	public FileSystemDevice(DeviceManager impl) {
		super();
		Log.e("mType",mType +"");
		IBinder iBinder = impl.getDeviceBinder(mType);
		service = aidl.IFileSystem.Stub.asInterface(iBinder);
	}
}
