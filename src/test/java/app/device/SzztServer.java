package app.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.szzt.sdk.device.server.DeviceManagerService;

/** Installs the stand-in SZZT device server so DeviceManager.connect binds it. */
public final class SzztServer {
	public static DeviceManagerService install(Application app) {
		DeviceManagerService server = new DeviceManagerService();
		PackageInfo info = new PackageInfo();
		info.packageName = DeviceManagerService.PACKAGE;
		info.versionName = server.version;
		shadowOf(app.getPackageManager()).installPackage(info);
		// as on a device: an unbind made by the app does not call onServiceDisconnected
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		shadowOf(app).setComponentNameAndServiceForBindService(DeviceManagerService.COMPONENT, server.asBinder());
		return server;
	}
}
