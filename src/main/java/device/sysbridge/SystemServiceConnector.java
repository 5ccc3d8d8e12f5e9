/*
 * Keeps a binding to a fixed system service component and exposes the bound interface. init stores
 * the application context and binds. The connection callbacks set or clear systemInterface under
 * lock and call notifyAll, so threads waiting on lock see each change. A disconnect schedules a
 * rebind five seconds later on the main thread. A device code is also derived once, at class load,
 * from the model name in system properties.
 */
package device.sysbridge;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import logger.Log2;
import sysservice.SystemInterface;

public class SystemServiceConnector {

	public static final int deviceCode = computeDeviceCode();

	/**
	 * Example: for a device code of 10000000, versionCodeA is 10200431 and versionCodeB is (220316
	 * + 10000000) * 10 + 1 = 102203161. The largest code, 80000000, still keeps versionCodeB
	 * inside int range.
	 */
	public static final int versionCodeA = 200430 + deviceCode + 1;
	public static final int versionCodeB = (220316  + deviceCode) * 10 + 1;

	@SuppressLint("StaticFieldLeak")
	public static SystemServiceConnector instance = null;

	public SystemInterface  systemInterface;
	public Context context;
	public final Object lock = new Object();

	public static int computeDeviceCode() {
		int deviceCode = 0;
		// The vendor type property is tried first, with the product model property as its default,
		// then an empty string. Any name not matched below gives 0.
		String deviceName = SystemPropertiesUtil.getSystemProperty("ro.xgd.type", SystemPropertiesUtil.getSystemProperty("ro.product.model", ""));
		if ("N5s".equalsIgnoreCase(deviceName) || "N6".equals(deviceName)) {
			// N5s & N6
			deviceCode = 30000000;
		} else if ("N5".equals(deviceName)) {
			// N5
			deviceCode = 10000000;
		} else if ("N86".equals(deviceName)) {
			deviceCode = 50000000;
		} else if ("N3".equals(deviceName)) {
			deviceCode = 20000000;
		} else if ("F900".equals(deviceName)) {
			deviceCode = 40000000;
		} else if ("N5PRO".equals(deviceName)) {
			deviceCode = 60000000;
		} else if ("UN20".equals(deviceName)) {
			deviceCode = 70000000;
		} else if ("N82".equals(deviceName)) {
			deviceCode = 80000000;
		}
		return deviceCode;
	}

	public static SystemServiceConnector getInstance() {
		synchronized (SystemServiceConnector.class) {
			if (instance == null) {
				instance = new SystemServiceConnector();
			}
		}
		return instance;
	}

	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log2.f("system service onServiceConnected : {}", name);
			synchronized (lock) {
				systemInterface = SystemInterface.Stub.asInterface(service);
				lock.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log2.f("onServiceDisconnected -> {}", name);

			synchronized (lock) {
				systemInterface = null;
				lock.notifyAll();
			}

			Log2.f("re-bind system service");

			// The rebind is posted to the main looper after 5000 ms rather than run inside the
			// callback; any exception it throws is printed.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						bindSystemService();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 5 * 1000);
		}
	};

	public final void bindSystemService() {

		Log2.d("start bind system service");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.xgd.possystemservice", "com.xgd.smartpos.systemservice.SystemInterfaceService"));
		// BIND_AUTO_CREATE starts the service if it is not running. A false return becomes a
		// RuntimeException, which init catches and prints.
		boolean ret = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!ret) {
			Log2.e("bind system service fail");
			throw new RuntimeException("bind system service fail");
		}
	}

	public void init(Context context) {
		// Only the application context is kept, because this singleton stays in a static field for
		// the life of the process.
		this.context = context.getApplicationContext();
		try {
			bindSystemService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
