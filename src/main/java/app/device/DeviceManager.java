/*
 * Manages the connection to a remote device-manager service and hands out device objects backed by
 * binders that service supplies. connect checks that the service package is installed, starts a
 * worker thread, then binds. The ServiceConnectionImpl callbacks store the service, check version
 * compatibility and post a state code to WorkHandler, which registers the callback stub, notifies
 * the client callback, and on disconnection closes all devices and binds again. getDeviceByType
 * filters by range, a supported-type list and Android permissions, then creates one device per
 * type on first access and caches it. The manager's monitor guards service, the device maps and
 * binding.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DeviceManager extends sdk.DeviceManagerBase {
	public static final String TAG = "SZZT"+DeviceManager.class.getSimpleName();

	/**
	 * Set by checkServerPackageExists; getDeviceByType returns null while it is false, so connect
	 * must run first.
	 */
	public boolean serverAvailable;

	/**
	 * Device types treated as already permitted: hasPermission returns true for them without
	 * asking the package manager, and null skips this shortcut.
	 */
	public List<Integer> grantedTypes;

	/**
	 * Null whenever not connected; volatile, so reads outside the monitor, such as in
	 * getDeviceBinder, see the latest write.
	 */
	public volatile aidl.IDeviceManagerService service = null;
	public Context context;
	/**
	 * Devices already handed out, keyed by type code; each set is created lazily in
	 * getDeviceByType and emptied by clearDevices.
	 */
	public HashMap<Integer, HashSet<sdk.Device>> accessedDevices = null;
	/**
	 * Extra devices per type that getDeviceByType merges into the accessed set on later calls.
	 */
	public HashMap<Integer, HashSet<sdk.Device>> pluggedDevices = null;

	public ManagerStub callbackStub;
	public int connectionState = -1;
	/**
	 * Client callback stored by connect; WorkHandler reports each final state to it on the worker
	 * thread.
	 */
	public sdk.DeviceManagerBase.ConnectionCallback callback = null;

	public HandlerThread handlerThread = null;
	/**
	 * Created once by startHandlerThread; postConnectionState needs it non-null, so the thread
	 * must start before any binding.
	 */
	public WorkHandler workHandler;

	/**
	 * Reused across binds and reset to null by unbindService, so the next bindService creates a
	 * fresh one.
	 */
	public ServiceConnection connection = null;

	public status.StatusListener statusListener;


	public DeviceManager(Context context) {
		this.context = context;
		accessedDevices = new HashMap<>();
		pluggedDevices = new HashMap<>();
		callbackStub = new ManagerStub();

	}


	/**
	 * Locks the manager so unbinding cannot interleave with connection callbacks or device lookup.
	 */
	public final void unbindServiceSync() {
		synchronized (this) {
			unbindService();
		}
	}

	/**
	 * Receives bind results from the system; both callbacks lock the manager and only post state
	 * codes, leaving the follow-up work to WorkHandler.
	 */
	public class ServiceConnectionImpl implements ServiceConnection {

		private void setStatusListener(DeviceManager deviceManager, status.StatusListener listener) {
			deviceManager.statusListener = listener;

		}

		private aidl.IDeviceManagerService getService(DeviceManager deviceManager) {
			return deviceManager.service;

		}


		private boolean isVersionCompatible(String serviceVersion, String sdkVersion) {

			return DeviceManager.this.isVersionCompatible(serviceVersion, sdkVersion);

		}


		private void postConnectionState(int state) {
			DeviceManager.this.postConnectionState(state);

		}


		private void setService(DeviceManager deviceManager, aidl.IDeviceManagerService service) {
			deviceManager.service = service;

		}

		private void setReady(DeviceManager deviceManager, boolean isReady) {
			deviceManager.connected = isReady;

		}

		private String getTag() {

			return TAG;
		}

		/**
		 * Marks the manager connected before the version query, so a RemoteException there leaves
		 * service set but posts state 2, which makes WorkHandler unbind.
		 */
		@Override
        public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (DeviceManager.this) {
				setService(DeviceManager.this, aidl.IDeviceManagerService.Stub.asInterface(service));
				setReady(DeviceManager.this, true);
				try {
					String remoteVersion = getService(DeviceManager.this).getServiceVersion();
					String sdkVersion = DeviceManager.this.getSdkVersion();
					boolean isVersionCompatable = isVersionCompatible(remoteVersion, sdkVersion);
					util.LogUtil.i(getTag(), "service version:" + remoteVersion + " sdk version:" + sdkVersion + " compatable?" + isVersionCompatable);

					// 0: compatible, 2: incompatible
					postConnectionState(isVersionCompatable ? 0 : 2);
				} catch (final RemoteException e) {
					util.LogUtil.e(getTag(), "onServiceConnected " + e.getMessage());
					e.printStackTrace();
					postConnectionState(2);
				}

			}
		}

		/**
		 * Posts state 1 before clearing the ready flag and the status listener; the worker thread
		 * then closes devices and binds again.
		 */
		@Override
        public void onServiceDisconnected(ComponentName name) {
			synchronized (DeviceManager.this) {
				setService(DeviceManager.this, null);
				// 1: disconnected
				postConnectionState(1);
				setReady(DeviceManager.this, false);
				setStatusListener(DeviceManager.this, null);
			}

		}
	}

	/**
	 * Compares dot-separated numeric parts index by index and fails if any service part exceeds
	 * the SDK part: service 1.2 with SDK 1.3 is compatible, 1.4 with 1.3 is not. Only as many
	 * parts as the service version has are compared, so a service version with more parts than the
	 * SDK version throws inside the loop and is reported incompatible, as are non-numeric parts
	 * and null input.
	 */
	public final boolean isVersionCompatible(String serviceVersion, String sdkVersion) {
		try {
			String[] serviceParts = serviceVersion.split("\\.");
			String[] sdkParts = sdkVersion.split("\\.");
			for (int i = 0; i < serviceParts.length; i++) {
				if (Integer.parseInt(serviceParts[i]) > Integer.parseInt(sdkParts[i])) return false;
			}
		} catch (Exception e) {
			util.LogUtil.e(TAG, "isSDKCompatable failed:" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 检查是否支持该设备，通过系统属性中配置检查各个设备是否支持
	 */
	public boolean isDeviceTypeSupported(int deviceType) {
		int[] supportedTypes = getSupportedDevices();
		if (supportedTypes == null) {
			return false;

		}
		for (int i : supportedTypes) {
			if (i == deviceType) {
				return true;
			}
		}

		return false;

	}


	/**
	 * Hands the state to the worker thread, so registration, client callbacks and rebinding run
	 * there rather than inside the connection callback that holds the monitor.
	 */
	public final void postConnectionState(int connectionState) {
		// message 0 carries the connection state in arg1
		Message message = workHandler.obtainMessage(0,
				connectionState, 0);
		workHandler.sendMessage(message);
	}

	/**
	 * 注册到sdk服务
	 */

	public final boolean registerSelfSync() {
		synchronized (DeviceManager.this) {
			return registerSelf();
		}

	}

	/**
	 * Registers the callback stub under this package name; any exception, including one from a
	 * null service, yields false, which WorkHandler turns into an unbind plus state 1.
	 */
	public final boolean registerSelf() {
		boolean isRegister = true;
		try {
			service.register(this.callbackStub, context.getPackageName());
		} catch (Exception e) {
			isRegister = false;
			util.LogUtil.e(TAG, "registerMySelf failed:" + e.getMessage() + context.getPackageName());
			e.printStackTrace();
		}

		return isRegister;
	}

	/**
	 * Runs on the impl-handler thread and processes state codes in the order they were posted.
	 */
	public class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
        public void handleMessage(Message message) {
			// what 0: state change (arg1 0 compatible, 1 disconnected, 2 incompatible); what 2: release the thread
			if (message.what == 0) {
				int state = message.arg1;
				// Example: state 0 with a failed registration becomes 1, so the client sees 1 and
				// the manager clears its devices and binds again; state 2 unbinds, is reported as
				// 2 and does not rebind.
				if (state == 2) unbindServiceSync();
				if (state == 0 && !registerSelfSync()) {
					unbindServiceSync();
					state = 1;
				}
				if (callback != null) callback.onStateChanged(state);
				if (state == 1) {
					clearDevicesSync();
					util.LogUtil.e(TAG, "Service is disconnected, try to reconnect it...");
					bindServiceSync();

				}
			} else if (message.what == 2) {
				// Quitting the looper ends the worker thread; messages posted to workHandler
				// afterwards are not processed.
				if (handlerThread != null) handlerThread.getLooper().quit();
			}

		}
	}


	/**
	 * Callback object the manager registers with the service; its notification does nothing.
	 */
	public class ManagerStub extends aidl.IManagerCallback.Stub {


		@Override
        public void onNotify() {

		}
	}


	public final void clearDevicesSync() {
		synchronized (DeviceManager.this) {
			clearDevices();
		}

	}

	public final boolean bindServiceSync() {
		synchronized (DeviceManager.this) {
			return bindService();

		}

	}

	public final void showToast(String str){
	      Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns 0 at once when already connected; otherwise returns -1 with a toast if the service
	 * package is missing or the bind throws. The callback is stored and the worker thread started
	 * before binding, because the connection callbacks post to workHandler.
	 */
	@Override
	public int connect(sdk.DeviceManagerBase.ConnectionCallback connectionCallback) {
		synchronized (DeviceManager.this) {
			if (this.service != null) {
				return 0;
			}
			if (!checkServerPackageExists()) {
				showToast("Service APP is not exist!");
				return -1;
			}
			this.callback = connectionCallback;
			startHandlerThread();
			boolean success = bindService();
			if (!success) {
				showToast("Bind Service Error!");
			}
			return success ? 0 : -1;
		}
	}

	/**
	 * Also records the result in serverAvailable, which gates getDeviceByType.
	 */
	public final boolean checkServerPackageExists() {
		this.serverAvailable = true;
		try {
			context.getPackageManager().getPackageInfo("com.szzt.sdk.device.server", PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			util.LogUtil.e(TAG, "checkServerPkgExist-->" + e.getMessage());
			this.serverAvailable = false;
		}
		return serverAvailable;
	}

	/**
	 * Returns true whenever the bind call itself throws nothing; the connection result arrives
	 * later through ServiceConnectionImpl. BIND_AUTO_CREATE starts the service if it is not
	 * running.
	 */
	public final boolean bindService() {
		try {
			if (connection == null) connection = new ServiceConnectionImpl();
			ComponentName componentName = new ComponentName("com.szzt.sdk.device.server", "com.szzt.sdk.device.server.DeviceManagerService");
			Intent intent = new Intent();
			intent.setComponent(componentName);
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			return true;
		} catch (Exception e) {
			util.LogUtil.e(TAG, "bindServiceLocked " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps a type code to the Android permission that guards it and asks the package manager
	 * whether this package holds it. Types 5 and 23 pass with any one of five PIN permissions, 18
	 * and 24 share one permission, and unlisted types are denied. Any exception also denies.
	 */
	public final boolean hasPermission(int deviceType) {
		boolean hasPermission = true;
		String pkgName = context.getPackageName();

		try {

			if (grantedTypes != null && grantedTypes.contains(deviceType)) return true;

			PackageManager pm = context.getPackageManager();
			switch (deviceType) {
				case 0:
					hasPermission = pm.checkPermission(
							"android.permission.CLOUDPOS_CONTACTLESS_CARD", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 1:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_MSR",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 2:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_PRINTER",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 3:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_SMARTCARD", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 5:
				case 23:
					hasPermission = (pm.checkPermission("android.permission.CLOUDPOS_PIN_GET_PIN_BLOCK", pkgName) == PackageManager.PERMISSION_GRANTED) ||
							(pm.checkPermission("android.permission.CLOUDPOS_PIN_MAC", pkgName) == PackageManager.PERMISSION_GRANTED) ||
							(pm.checkPermission("android.permission.CLOUDPOS_PIN_ENCRYPT_DATA", pkgName) == PackageManager.PERMISSION_GRANTED) ||
							(pm.checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_USER_KEY", pkgName) == PackageManager.PERMISSION_GRANTED) ||
							(pm.checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_MASTER_KEY", pkgName) == PackageManager.PERMISSION_GRANTED);
					break;

				case 8:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_IDCARD",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 9:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_LED",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 10:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_SERIAL",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 11:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_NET",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 12:
					hasPermission = pm.checkPermission(
							"android.permission.CLOUDPOS_FILESYSTEM", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 13:
					hasPermission = pm.checkPermission(
							"android.permission.CLOUDPOS_PASSBOOKPRINTER", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 14:
					hasPermission = pm.checkPermission(
							"android.permission.CLOUDPOS_EXTERNALCARD", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 16:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_CASH",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 17:
					hasPermission = pm.checkPermission(
							"android.permission.CLOUDPOS_FINGERPRINT", pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 18:
				case 24:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_BARCODE",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 19:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_CASH_BASE",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 20:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_DISPLAY",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				case 22:
					hasPermission = pm.checkPermission("android.permission.CLOUDPOS_BEEP",
							pkgName) == PackageManager.PERMISSION_GRANTED;
					break;

				default:
					hasPermission = false;
					break;
			}
		} catch (Exception e) {
			util.LogUtil.e(TAG, "checkPermissions failed: " + pkgName + ":" + sdk.Device.TYPE_NAMES[deviceType] + " " + e.getMessage());
			hasPermission = false;

		}
		return hasPermission;
	}

	/**
	 * Returns null when the service package is missing, the type is outside 0..24, the type is not
	 * in the supported list, the service is disconnected or no device exists; throws
	 * SecurityException when the type is supported but not permitted.
	 */
	@Override
	public sdk.Device[] getDeviceByType(int deviceType) {

		if (!serverAvailable) {

			return null;
		}
		sdk.Device[] deviceInstance = null;

		if ((deviceType <= -1) || (deviceType >= 25)) {
			util.LogUtil.e(TAG, "No device type :" + deviceType);
			return null;
		}
		util.LogUtil.d(TAG, "getDeviceByType deviceType-->" + sdk.Device.TYPE_NAMES[deviceType]);

		if (isDeviceTypeSupported(deviceType)) {
			if (hasPermission(deviceType)) {

				synchronized (this) {
					if (service == null) {
						util.LogUtil.e(TAG, "Service is not connected");
						return null;
					}

					HashSet<sdk.Device> accessedDevice = accessedDevices.get(deviceType);
					if (accessedDevice == null) {
						accessedDevice = new HashSet<>();
						accessedDevices.put(deviceType, accessedDevice);
					}
					// The first request for a type builds one device; later requests reuse the
					// cached set and add any plugged devices not yet in it, so repeated calls
					// return the same objects.
					if (accessedDevice.isEmpty()) {
						util.LogUtil.i(TAG, "Not any " + sdk.Device.TYPE_NAMES[deviceType] + "device is accessed before");

						sdk.Device device = createDevice(deviceType);
						accessedDevice.add(device);

					} else {
						HashSet<sdk.Device> pluggedInDevice = this.pluggedDevices.get(deviceType);
						if (pluggedInDevice != null) {
							for (sdk.Device pluggedDevice : pluggedInDevice) {
								if (!accessedDevice.contains(pluggedDevice)) {
									util.LogUtil.i(TAG, "add a newly pluggedin device:" + sdk.Device.TYPE_NAMES[deviceType]);
									accessedDevice.add(pluggedDevice);
								}
							}
						}
					}
					if (accessedDevice.size() == 0) {
						util.LogUtil.i(TAG, "not any " + sdk.Device.TYPE_NAMES[deviceType] + " exists");
						return null;
					}
					// Copies the set into an array whose order follows HashSet iteration and is
					// not fixed.
					deviceInstance = new sdk.Device[accessedDevice.size()];
					int i = 0;
					Iterator<sdk.Device> iterator = accessedDevice.iterator();
					while (iterator.hasNext()) {
						deviceInstance[i] = iterator.next();
						i++;
					}
				}

			} else {
				String errorMessage = String.format("Calling pkg:%s has no permission to access device:%s", context.getPackageName(), sdk.Device.TYPE_NAMES[deviceType]);
				util.LogUtil.e(TAG, errorMessage);
				throw new SecurityException(errorMessage);
			}
		} else util.LogUtil.e(TAG, "Device type not supported:" + deviceType);

		return deviceInstance;
	}

	/**
	 * Clears connection and service even if unbinding throws, so connect and getDeviceByType treat
	 * the manager as disconnected afterwards.
	 */
	public final void unbindService() {
		try {
			context.unbindService(connection);

		} catch (Exception e) {
			util.LogUtil.e(TAG, "unbindServiceLocked " + e.getMessage());
			e.printStackTrace();
		}

		connection = null;
		service = null;
	}

	/**
	 * Closes every accessed device, then every plugged device, logging failures so one bad close
	 * does not stop the rest, and empties both maps.
	 */
	public final void clearDevices() {

		for (HashSet<sdk.Device> devices : this.accessedDevices.values()) {
			if ((devices == null) || (devices.size() == 0)) continue;
			for (sdk.Device device : devices) {
				try {
					device.close();

				} catch (Exception e) {
					util.LogUtil.e(TAG, "clear Accessed Device :" + device + " " + e.getMessage());
					e.printStackTrace();

				}

				this.pluggedDevices.remove(device);

			}
		}

		accessedDevices.clear();

		for (HashSet<sdk.Device> devices : this.pluggedDevices.values()) {
			if ((devices == null) || (devices.size() == 0)) continue;

			for (sdk.Device device : devices)
				try {
					device.close();

				} catch (Exception e) {
					util.LogUtil.e(TAG, "clear plugged in Device :" + device + " " + e.getMessage());
					e.printStackTrace();
				}
		}
		pluggedDevices.clear();
	}

	/**
	 * Maps each type code to its device class: 1 and 14 both use MagStripeCardDevice and 5 and 23
	 * use PinPadDevice, with the type passed through, and any other code returns null. The device
	 * constructors shown fetch their binder through getDeviceBinder, so they need a connected
	 * service.
	 */
	public final sdk.Device createDevice(int deviceType) {

		switch (deviceType) {
			case 0:
				return new ContactlessCardDevice(this);

			case 1:
				return new MagStripeCardDevice(this, deviceType);

			case 2:
				return new PrinterAdapter(this);

			case 3:
				return new SmartCardSlotManager(this);

			case 5:
			case 23:
				return new PinPadDevice(this, deviceType);

			case 8:
				return new IdCardDevice(this);

			case 9:
				return new LedDevice(this);

			case 10:
				return new SerialDeviceAdapter(this, deviceType);

			case 11:
				return new NetDeviceAdapter(this);

			case 12:
				return new FileSystemDevice(this);

			case 13:
				return new PassbookPrinterDevice(this);

			case 14:
				return new MagStripeCardDevice(this, deviceType);

			case 16:
				return new CashDevice(this);

			case 17:
				return new FingerprintDevice(this);

			case 18:
				return new BarcodeDevice(this);

			case 19:
				return new CashBaseDevice(this);

			case 20:
				return new SecondaryDisplayAdapter(this);

			case 22:
				return new BeepDevice(this);

			case 24:
				return new BarcodeDeviceAsync(this);
		}
		return null;
	}

	/**
	 * Creates the thread and handler only once, so repeated connect calls reuse the same worker.
	 */
	public final void startHandlerThread() {
		if (workHandler == null) {
			handlerThread = new HandlerThread("impl-handler");
			handlerThread.start();
			workHandler = new WorkHandler(handlerThread.getLooper());
		}

	}


	/**
	 * Asks the service for the binder of one device type; a RemoteException is logged and yields
	 * null, which the device's asInterface call turns into a null interface.
	 */
	public IBinder getDeviceBinder(int deviceType) {

		IBinder iBinder = null;
		try {
			util.LogUtil.d(TAG, "deviceType:" + deviceType);
			iBinder = service.getCposImpl(deviceType);
		} catch (RemoteException e) {
			util.LogUtil.e(TAG, "getCposImpl error for device: " + sdk.Device.TYPE_NAMES[deviceType] + " " + e.getMessage());
			e.printStackTrace();
		}
		return iBinder;
	}

	/**
	 * Reads a comma-separated list of type codes from a system property, falling back to a
	 * built-in list when the property is unset or blank. A value of a single comma splits into no
	 * entries and returns null; a non-numeric entry makes parseInt throw out of this method.
	 */
	public int[] getSupportedDevices() {

		String propValue = getSystemProperty("cpos.supported.devices", null);

		if ((propValue == null) || ("".equals(propValue.trim()))) {
			util.LogUtil.v(TAG, "model=" + Build.MODEL);
			propValue = "0,1,2,3,5,8,9,18,17,10,16,12,13,11,19,14,20,21,22,23,24";
		}
		String[] entries = propValue.split(",");
		if (entries.length == 0) {
			return null;
		}
		int[] supportedTypes = new int[entries.length];

		for (int k = 0; k < entries.length; k++) {
			supportedTypes[k] = Integer.parseInt(entries[k]);
		}
		return supportedTypes;
	}

	/**
	 * Calls the hidden SystemProperties.get through reflection; any failure, such as the class or
	 * method being unavailable, returns defValue.
	 */
	public static String getSystemProperty(String key, String defValue) {
		String value = defValue;
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method getMethod = systemProperties.getDeclaredMethod("get", String.class, String.class);
			value = (String) getMethod.invoke(null, key, defValue);
		} catch (Exception e) {
			value = defValue;
		}
		return value;

	}
}
